package screens;

import android.compat.Compatibility;
import android.content.Context;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** A text toast keeps the legacy view Toast.getView() returns, unless the system draws text toasts. */
@Implements(Toast.class)
public class ShadowLegacyToast extends ShadowToast {
	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = ShadowToast.makeText(context, text, duration);
		if (!Compatibility.isChangeEnabled(ShadowToastCompatibility.CHANGE_TEXT_TOASTS_IN_THE_SYSTEM)) {
			toast.setView(ToastPresenter.getTextToastView(context, text));
		}
		return toast;
	}
}
