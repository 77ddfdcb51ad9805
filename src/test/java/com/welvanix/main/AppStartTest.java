/*
 * Runs the app's start-up path from the launcher intent, through LoadActivity's splash, to the
 * screen the splash picks. There is one test per branch: first run, saved token, no token and no
 * network. launch() builds LoadActivity from the package's launch intent, and afterSplash advances
 * the looper clock until the splash queues its next screen. The tests that call
 * AppUtils.incrementCounter before the splash is created skip Welcome, while the first-run test,
 * which does not, gets Welcome. show() and texts() print each screen's visible text to the run
 * log.
 */
package com.welvanix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.welvanix.WelvanixTestSupport;
import com.welvanix.browser.MessageBrowser;
import com.welvanix.gold.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import screens.ShadowSandboxPackageManager;
import unnamed.AppUtils;

/** The app's start as a phone runs it: LoadActivity → Welcome → LoginActivity, a saved token → Jijiemarket, none → LoginActivity; no network → its dialog. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Before
	public void startStandIn() throws Exception {
		com.welvanix.WelvanixTestSupport.server();
	}

	@Test
	public void firstRunShowsWelcomeThenLogin() {
		// No counter was incremented in this test, so the splash takes the first-run branch and
		// opens Welcome.
		Intent next = afterSplash(launch().setup().get());
		assertEquals(Welcome.class.getName(), next.getComponent().getClassName());

		Welcome welcome = Robolectric.buildActivity(Welcome.class, next).setup().get();
		show("Welcome", welcome);
		ViewPager pager = welcome.findViewById(R.id.vPager);
		View login = welcome.findViewById(R.id.page_next_login);
		// The loop starts at index 1 because page 0 is already showing; the login button must be
		// visible once the last page is reached.
		for (int i = 1; i < pager.getAdapter().getCount(); i++) {
			pager.setCurrentItem(i);
			idle();
			System.out.println("screen: Welcome page " + (i + 1) + " — login button "
					+ (login.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
		}
		assertEquals(View.VISIBLE, login.getVisibility());
		welcome.findViewById(R.id.page_next_register).performClick(); // help
		next = Shadows.shadowOf(welcome).getNextStartedActivity();
		assertEquals(MessageBrowser.class.getName(), next.getComponent().getClassName());
		assertEquals("帮助中心", next.getStringExtra("title"));
		// Only the path suffix is checked, since the host part of the help address is not fixed by
		// this test.
		assertTrue(next.getStringExtra("url").endsWith("PropertyCommon/userHelp"));
		login.performClick();
		next = Shadows.shadowOf(welcome).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		show("LoginActivity", Robolectric.buildActivity(LoginActivity.class, next).setup().get());
	}

	@Test
	public void savedTokenOpensHomeTabs() {
		// an earlier run: the seed user logged in (LoginActivity saved the token the stand-in issued) and bound a house
		WelvanixTestSupport.login("13800000001", "123456");
		// Binding a house makes the home header show a plot name instead of the unbound
		// placeholder.
		WelvanixTestSupport.bindHouse();
		ActivityController<LoadActivity> controller = launch();
		// The counter is bumped after the controller is built but before setup(), so the splash
		// sees it when it is created.
		AppUtils.incrementCounter("welvanix", RuntimeEnvironment.getApplication(), true);
		Intent next = afterSplash(controller.setup().get());
		assertEquals(Jijiemarket.class.getName(), next.getComponent().getClassName());

		ShadowSandboxPackageManager.setSystemContext(RuntimeEnvironment.getApplication()); // tab hosts
		// Cleared so that waitFor can detect the home tab created by this launch.
		PropertyActivity.instance = null;
		ActivityController<Jijiemarket> homeController = Robolectric.buildActivity(Jijiemarket.class, next).setup();
		Jijiemarket home = homeController.get();
		WelvanixTestSupport.waitFor("home tab", () -> PropertyActivity.instance != null
				&& ((TextView) PropertyActivity.instance.findViewById(R.id.main_fruits_1_title)).length() > 0);
		assertEquals("翠湖小区", ((TextView) PropertyActivity.instance.findViewById(R.id.top_relative_tv)).getText().toString());
		show("Jijiemarket", home);
		// the tab pages, as Jijiemarket itself reaches them
		Activity[] tabs = {PropertyActivity.instance, NearByActivityThird.instance, MineActivity.instance};
		// The buttons line up by index with the tab activities and the pager pages.
		int[] buttons = {R.id.main_layout_home, R.id.main_layout_cart, R.id.main_layout_mine};
		ViewPager pager = home.findViewById(R.id.viewpager);
		for (int i = 0; i < tabs.length; i++) {
			home.findViewById(buttons[i]).performClick();
			idle();
			assertEquals(i, pager.getCurrentItem());
			assertNotNull(tabs[i]);
			// Each tab activity's decor view sits directly in the home's pager, which shows that
			// the pages are those activities' windows.
			assertEquals(pager, tabs[i].getWindow().getDecorView().getParent());
			show("Jijiemarket tab " + i + " " + tabs[i].getClass().getSimpleName(), tabs[i]);
		}
		Intent msg = new Intent("com.welvanix.main.PROPERTY_MSG");
		// The receivers for this broadcast are counted before teardown, to see how many the home
		// removes.
		int receivers = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(msg).size();
		homeController.pause().stop().destroy(); // leaving the app ends the tab pages and the home's receiver
		for (Activity tab : tabs) {
			assertTrue(tab.isDestroyed());
		}
		// Exactly one receiver goes away, so the home unregisters its own and leaves the others in
		// place.
		assertEquals(receivers - 1, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(msg).size());
	}

	@Test
	public void noTokenOpensLogin() {
		// No login has happened in this test, so no token is saved and the splash falls back to
		// the login screen.
		ActivityController<LoadActivity> controller = launch();
		AppUtils.incrementCounter("welvanix", RuntimeEnvironment.getApplication(), true);
		Intent next = afterSplash(controller.setup().get());
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void noNetworkShowsItsDialog() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With a null active network, the splash's connectivity check fails before it opens
		// anything.
		Shadows.shadowOf(cm).setActiveNetworkInfo(null);
		AppUtils.incrementCounter("welvanix", RuntimeEnvironment.getApplication(), true);
		LoadActivity load = launch().setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView message = dialog.findViewById(R.id.neirong);
		assertEquals("请先打开数据连接或WiFi", message.getText().toString());
		// Three seconds of looper time outlasts the 2 s fade-in, so the splash would have moved on
		// by now if the dialog did not hold it back.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull("opened a screen without a network", Shadows.shadowOf(load).getNextStartedActivity());
		assertFalse(load.isFinishing());
		// Confirming the dialog closes the splash and, with it, the app.
		dialog.findViewById(R.id.ok).performClick();
		assertTrue(load.isFinishing());
	}

	/** LoadActivity started the way the launcher starts the app. */
	private static ActivityController<LoadActivity> launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The manifest's launcher entry must exist and must be LoadActivity, or every start test
		// would begin from the wrong screen.
		assertNotNull("no launcher activity", intent);
		assertEquals(LoadActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(LoadActivity.class, intent);
	}

	/** Shows the splash, runs its 2 s fade-in and returns the screen it opens next. */
	private static Intent afterSplash(Activity load) {
		show("LoadActivity", load);
		// This takes at most 30 steps of 100 ms, which is 3 s of looper time, past the 2 s
		// fade-in; the loop stops as soon as a next screen is queued.
		for (int i = 0; i < 30 && Shadows.shadowOf(load).peekNextStartedActivity() == null; i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		System.out.println("splash: fade-in over, " + (load.isFinishing() ? "closed" : "still open"));
		Intent next = Shadows.shadowOf(load).getNextStartedActivity();
		assertNotNull("the splash opened nothing", next);
		assertTrue("the splash stays open", load.isFinishing());
		return next;
	}

	private static void idle() {
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	private static void show(String name, Activity activity) {
		StringBuilder sb = new StringBuilder();
		texts(activity.getWindow().getDecorView(), sb);
		System.out.println("screen: " + name + " — " + (sb.length() == 0 ? "(an image, no text)" : sb));
	}

	/** The texts of the shown views (buttons included; a web view by its address), in layout order. */
	private static void texts(View v, StringBuilder sb) {
		// Hidden views are skipped together with their children, and the walk stops once about 300
		// characters are collected, keeping the log line short.
		if (v.getVisibility() != View.VISIBLE || sb.length() > 300) {
			return;
		}
		// A web view has no text of its own, so its current address is logged instead.
		CharSequence t = v instanceof WebView ? "web page " + ((WebView) v).getUrl()
				: v instanceof TextView ? ((TextView) v).getText() : "";
		if (t.length() > 0) {
			sb.append(sb.length() > 0 ? " | " : "").append(t);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			texts(((ViewGroup) v).getChildAt(i), sb);
		}
	}
}
