/*
 * When the camera option is chosen, stores a new crop path on MyMiao and starts the camera writing
 * to that path with request code 2.
 */
package unnamed;

import com.welvanix.mine.MyMiao;

public class MiaoActionListener implements SelectDialog.CameraListener {

	final MyMiao miao;
	
	public MiaoActionListener(MyMiao miao) {
		this.miao = miao;
	}

	@Override
	public void onSelect() {
		MyMiao.setPhotoPath(miao, ImageHelper.newCropPath());
    	ImageHelper.startCamera(MyMiao.instance, MyMiao.getPhotoPath(miao), 2);
	}

}
