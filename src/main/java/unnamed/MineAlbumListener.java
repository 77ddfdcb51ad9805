/*
 * Opens the image picker for the profile screen when the album option is chosen, passing 4 on to
 * pickImage unchanged.
 */
package unnamed;

import com.welvanix.propertyfunc.PropertyMineinfo;

public class MineAlbumListener implements SelectDialog.AlbumListener {
    final PropertyMineinfo propertyMineinfo;

    public MineAlbumListener(PropertyMineinfo mineinfo) {
        this.propertyMineinfo = mineinfo;
    }

    @Override
    public void onSelect() {
        ImageHelper.pickImage(PropertyMineinfo.instance, 4);
    }
}
