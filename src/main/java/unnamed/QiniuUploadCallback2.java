/*
 * Tracks one image upload for the property info screen: progress becomes a percentage message, and
 * both success and failure clear the uploading flag and dismiss the progress dialog.
 */
package unnamed;

import com.welvanix.propertyfunc.SetPropertyInfoSecond;
import com.qiniu.auth.JSONObjectRet;

import org.json.JSONObject;

/**
 * 七牛图片上传回调结构化类
 *
 */
public class QiniuUploadCallback2 extends JSONObjectRet{
	final SetPropertyInfoSecond activity;
	public QiniuUploadCallback2(SetPropertyInfoSecond activity) {
		this.activity = activity;
	}
	public void onProcess(long current, long total) {
		// Integer percentage, e.g. current 512 of total 2048 gives 25.
		AppUtils.setProgressMessage("已上传:"+(current*100/total)+"%");
	}
	public void onSuccess(JSONObject resp){
		activity.uploading = false;
		String hash = resp.optString("hash", "");
		resp.optString("x:a", "");
		// The public image URL is built from the bucket domain and the hash in the reply, then
		// handed to the activity.
		String imagePath = "http://" + SetPropertyInfoSecond.bucketDomain + "/" + hash;
		AppUtils.dismissProgressDialog();
		SetPropertyInfoSecond.setImagePath(activity, imagePath);
	}
	public void onFailure(Exception ex){
		activity.uploading = false;
		AppUtils.dismissProgressDialog();
	}
}
