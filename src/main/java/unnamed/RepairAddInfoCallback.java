package unnamed;

import com.welvanix.propertyfunc.PropertyRepairAdd;

import org.json.JSONException;
import org.json.JSONObject;

public class RepairAddInfoCallback implements ResultCallback {

	final PropertyRepairAdd add;
	public RepairAddInfoCallback(PropertyRepairAdd add){
		this.add = add;
	}
	
	@Override
	public void callback(String result) {
		
		try {
			JSONObject object = new JSONObject(result);
			boolean done = object.getBoolean("done");
			// When done is false, the fields keep their values. Any JSON error closes the loading
			// dialog and shows a toast instead.
			if(done){
				add.uploadToken = object.getString("token");
				PropertyRepairAdd.getContactNameEdit(add).setText(object.getString("contact"));
				PropertyRepairAdd.getContactTelEdit(add).setText(object.getString("tel"));
			}
			AppUtils.dismissLoadingDialog();
		} catch (JSONException e) {
			AppUtils.dismissLoadingDialog();
			AppUtils.showToast(
					PropertyRepairAdd.getActivity(add),
					"获取联系人和联系港式失败，请重新填写！");
		}

	}

}
