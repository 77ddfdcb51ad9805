/*
 * When the select dialog reports a choice, starts the system camera so the photo is saved to the
 * file at the given path, with the result returned to the owning activity.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.welvanix.propertyfunc.SetPropertyInfoSecond;

public class CameraLauncher implements SelectDialog.CameraListener{
	final SetPropertyInfoSecond activity;
	private final String path;
	private final int requestCode;
	
	public CameraLauncher(SetPropertyInfoSecond activity, String path,final int requestCode){
		this.activity = activity;
		this.path = path;
		this.requestCode = requestCode;
	}
	
	public void onSelect() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri ur = Uri.fromFile(FileUtil.getFile(path));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, ur);
		// The request code is offset by 200, e.g. 3 becomes 203, so the activity's result handler
		// must match that offset.
		activity.startActivityForResult(intent, requestCode+200);
	}
}
