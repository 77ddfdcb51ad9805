package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.welvanix.miao.MiaoApply;

/**
 * Takes a photo into the named file; the result comes back as request 201, which starts the crop.
 */
public class CameraClickListener implements SelectDialog.CameraListener {
	final MiaoApply apply;
	private final String fileName;

	public CameraClickListener(MiaoApply apply, String fileName) {
		this.apply = apply;
		this.fileName = fileName;
	}

	@Override
	public void onSelect() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(FileUtil.getFile(fileName)));
		apply.startActivityForResult(intent, 201);
	}
}
