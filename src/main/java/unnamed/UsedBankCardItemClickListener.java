/*
 * Returns the bank card tapped in UsedBankCardListActivity's list to the screen that started it.
 * The row's item is read from the adapter, put into a result intent under "bankInfo", and the
 * screen closes with RESULT_OK.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lanvelix.cyberpay.assist.ui.UsedBankCardListActivity;

public class UsedBankCardItemClickListener implements AdapterView.OnItemClickListener {

	final UsedBankCardListActivity activity;

	public UsedBankCardItemClickListener(UsedBankCardListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Hands the chosen card back as the default card (request 1001, extra bankInfo).
		BankCard card = (BankCard) parent.getItemAtPosition(position);
		Intent data = new Intent();
		data.putExtra("bankInfo", card);
		// The result is set before finish(), so it is already in place when the screen closes and
		// the caller receives it.
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
