/*
 * Handles the server reply to a submitted comment on PropertyPoolInfo: on success it clears the
 * input, resets the comment list and adapter and reloads comments; otherwise it shows the server
 * message.
 */
package unnamed;

import com.welvanix.adapters.PropertyPoolInfoAdapter;
import com.welvanix.propertyfunc.PropertyPoolInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoSubmitCallback implements ResultCallback {

	final PropertyPoolInfo info;
	public InfoSubmitCallback(PropertyPoolInfo info){
		this.info = info;
	}
	@Override
	public void callback(String result) {
		try {
			JSONObject object = new JSONObject(result);
			boolean done = object.getBoolean("done");
			if(done){
				AppUtils.showToast(info, object.getString("msg").toString());
				PropertyPoolInfo.getInputEditText(info).setText("");
				// The empty list is stored before the adapter is built, so the new adapter wraps
				// that same list.
				PropertyPoolInfo.setComments(info, new ArrayList<>());
				info.adapter = new PropertyPoolInfoAdapter(info, PropertyPoolInfo.getComments(info));
				info.adapter.setOnItemReply(new InfoReplySelectListener(this));
				info.loadComments();
			}else{
				AppUtils.showToast(info, object.getString("msg").toString());
			}
		} catch (JSONException e) {
			// A missing "done" or "msg" key also lands here, so a success reply without "msg"
			// shows this failure toast and leaves the input uncleared.
			AppUtils.showToast(info, "评论提交失败，请稍后再试！");
			AppUtils.reportException(info, e);
		}

	}

}
