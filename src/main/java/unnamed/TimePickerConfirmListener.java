/*
 * Confirm button of the date-time dialog on PropertyPoolAdd: it writes the six wheel values into
 * goTimeTextView and then closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.welvanix.propertyfunc.PropertyPoolAdd;

public class TimePickerConfirmListener implements DialogInterface.OnClickListener {

	final PropertyPoolAdd add;
	public TimePickerConfirmListener(PropertyPoolAdd add){
		this.add = add;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		StringBuffer sb = new StringBuffer();
		// The text takes the form year-month-day hour:minute:second, with each part exactly as its
		// wheel returns it; no padding is added here.
		sb.append(PropertyPoolAdd.getYearWheel(add).getCurrentItemValue())
				.append("-")
				.append(PropertyPoolAdd.getMonthWheel(add).getCurrentItemValue()).append(
						"-")
				.append(PropertyPoolAdd.getDayWheel(add).getCurrentItemValue());
		sb.append(" ");
		sb
				.append(PropertyPoolAdd.getHourWheel(add).getCurrentItemValue()).append(":")
				.append(PropertyPoolAdd.getMinuteWheel(add).getCurrentItemValue()).append(":")
				.append(PropertyPoolAdd.getSecondWheel(add).getCurrentItemValue());
		add.goTimeTextView.setText(sb);
		dialog.cancel();

	}

}
