/*
 * Builds activity launch options behind one type across API levels. Each factory checks the SDK
 * level. On 16 or higher it wraps the AnimationOptions result in ActivityOptionsImpl, which
 * forwards toBundle and combineWith to it. Below 16 it returns a bare base instance. Callers can
 * use toBundle and combineWith without their own version checks, but must accept a null bundle.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

/**
 * Wrapper around activity launch options; below API 16 it carries no options.
 */
public class ActivityOptionsCompat {

    /**
     * On API 15, for example, the resource ids are dropped and toBundle on the result returns
     * null.
     */
    public static ActivityOptionsCompat create(Context context, int enterResId, int exitResId) {
        if (Build.VERSION.SDK_INT >= 16) {
            return new ActivityOptionsImpl(AnimationOptions.makeCustomAnimation(
                    context, enterResId, exitResId));
        }
        return new ActivityOptionsCompat();
    }

    public static ActivityOptionsCompat makeScaleUp(View source,
            int startX, int startY, int width, int height) {
        if (Build.VERSION.SDK_INT >= 16) {
            return new ActivityOptionsImpl(AnimationOptions.makeScaleUpAnimation(
                    source, startX, startY, width, height));
        }
        return new ActivityOptionsCompat();
    }

    public static ActivityOptionsCompat makeThumbnailScale(View source,
            Bitmap thumbnail, int startX, int startY) {
        if (Build.VERSION.SDK_INT >= 16) {
            return new ActivityOptionsImpl(AnimationOptions.makeThumbnailAnimation(
                    source, thumbnail, startX, startY));
        }
        return new ActivityOptionsCompat();
    }

    /**
     * Protected, leaving construction to the factories, the subclass and this package.
     */
    protected ActivityOptionsCompat() {
    }

    /**
     * @return the options as a Bundle, or null below API 16.
     */
    public Bundle toBundle() {
        return null;
    }

    /**
     * Merges the given options into these; does nothing below API 16.
     */
    public void combineWith(ActivityOptionsCompat otherOptions) {
    }

    static class ActivityOptionsImpl extends ActivityOptionsCompat {
        private final AnimationOptions mImpl;

        ActivityOptionsImpl(AnimationOptions impl) {
            mImpl = impl;
        }

        @Override
        public Bundle toBundle() {
            return mImpl.toBundle();
        }

        @Override
        public void combineWith(ActivityOptionsCompat otherOptions) {
            // Only another ActivityOptionsImpl is merged; a bare base instance from an old API
            // level is skipped with no effect.
            if (otherOptions instanceof ActivityOptionsImpl) {
                final ActivityOptionsImpl otherOptionsCompat = (ActivityOptionsImpl) otherOptions;
                mImpl.update(otherOptionsCompat.mImpl);
            }
        }
    }
}
