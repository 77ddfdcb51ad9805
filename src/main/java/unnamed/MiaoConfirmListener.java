/*
 * When the album option is chosen, opens the image picker on MyMiao.instance with request code 4.
 */
package unnamed;

import com.welvanix.mine.MyMiao;

public class MiaoConfirmListener implements SelectDialog.AlbumListener {

	final MyMiao miao;
	
	public MiaoConfirmListener(MyMiao miao) {
		this.miao = miao;
	}

	@Override
	public void onSelect() {
    	ImageHelper.pickImage(MyMiao.instance, 4);
	}

}
