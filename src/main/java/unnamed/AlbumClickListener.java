package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.welvanix.miao.MiaoApply;

/**
 * Picks a photo from the album, cropped 3:2 by the system into the named file; the result comes
 * back as request 101.
 */
public class AlbumClickListener implements SelectDialog.AlbumListener {
	final MiaoApply apply;
	private final String fileName;

	public AlbumClickListener(MiaoApply apply, String fileName) {
		this.apply = apply;
		this.fileName = fileName;
	}

	@Override
	public void onSelect() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", MiaoApply.getOutputWidth(apply));
		intent.putExtra("aspectY", MiaoApply.getOutputHeight(apply));
		intent.putExtra("outputX", MiaoApply.getOutputWidth(apply));
		intent.putExtra("outputY", MiaoApply.getOutputHeight(apply));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(FileUtil.getFile(fileName)));
		apply.startActivityForResult(intent, 101);
	}
}
