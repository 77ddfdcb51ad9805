package unnamed;

import com.welvanix.propertyfunc.PropertyRepairAdd;

/**
 * Album choice of the repair photo dialog: picks an image for slot imageIndex (request 10n).
 */
public class RepairAlbumClickListener implements SelectDialog.AlbumListener {
	final PropertyRepairAdd add;
	private final int imageIndex;

	public RepairAlbumClickListener(PropertyRepairAdd add, int imageIndex) {
		this.add = add;
		this.imageIndex = imageIndex;
	}

	@Override
	public void onSelect() {
		ImageHelper.pickImage(add, 100 + imageIndex);
	}
}
