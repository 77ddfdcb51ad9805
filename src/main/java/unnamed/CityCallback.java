/*
 * Closes the loading dialog first, then passes the server reply to MiaoCity.parseCities.
 */
package unnamed;

import com.welvanix.miao.MiaoCity;

public class CityCallback implements ResultCallback {
	final MiaoCity city;

	public CityCallback(MiaoCity city) {
		this.city = city;
	}

	@Override
	public void callback(String result) {
		AppUtils.dismissLoadingDialog();
		city.parseCities(result);
	}
}
