/*
 * Reports the result of an upload started from the profile screen as a toast. Success and failure
 * bodies are handled the same way, by showing the server's msg. Upload progress is written to the
 * log.
 */
package unnamed;

import android.util.Log;

import com.welvanix.propertyfunc.PropertyMineinfo;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadResponseHandler extends HttpResponseHandler {
    final PropertyMineinfo propertyMineinfo;

    public UploadResponseHandler(PropertyMineinfo mineinfo) {
        this.propertyMineinfo = mineinfo;
    }

    @Override
    public void onSuccess(int statuCode, Header[] headers, byte[] responseBody) {
        try {
            // The body is decoded with the platform default charset. A body that is not JSON, or
            // lacks msg, falls through to the generic failure toast, and the exception is logged.
            String back = new String(responseBody);
            JSONObject obj = new JSONObject(back);
            AppUtils.showToast(PropertyMineinfo.instance, obj.getString("msg").toString());
        } catch (JSONException e) {
            Log.e("上传 onSuccess", "response body has no JSON msg", e);
            AppUtils.showToast(PropertyMineinfo.instance, "上传失败，请稍后重试");
        }
    }

    /**
     * Failure bodies are parsed like success bodies, expecting a JSON msg even on error. A
     * non-JSON body shows a failure toast.
     */
    @Override
    public void onFailure(int statuCode, Header[] headers, byte[] responseBody,
                          Throwable error) {
        try {
            String back = new String(responseBody);
            JSONObject obj = new JSONObject(back);
            AppUtils.showToast(PropertyMineinfo.instance, obj.getString("msg").toString());
        } catch (JSONException e) {
            AppUtils.showToast(PropertyMineinfo.instance, "上传失败，请稍后重试");
        }
    }

    @Override
    public void onProgress(int writtenSize, int totalSize) {
        super.onProgress(writtenSize, totalSize);
        // Computes the percentage as an int: 512 of 2048 gives 25. With totalSize 0 the double
        // division yields Infinity or NaN, which the cast turns into Integer.MAX_VALUE or 0 rather
        // than throwing.
        int percent = (int) (writtenSize * 1.0 / totalSize * 100);
        Log.e("上传 Progress>>>>>", writtenSize + " / " + totalSize);
    }

    @Override
    public void onRetry(int retryNo) {
        super.onRetry(retryNo);
    }
}
