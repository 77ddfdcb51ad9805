/*
 * Starts the camera for a new portrait. A fresh crop path is first stored on the profile activity,
 * and that stored path is the one handed to the camera.
 */
package unnamed;

import com.welvanix.propertyfunc.PropertyMineinfo;

public class MineCameraListener implements SelectDialog.CameraListener {
    final PropertyMineinfo propertyMineinfo;

    public MineCameraListener(PropertyMineinfo mineinfo) {
        this.propertyMineinfo = mineinfo;
    }

    @Override
    public void onSelect() {
        PropertyMineinfo.setPortraitPath(propertyMineinfo, ImageHelper.newCropPath());
        ImageHelper.startCamera(PropertyMineinfo.instance, PropertyMineinfo.getPortraitPath(propertyMineinfo), 2);
    }
}
