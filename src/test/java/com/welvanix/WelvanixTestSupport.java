package com.welvanix;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.welvanix.gold.R;
import com.welvanix.main.LoginActivity;
import com.welvanix.push.WelvanixApplication;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import screens.ShadowSandboxPackageManager;
import standin.welvanix.WelvanixServer;

/** Shared steps of the Welvanix job tests: the backend stand-in, the looper, typing, logging in. */
public final class WelvanixTestSupport {
	private WelvanixTestSupport() {
	}

	/** The backend stand-in with fresh seed data; the hosts file sends every named host to it. */
	public static WelvanixServer server() throws Exception {
		ShadowSandboxPackageManager.setSystemContext(RuntimeEnvironment.getApplication());
		WelvanixServer server = WelvanixServer.start();
		server.reset();
		return server;
	}

	/** Runs the main looper until the condition holds (background requests post back to it). */
	public static void waitFor(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Runs the main looper for a while, letting background requests finish. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		if (intent == null) {
			intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		}
		intent.setClass(RuntimeEnvironment.getApplication(), screen);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The next screen the app started, or null. */
	public static Intent nextStarted() {
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	public static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	public static void click(Activity screen, int id) {
		View v = screen.findViewById(id);
		assertTrue("not clickable: " + screen.getResources().getResourceEntryName(id), v.performClick());
	}

	/** Scrolls the list to its last row and lets it come to rest, as a fling to the end does (paging lists load on that). */
	public static void scrollToEnd(android.widget.AbsListView list) {
		list.setSelection(list.getCount() - 1);
		settle(50);
		try {
			java.lang.reflect.Field f = android.widget.AbsListView.class.getDeclaredField("mOnScrollListener");
			f.setAccessible(true);
			((android.widget.AbsListView.OnScrollListener) f.get(list)).onScrollStateChanged(list,
					android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String lastToast() {
		CharSequence t = ShadowToast.getTextOfLatestToast();
		return t == null ? null : t.toString();
	}

	/** Logs in through LoginActivity as a user does; returns the token the app keeps. */
	public static String login(String mobile, String password) {
		LoginActivity login = open(LoginActivity.class, null);
		type(login, R.id.login_input_name, mobile);
		type(login, R.id.login_input_psw, password);
		click(login, R.id.login_comfirm_button);
		waitFor("login", () -> WelvanixApplication.instance.IsLogin);
		nextStarted();
		return WelvanixApplication.instance.getToken();
	}

	/**
	 * Binds the logged-in user's house as a user does from the home tab: plot name → ChooseCityActivity
	 * (first plot listed: 翠湖小区) → MyHouseSecond (first building, unit, room: A座1单元1101) → save.
	 * The stand-in makes the room's bills (one paid, two unpaid) on its first binding. Returns the home tab.
	 */
	public static com.welvanix.main.PropertyActivity bindHouse() {
		com.welvanix.main.PropertyActivity home = open(com.welvanix.main.PropertyActivity.class, null);
		click(home, R.id.top_relative_tv);
		Intent toCity = Shadows.shadowOf(home).getNextStartedActivityForResult().intent;
		com.welvanix.main.ChooseCityActivity city = open(com.welvanix.main.ChooseCityActivity.class, toCity);
		android.widget.ListView plots = city.findViewById(R.id.activity_choosecity_listView2);
		waitFor("plots", () -> plots.getAdapter() != null);
		Shadows.shadowOf(plots).performItemClick(0);
		Intent toRoom = Shadows.shadowOf(city).getNextStartedActivityForResult().intent;
		com.welvanix.mine.MyHouseSecond room = open(com.welvanix.mine.MyHouseSecond.class, toRoom);
		for (int field : new int[] { R.id.building_relative_edit, R.id.unit_relative_edit, R.id.room_relative_edit }) {
			android.app.AlertDialog before = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
			click(room, field);
			waitFor("picker", () -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != before);
			Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		}
		click(room, R.id.house_save_button);
		waitFor("house bound", room::isFinishing);
		Shadows.shadowOf(city).receiveResult(toRoom, Shadows.shadowOf(room).getResultCode(), null);
		while (nextStarted() != null) {
			// the screens opened above
		}
		return home;
	}

	/**
	 * Loads the web view's current address from the stand-in as the browser engine does: page
	 * started, the page's title to the chrome client, page finished, an entry in its history. Returns the page.
	 */
	public static String loadPage(android.webkit.WebView web) throws java.io.IOException {
		String url = web.getUrl();
		android.webkit.WebHistoryItem now = web.copyBackForwardList().getCurrentItem();
		if (now == null || !url.equals(now.getUrl())) {
			Shadows.shadowOf(web).pushEntryToHistory(url);
		}
		String page;
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			page = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		}
		android.webkit.WebViewClient client = Shadows.shadowOf(web).getWebViewClient();
		android.webkit.WebChromeClient chrome = Shadows.shadowOf(web).getWebChromeClient();
		java.util.regex.Matcher title = java.util.regex.Pattern.compile("<title>(.*?)</title>").matcher(page);
		if (client != null) {
			client.onPageStarted(web, url, null);
		}
		if (chrome != null && title.find()) {
			chrome.onReceivedTitle(web, title.group(1));
		}
		if (client != null) {
			client.onPageFinished(web, url);
		}
		settle(20);
		return page;
	}
}
