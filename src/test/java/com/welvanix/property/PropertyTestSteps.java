package com.welvanix.property;

import static com.welvanix.WelvanixTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvanix.WelvanixTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.welvanix.WelvanixServer;

/** Steps the property job tests share: a bound house, started screens, lists, results, texts. */
final class PropertyTestSteps {
	static final String USER = "13800000001", PASSWORD = "123456";

	private PropertyTestSteps() {
	}

	/** Logs in, with the user's house bound as the binding job leaves it (plot 1, 1号楼1单元101). */
	static JSONObject loginBound(WelvanixServer server) throws Exception {
		WelvanixTestSupport.login(USER, PASSWORD);
		JSONObject u = server.user(USER);
		for (JSONObject d : server.rows("doorplates")) {
			if (d.getString("plot_id").equals("1") && d.getInt("level") == 3) {
				u.put("plot_id", "1").put("doorplate_id", d.getString("id")).put("status", "1").put("key", "k" + d.getString("id"));
				return u;
			}
		}
		throw new AssertionError("no room in plot 1");
	}

	/** The next screen started of that class (others started before it are skipped). */
	static Intent started(Class<? extends Activity> screen) {
		for (Intent i = nextStarted(); i != null; i = nextStarted()) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
				return i;
			}
		}
		throw new AssertionError(screen.getSimpleName() + " was not started");
	}

	/** Opens the next started screen of that class with the intent it was started with. */
	static <T extends Activity> T follow(Class<T> screen) {
		return WelvanixTestSupport.open(screen, started(screen));
	}

	/** Hands a finished screen's result back to the screen that started it for a result. */
	static void returnResult(Activity caller, Intent request, Activity done) {
		assertTrue(done.getClass().getSimpleName() + " still open", done.isFinishing());
		Shadows.shadowOf(caller).receiveResult(request, Shadows.shadowOf(done).getResultCode(), Shadows.shadowOf(done).getResultIntent());
	}

	/** The request the screen started for a result. */
	static Intent request(Activity screen) {
		return Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
	}

	static int count(ListView list) {
		Adapter a = list.getAdapter();
		return a == null ? -1 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Scrolls to the list's end and lets it rest there, as a user's fling does. */
	static void scrollToEnd(ListView list) {
		list.setSelection(list.getAdapter().getCount() - 1);
		WelvanixTestSupport.settle(50);
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The row view the list shows for item i (header rows not counted). */
	static View row(ListView list, int i) {
		int pos = i + list.getHeaderViewsCount();
		View v = null;
		for (int tries = 0; v == null && tries < 20; tries++) {
			list.setSelection(pos);
			WelvanixTestSupport.settle(50);
			v = list.getChildAt(pos - list.getFirstVisiblePosition());
		}
		assertNotNull("row " + i + " not shown", v);
		return v;
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The texts of the views under v, in layout order. */
	static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			collect(((android.view.ViewGroup) v).getChildAt(i), out);
		}
	}

	/** The texts of the dialog shown last. */
	static List<String> dialogTexts() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		return texts(d.getWindow().getDecorView());
	}

	static void assertShown(String what, List<String> texts) {
		assertTrue(what + " not in " + texts, texts.contains(what));
	}

	static JSONObject o(Object... kv) throws Exception {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	static void assertRows(int n, ListView list) {
		assertEquals(n, count(list));
	}

	/** Taps the view showing that text in the dialog shown last. */
	static void tapInDialog(String label) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		View v = find(d.getWindow().getDecorView(), label);
		assertNotNull(label + " not in " + texts(d.getWindow().getDecorView()), v);
		v.performClick();
		WelvanixTestSupport.settle(20);
	}

	static View find(View v, String label) {
		if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			View f = find(((android.view.ViewGroup) v).getChildAt(i), label);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** A photo file as the camera or the gallery leaves it (a small PNG). */
	static java.io.File photo(java.io.File f) throws Exception {
		f.getParentFile().mkdirs();
		java.nio.file.Files.write(f.toPath(), java.util.Base64.getDecoder().decode(
				"iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAFklEQVR4nGP8z8DAwMDAxMDAwMDAAAANHQEDasKb6QAAAABJRU5ErkJggg=="));
		return f;
	}
}
