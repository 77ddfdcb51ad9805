package unnamed;

import com.welvanix.mine.MyCity;

/**
 * Hands the city list reply to MyCity, then closes the loading dialog.
 */
public class CitiesLoadCallback implements ResponseCallback {
	final MyCity city;

	public CitiesLoadCallback(MyCity city) {
		this.city = city;
	}

	@Override
	public void callback(String result) {
		city.parseCities(result);
		AppUtils.dismissLoadingDialog();
	}
}
