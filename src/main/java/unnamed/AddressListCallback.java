/*
 * Handles the server reply to an address-list action. When "done" is true, it toasts the server
 * message and swaps in an empty list with a fresh adapter. It wires DepartmentListener so item
 * events delete addresses, then calls loadAddresses to refill. When "done" is false, it only
 * toasts the message. Unparsable JSON, or a missing "done" key, shows a parse-failure toast and
 * calls refresh.
 */
package unnamed;

import com.welvanix.adapters.AddressAdapter;
import com.welvanix.washing.AddressActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressListCallback implements ResponseCallback{
	final AddressActivity act;
	public AddressListCallback(AddressActivity aa){
		act=aa;
	}
	
	@Override
	public void callback(String response) {
		
		 try
		    {
			JSONObject jsonObject = new JSONObject(response);
			boolean done = jsonObject.getBoolean("done");
			if (done == true) 
			{
			    AppUtils.showToast(act.self, jsonObject.getString("msg"));
			    AddressActivity.setAddresses(act,new ArrayList());
			    AddressActivity.setAdapter(act, new AddressAdapter(act.self, AddressActivity.getAddresses(act), false));
			    
			    AddressActivity.getAdapter(act).setOnItemDepartment(new DepartmentListener(this));

			    act.loadAddresses();
			} else 
			{
			    AppUtils.showToast(act.self, jsonObject.getString("msg"));
			}
		    } catch (JSONException e) {
			e.printStackTrace();
			AppUtils.showToast(act.self, "数据解析失败，请重试！");
			act.refresh();
			
		    }
	} 
}
