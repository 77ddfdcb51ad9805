/*
 * Closes the loading dialog, then shows the submit reply's msg as a long toast. When done is true,
 * it also sets RESULT_OK and finishes MyHouseSecond.
 */
package unnamed;

import android.app.Activity;
import android.widget.Toast;

import com.welvanix.mine.MyHouseSecond;

import org.json.JSONException;
import org.json.JSONObject;

public class SecondSubmitCallback implements ResponseCallback {

	final MyHouseSecond second;
	
	public SecondSubmitCallback(MyHouseSecond second) {
		this.second = second;
	}

	@Override
	public void callback(String string) {
		AppUtils.dismissLoadingDialog();
		try {
			JSONObject json = new JSONObject(string);
			boolean done = json.getBoolean("done");
			if (done) {
				Toast.makeText(second, json.getString("msg"), Toast.LENGTH_LONG).show();
				// The result is set before finish so the starting activity receives RESULT_OK in
				// onActivityResult.
				second.setResult(Activity.RESULT_OK);
				second.finish();
			} else {
				Toast.makeText(second, json.getString("msg"), Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			// An unparseable reply shows a fixed failure toast after printing the trace.
			e.printStackTrace();
			Toast.makeText(second, "提交失败，请稍后重试", Toast.LENGTH_LONG).show();
		}
	}

}
