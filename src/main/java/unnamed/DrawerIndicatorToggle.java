/*
 * Animates an action-bar up indicator that slides sideways as a start-side drawer opens and
 * switches its accessibility description between the open and close resources. The drawer listener
 * callbacks set a position from 0 to 1 on InsetIndicatorDrawable, whose draw shifts the indicator
 * by offset times width times position. Action-bar updates go to the activity's own
 * DrawerToggleDelegate when it supplies one, and otherwise to a static IndicatorDelegate chosen by
 * SDK level, whose returned state object is kept in delegateState and passed back on the next
 * call. The constructor does not touch the action bar; syncState has to be called to install the
 * indicator.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

public class DrawerIndicatorToggle implements DrawerLayout.DrawerListener {

    /**
     * Fraction of the indicator's width it moves at full position: a 48 px wide indicator at
     * position 1 moves 16 px.
     */
    private static final float SLIDE_OFFSET = 0.33333334F;

    /**
     * Wraps the indicator drawable and shifts it horizontally in proportion to position,
     * invalidating on each change so the next draw shows it.
     */
    class InsetIndicatorDrawable extends InsetDrawable implements Drawable.Callback {
        /**
         * 0 draws the indicator in place and 1 shifts it by the full offset times width.
         */
        private float position;
        private float offset;
        // Platforms above API 18 mirror the drawable themselves in RTL layouts
        private final boolean mirrorNatively = Build.VERSION.SDK_INT > 18;
        /**
         * Reused bounds buffer so draw does not allocate a Rect on every frame.
         */
        private final Rect mTmpRect = new Rect();

        private InsetIndicatorDrawable(Drawable wrapped) {
            super(wrapped, 0);
        }

        public void setPosition(float position) {
            this.position = position;
            this.invalidateSelf();
        }

        public float getPosition() {
            return this.position;
        }

        public void setOffset(float offset) {
            this.offset = offset;
            this.invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            this.copyBounds(this.mTmpRect);
            canvas.save();
            // Layout direction 1 is right-to-left, which flips the sign of the shift.
            boolean isRtl = ViewLayoutUtil.getLayoutDirection(DrawerIndicatorToggle.this.activity.getWindow().getDecorView()) == 1;
            int direction = isRtl ? -1 : 1;
            int width = this.mTmpRect.width();
            // Example: width 48, offset 1/3 and position 1 give a shift of -16 px in left-to-right
            // layouts and +16 px in right-to-left ones.
            canvas.translate(direction * (-this.offset * width * this.position), 0.0F);
            // When the platform does not mirror (API 18 and below), the canvas is flipped around
            // the drawable's width by hand.
            if(isRtl && !this.mirrorNatively) {
                canvas.translate((float)width, 0.0F);
                canvas.scale(-1.0F, 1.0F);
            }

            super.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Opaque state returned by sDelegate and fed back into each of its calls; only used when the
     * activity supplies no DrawerToggleDelegate.
     */
    private Object delegateState;
    private static final int HOME_ID = android.R.id.home;
    private final Activity activity;
    private final DrawerLayout drawerLayout;
    private boolean indicatorEnabled = true;
    private final int indicatorRes;
    /**
     * Theme's own up indicator, restored when the drawer indicator is disabled; it can be null
     * under the fallback delegate.
     */
    private Drawable originalIndicator;
    private Drawable indicatorDrawable;
    private InsetIndicatorDrawable indicatorInset;
    private final DrawerToggleDelegate delegate;
    private final int openDescRes;
    private final int closeDescRes;
    /**
     * Picked once per class load in the static block from the SDK level and shared by all
     * instances.
     */
    private static IndicatorDelegate sDelegate;

    /**
     * Uses the activity's DrawerToggleDelegate if it implements DrawerToggleProvider, otherwise
     * the static sDelegate; the inset starts at offset 1/3 and position 0.
     */
    public DrawerIndicatorToggle(Activity activity, DrawerLayout drawerLayout, int indicatorRes, int openDescRes, int closeDescRes) {
        this.activity = activity;
        if(activity instanceof DrawerToggleProvider) {
            this.delegate = ((DrawerToggleProvider)activity).getDrawerToggleDelegate();
        } else {
            this.delegate = null;
        }

        this.drawerLayout = drawerLayout;
        this.indicatorRes = indicatorRes;
        this.openDescRes = openDescRes;
        this.closeDescRes = closeDescRes;
        this.originalIndicator = this.loadUpIndicator();
        this.indicatorDrawable = activity.getResources().getDrawable(indicatorRes);
        this.indicatorInset = new InsetIndicatorDrawable(this.indicatorDrawable);
        this.indicatorInset.setOffset(SLIDE_OFFSET);
    }

    /**
     * Sets the position to 1 when drawerLayout.i(START) is true and 0 otherwise, then, if enabled,
     * reinstalls the inset indicator with closeDescRes in the first case and openDescRes in the
     * second.
     */
    public void syncState() {
        if(this.drawerLayout.i(Gravity.START)) {
            this.indicatorInset.setPosition(1.0F);
        } else {
            this.indicatorInset.setPosition(0.0F);
        }

        if(this.indicatorEnabled) {
            this.setActionBarUpIndicator(this.indicatorInset, this.drawerLayout.i(Gravity.START)?this.closeDescRes:this.openDescRes);
        }

    }

    /**
     * Acts only on an actual change: enabling installs the sliding indicator, disabling restores
     * originalIndicator with description resource 0.
     */
    public void setIndicatorEnabled(boolean enabled) {
        if(enabled != this.indicatorEnabled) {
            if(enabled) {
                this.setActionBarUpIndicator(this.indicatorInset, this.drawerLayout.i(Gravity.START)?this.closeDescRes:this.openDescRes);
            } else {
                this.setActionBarUpIndicator(this.originalIndicator, 0);
            }

            this.indicatorEnabled = enabled;
        }

    }

    public boolean isIndicatorEnabled() {
        return this.indicatorEnabled;
    }

    /**
     * Reloads the theme indicator and the indicator resource, then resyncs position and action
     * bar.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        this.originalIndicator = this.loadUpIndicator();
        this.indicatorDrawable = this.activity.getResources().getDrawable(this.indicatorRes);
        this.syncState();
    }

    /**
     * Consumes only the home item while the indicator is enabled, calling h(START) when j(START)
     * is true and g(START) otherwise; a null or other item returns false so the caller handles it.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item != null && item.getItemId() == HOME_ID && this.indicatorEnabled) {
            if(this.drawerLayout.j(Gravity.START)) {
                this.drawerLayout.h(Gravity.START);
            } else {
                this.drawerLayout.g(Gravity.START);
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        float position = this.indicatorInset.getPosition();
        float newPosition;
        if(slideOffset > 0.5F) {
            newPosition = Math.max(position, Math.max(0.0F, slideOffset - 0.5F) * 2.0F);
        } else {
            newPosition = Math.min(position, slideOffset * 2.0F);
        }

        this.indicatorInset.setPosition(newPosition);
    }

    @Override
    public void a(View drawerView) {
        this.indicatorInset.setPosition(1.0F);
        if(this.indicatorEnabled) {
            this.setActionBarDescription(this.closeDescRes);
        }

    }

    @Override
    public void b(View drawerView) {
        this.indicatorInset.setPosition(0.0F);
        if(this.indicatorEnabled) {
            this.setActionBarDescription(this.openDescRes);
        }

    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    Drawable loadUpIndicator() {
        // Can return null: the fallback delegate returns null and DrawerToggleDelegate may too.
        return this.delegate != null?this.delegate.getThemeUpIndicator():sDelegate.createThemeUpIndicator(this.activity);
    }

    void setActionBarUpIndicator(Drawable upDrawable, int contentDescRes) {
        if(this.delegate != null) {
            this.delegate.setActionBarUpIndicator(upDrawable, contentDescRes);
        } else {
            // The state returned by sDelegate replaces delegateState so the next call receives it.
            this.delegateState = sDelegate.setActionBarUpIndicator(this.delegateState, this.activity, upDrawable, contentDescRes);
        }
    }

    void setActionBarDescription(int contentDescRes) {
        if(this.delegate != null) {
            this.delegate.setActionBarDescription(contentDescRes);
        } else {
            this.delegateState = sDelegate.setActionBarDescription(this.delegateState, this.activity, contentDescRes);
        }
    }

    static {
        // API 18 and up uses the JellyBeanMr2 helper, 11 to 17 the Honeycomb helper, and anything
        // older the fallback.
        int sdkInt = Build.VERSION.SDK_INT;
        if(sdkInt >= 18) {
            sDelegate = new DrawerIndicatorToggle.JellyBeanMr2IndicatorDelegate();
        } else if(sdkInt >= 11) {
            sDelegate = new DrawerIndicatorToggle.HoneycombIndicatorDelegate();
        } else {
            sDelegate = new DrawerIndicatorToggle.FallbackIndicatorDelegate();
        }

    }

    static class JellyBeanMr2IndicatorDelegate implements DrawerIndicatorToggle.IndicatorDelegate {
        private JellyBeanMr2IndicatorDelegate() {
        }

        @Override
        public Drawable createThemeUpIndicator(Activity activity) {
            return JellyBeanMr2DrawerHelper.getThemeUpIndicator(activity);
        }

        @Override
        public Object setActionBarUpIndicator(Object state, Activity activity, Drawable upDrawable, int contentDescRes) {
            return JellyBeanMr2DrawerHelper.setActionBarUpIndicator(state, activity, upDrawable, contentDescRes);
        }

        @Override
        public Object setActionBarDescription(Object state, Activity activity, int contentDescRes) {
            return JellyBeanMr2DrawerHelper.setActionBarDescription(state, activity, contentDescRes);
        }
    }

    static class HoneycombIndicatorDelegate implements DrawerIndicatorToggle.IndicatorDelegate {
        private HoneycombIndicatorDelegate() {
        }

        @Override
        public Drawable createThemeUpIndicator(Activity activity) {
            return HoneycombDrawerHelper.getThemeUpIndicator(activity);
        }

        @Override
        public Object setActionBarUpIndicator(Object state, Activity activity, Drawable upDrawable, int contentDescRes) {
            return HoneycombDrawerHelper.setActionBarUpIndicator(state, activity, upDrawable, contentDescRes);
        }

        @Override
        public Object setActionBarDescription(Object state, Activity activity, int contentDescRes) {
            return HoneycombDrawerHelper.setActionBarDescription(state, activity, contentDescRes);
        }
    }

    /**
     * Delegate for the oldest SDKs: it gives no theme indicator and both setters return the
     * incoming state unchanged without touching the action bar.
     */
    static class FallbackIndicatorDelegate implements DrawerIndicatorToggle.IndicatorDelegate {
        private FallbackIndicatorDelegate() {
        }

        @Override
        public Drawable createThemeUpIndicator(Activity activity) {
            return null;
        }

        @Override
        public Object setActionBarUpIndicator(Object state, Activity activity, Drawable upDrawable, int contentDescRes) {
            return state;
        }

        @Override
        public Object setActionBarDescription(Object state, Activity activity, int contentDescRes) {
            return state;
        }
    }

    interface IndicatorDelegate {
        Drawable createThemeUpIndicator(Activity activity);

        Object setActionBarDescription(Object state, Activity activity, int contentDescRes);

        Object setActionBarUpIndicator(Object state, Activity activity, Drawable upDrawable, int contentDescRes);
    }

    /**
     * Lets an activity take over all action-bar updates; getThemeUpIndicator may return null.
     */
    public interface DrawerToggleDelegate {
        @MaybeNull
        Drawable getThemeUpIndicator();

        void setActionBarDescription(int contentDescRes);

        void setActionBarUpIndicator(Drawable upDrawable, int contentDescRes);
    }

    public interface DrawerToggleProvider {
        @MaybeNull
        DrawerToggleDelegate getDrawerToggleDelegate();
    }
}
