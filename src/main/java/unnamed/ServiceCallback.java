/*
 * Passes a phone-list reply to PropertyService.parseTels and reports any JSONException from it; no
 * dialog is closed here.
 */
package unnamed;

import com.welvanix.propertyfunc.PropertyService;

import org.json.JSONException;

public class ServiceCallback implements ResultCallback {

	final PropertyService service;
	public ServiceCallback(PropertyService service){
		this.service = service;
	}
	
	@Override
	public void callback(String result) {
		try {
			service.parseTels(result);
		} catch (JSONException e) {
			AppUtils.reportException(service, e);
		}
	}

}
