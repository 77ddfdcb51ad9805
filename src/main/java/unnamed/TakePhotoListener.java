package unnamed;

import android.content.Intent;
import android.net.Uri;

import com.welvanix.propertyfunc.SetPropertyInfoSecond;

/**
 * Album choice of the portrait dialog: picks an image cropped square into the temp file, answered
 * under number + 100 (101 for the portrait).
 */
public class TakePhotoListener implements SelectDialog.AlbumListener {
	final SetPropertyInfoSecond activity;
	private final String path;
	private final int number;

	public TakePhotoListener(SetPropertyInfoSecond activity, String path, int number) {
		this.activity = activity;
		this.path = path;
		this.number = number;
	}

	@Override
	public void onSelect() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", SetPropertyInfoSecond.getCropWidth(activity));
		intent.putExtra("outputY", SetPropertyInfoSecond.getCropHeight(activity));
		intent.putExtra("output", Uri.fromFile(FileUtil.getFile(path)));
		activity.startActivityForResult(intent, number + 100);
	}
}
