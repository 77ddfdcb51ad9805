/*
 * Handles the HTTP outcome of the apply screen's upload. On success or failure the response body
 * is read as JSON and its msg is shown as a toast, and only success closes the screen. Progress
 * callbacks are logged.
 */
package unnamed;

import android.util.Log;

import com.welvanix.miao.MiaoApply;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadResponseHandler2 extends HttpResponseHandler{

	final MiaoApply apply;
	
	public UploadResponseHandler2(MiaoApply activity) {
		this.apply=activity;
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		try {
			// Bytes are decoded with the platform's default charset.
			String json=new String(responseBody);
			JSONObject obj=new JSONObject(json);
			
			AppUtils.showToast(apply.activity, obj.getString("msg").toString());
			// The screen closes only after the body parses and its msg is shown. A JSONException
			// skips both: the screen stays open and the user is told.
			apply.finish();
			
		} catch (JSONException e) {
			e.printStackTrace();
			// Shown when the success body is not JSON or has no msg.
			AppUtils.showToast(apply.activity, "上传失败，请稍后重试");
		}
		
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
			Throwable error) {
		try {
			String json=new String(responseBody);
			JSONObject obj=new JSONObject(json);
			
			AppUtils.showToast(apply.activity, obj.getString("msg").toString());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
    public void onProgress(int bytesWritten, int totalSize) {
        super.onProgress(bytesWritten, totalSize);
        @SuppressWarnings("unused")
		int count = (int) ((1.0 * bytesWritten / totalSize) * 100);
        Log.e("上传 Progress>>>>>", bytesWritten + " / " + totalSize);
    }

    @Override
    public void onRetry(int retryNo) {
        super.onRetry(retryNo);
    }
}
