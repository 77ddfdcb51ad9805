/*
 * Shows a loaded drawable as the profile avatar. The url argument is ignored, so every load routed
 * here replaces the avatar.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.welvanix.propertyfunc.PropertyMineinfo;

public class MineImageLoadListener implements ImageLoadListener2 {
    final PropertyMineinfo propertyMineinfo;

    public MineImageLoadListener(PropertyMineinfo mineinfo) {
        this.propertyMineinfo = mineinfo;
    }

    @Override
    public void imageLoaded(Drawable drawable, String url) {
        propertyMineinfo.avatarView.setImageDrawable(drawable);
    }
}
