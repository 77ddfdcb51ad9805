/*
 * Confirms the city picked on the wheel: reads the city at the wheel's stored position, records
 * its name and id on the screen, and writes the id into the application's shared city object.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.view.View;

import com.welvanix.gold.R;
import com.welvanix.propertyfunc.WashActivity;
import com.welvanix.push.WelvanixApplication;

public class WashCitySelectListener implements View.OnClickListener{
	final WashActivity activity;
	public WashCitySelectListener(WashActivity activity){
		this.activity = activity;
	}
	@SuppressLint("NewApi")
	public void onClick(View v) {
		activity.selectedCityName = ((City)WashActivity.getCityList(activity)
				.get(activity.counter)).getName();
		activity.selectedCityId = ((City)WashActivity.getCityList(activity)
				.get(activity.counter)).getId();
		WelvanixApplication application = (WelvanixApplication) activity.getApplication();
		City city = application.getCity();
		city.setId(activity.selectedCityId);
		application.setCity(city);  
		// counter only changes when wheel scrolling finishes, so after this reset, a confirm
		// without scrolling picks the first city.
		activity.counter = 0;
		activity.backTipImage.setBackgroundResource(R.drawable.xiala);  
		activity.popupWindow.dismiss();  
	}
}
