package unnamed;

/**
 * The support library's PagerAdapter, under the name the app's pagers extend.
 */
public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {
}
