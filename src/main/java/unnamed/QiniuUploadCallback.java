/*
 * Tracks one image upload to Qiniu for PropertyRepairAdd, shows its percent progress and, on
 * success, stores the file URL built from the returned hash in the list of image URLs.
 */
package unnamed;

import com.welvanix.propertyfunc.PropertyRepairAdd;
import com.qiniu.auth.JSONObjectRet;

import org.json.JSONObject;

/**
 * 七牛上传回调
 */
public class QiniuUploadCallback extends JSONObjectRet {

	final PropertyRepairAdd add;
	private final int index;
	public QiniuUploadCallback(PropertyRepairAdd add, int index){
		this.add = add;
		this.index = index;
	}
	
	@Override
	public void onProcess(long current, long total) {
		// Example: 512 of 2048 bytes gives 0.25, shown as 25%; the cast truncates, so 999 of 1000
		// shows 99%.
		double percent = (double) current / (double) total;
		long dl = (long) (percent * 100);
		AppUtils.setProgressMessage("已上传:" + dl + "%");
	}

	@Override
	public void onSuccess(JSONObject object) {
		// Success and failure both clear the uploading flag and close the progress dialog.
		add.uploading = false;
		String hash = object.optString("hash", "");
		object.optString("x:a", "");
		String imageurl = "http://" + PropertyRepairAdd.bucketDomain + "/" + hash;
		AppUtils.dismissProgressDialog();
		// The URL replaces this upload's slot (1 to 3), so a close button can clear it.
		PropertyRepairAdd.getImageUrls(add).set(index - 1, imageurl);
	}

	@Override
	public void onFailure(Exception ex) {
		add.uploading = false;
		AppUtils.dismissProgressDialog();
	}
}
