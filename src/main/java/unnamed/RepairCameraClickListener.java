package unnamed;

import com.welvanix.propertyfunc.PropertyRepairAdd;

/**
 * Camera choice of the repair photo dialog: shoots into a new crop path for slot imageIndex
 * (request 20n). An empty path (no card) is reported when the result comes back.
 */
public class RepairCameraClickListener implements SelectDialog.CameraListener {
	final PropertyRepairAdd add;
	private final int imageIndex;

	public RepairCameraClickListener(PropertyRepairAdd add, int imageIndex) {
		this.add = add;
		this.imageIndex = imageIndex;
	}

	@Override
	public void onSelect() {
		String path = ImageHelper.newCropPath();
		PropertyRepairAdd.setImagePath(add, path);
		ImageHelper.startCamera(add, path, 200 + imageIndex);
	}
}
