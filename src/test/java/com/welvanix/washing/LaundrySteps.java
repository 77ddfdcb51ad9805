package com.welvanix.washing;

import static com.welvanix.WelvanixTestSupport.nextStarted;
import static com.welvanix.WelvanixTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvanix.propertyfunc.WashActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.WheelView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import standin.welvanix.WelvanixServer;
import unnamed.AppUtils;

/** Steps of the laundry job tests: the next screen, wheels, list rows, and the backend as another client of it. */
final class LaundrySteps {
	private LaundrySteps() {
	}

	/** The screen the app just started, opened from its intent. */
	static <T extends Activity> T follow(Class<T> screen) {
		return following(screen).get();
	}

	static <T extends Activity> ActivityController<T> following(Class<T> screen) {
		Intent next = nextStarted();
		assertNotNull("nothing started, expected " + screen.getSimpleName(), next);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup();
	}

	/** The laundry home, its district already found once (the cached "location" file). */
	static WashActivity home(String district) {
		return homeScreen(district).get();
	}

	static ActivityController<WashActivity> homeScreen(String district) {
		AppUtils.writeFile("location", district, RuntimeEnvironment.getApplication());
		ActivityController<WashActivity> home = Robolectric.buildActivity(WashActivity.class).setup();
		waitFor("laundry home", () -> !"定位中".contentEquals(home.get().cityText.getText()));
		return home;
	}

	/** Drags the wheel down the list by n items, as a finger does, and lets it rest. */
	static void spin(WheelView wheel, int n) {
		wheel.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int h = wheel.getMeasuredHeight() / 5, y = wheel.getMeasuredHeight() / 2 + 2 * h;
		long t = SystemClock.uptimeMillis();
		int slop = 100;
		touch(wheel, t, t, MotionEvent.ACTION_DOWN, y);
		touch(wheel, t, t + 1000, MotionEvent.ACTION_MOVE, y - slop);
		touch(wheel, t, t + 2000, MotionEvent.ACTION_MOVE, y - slop - n * h);
		touch(wheel, t, t + 3000, MotionEvent.ACTION_UP, y - slop - n * h);
		assertEquals(n, wheel.getCurrentItem());
	}

	private static void touch(View v, long down, long time, int action, float y) {
		MotionEvent e = MotionEvent.obtain(down, time, action, 50, y, 0);
		v.onTouchEvent(e);
		e.recycle();
	}

	/** Row i of a list as its adapter makes it. */
	static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Clicks the view showing the text under root (a dialog's button). */
	static void clickText(View root, String text) {
		ArrayList<View> found = new ArrayList<>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		assertTrue("no " + text, !found.isEmpty());
		found.get(0).performClick();
	}

	/** The latest dialog's window. */
	static View dialog() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** Flings the list to its end and lets it come to rest there. */
	static void scrollToEnd(ListView list) {
		list.setSelection(list.getCount() - 1);
		list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
		for (int state : new int[] { AbsListView.OnScrollListener.SCROLL_STATE_FLING, AbsListView.OnScrollListener.SCROLL_STATE_IDLE }) {
			ReflectionHelpers.callInstanceMethod(AbsListView.class, list, "reportScrollStateChange", ClassParameter.from(int.class, state));
		}
	}

	/** A call to the laundry backend with the user's token (GET, or POST with form pairs). */
	static JSONObject api(String token, String query, String... form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://laundry.example/index.php?" + query + "&accessToken=" + token).openConnection();
		if (form.length > 0) {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < form.length; i += 2) {
				body.append(i > 0 ? "&" : "").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
			}
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
		}
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** Adds a pickup address in a region through the backend; returns its id. */
	static String address(String token, String regionId, String name, String street) throws Exception {
		assertTrue(api(token, "m=PropertyAddress&a=add", "region_id", regionId, "city_id", "", "address", street, "tel", "13900000000",
				"real_name", name).getBoolean("done"));
		return last("l_addresses").getString("id");
	}

	/** Books an order through the backend and lets the laundry bring it to the status; returns the order row. */
	static JSONObject order(String token, String addressId, String status) throws Exception {
		JSONObject done = api(token, "m=PropertyOrder&a=add_order", "word", "", "address_id", addressId, "get_time", "1月2日08:00-10:00",
				"quantity", "1");
		assertTrue(done.toString(), done.getBoolean("done"));
		return last("l_orders").put("status", status);
	}

	/** n finished orders, each reviewed when review is set. */
	static void pastOrders(String token, String addressId, int n, boolean review) throws Exception {
		for (int i = 1; i <= n; i++) {
			JSONObject o = order(token, addressId, "5");
			if (review) {
				assertTrue(api(token, "m=PropertyOrder&a=praise", "order_id", o.getString("id"), "content", "第" + i + "次洗衣，很干净")
						.getBoolean("done"));
			}
		}
	}

	/** The newest live row of a stand-in table. */
	static JSONObject last(String table) throws Exception {
		List<JSONObject> rows = WelvanixServer.start().rows(table);
		return rows.get(rows.size() - 1);
	}
}
