/*
 * Walks a merchant payment through the SDK against a local CyberPayServer, checking each hop: the
 * order intent into MainPayActivity, the hand-off to LoginActivity's tabs, the shown tab's screen,
 * and the return intent that queries and shows the order. The screens pass the merchant id, order
 * number and return intent to each other through static AppState. Because start-up and order
 * queries finish off the main thread, waitForStart and the order loop sleep and pump the main
 * looper until results appear. show and texts print each screen's visible text to the console.
 */
package com.lanvelix.cyberpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.lanvelix.cyberpay.assist.ui.LoginActivity;
import com.lanvelix.cyberpay.assist.ui.LoginLanveLixActivity;
import com.lanvelix.cyberpay.assist.ui.MainPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowTabHost;

import standin.cyberpay.CyberPayServer;
import unnamed.AppState;
import unnamed.ResourceIds;
import unnamed.ServerConfig;

/** A merchant app's part: it starts CyberPay's MainPayActivity for its order; not logged in, the SDK opens its login tabs. */
@RunWith(RobolectricTestRunner.class)
public class MerchantExampleTest {
	@Test
	public void merchantOrderReachesLoginTabs() throws Exception {
		CyberPayServer server = CyberPayServer.start(0);
		// The server is started on port 0 and its url is set before any screen is built, so every
		// SDK request from the walk goes to it.
		ServerConfig.setServerUrl(server.url());
		try {
			walk();
		} finally {
			// Stopping in finally releases the server even when an assertion in walk fails.
			server.stop();
		}
	}

	private void walk() throws Exception {
		// what the merchant app does
		Intent pay = new Intent(RuntimeEnvironment.getApplication(), MainPayActivity.class);
		pay.putExtra("resource", "otherclient");
		pay.putExtra("data", "{\"MERID\":\"M0001\",\"ORDERNO\":\"20240001\"}");
		MainPayActivity main = Robolectric.buildActivity(MainPayActivity.class, pay).setup().get();
		show("MainPayActivity", main);

		Intent next = waitForStart(main);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// MainPayActivity finishes itself once it has started the login screen.
		assertTrue(main.isFinishing());
		// MERID and ORDERNO from the data extra reappear here in static AppState, joined as
		// "M0001/20240001".
		assertEquals("M0001/20240001", AppState.merchantId + "/" + AppState.orderNo);
		System.out.println("order passed on: MERID " + AppState.merchantId + ", ORDERNO " + AppState.orderNo);

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		idle();
		show("LoginActivity (tabs)", login);
		// Robolectric's TabHost keeps the tab specs without starting them: the shown tab is opened from its intent
		ShadowTabHost tabs = Shadows.shadowOf((TabHost) login.findViewById(android.R.id.tabhost));
		assertNotNull(tabs.getSpecByTag("personalbank"));
		assertNotNull(tabs.getSpecByTag("mobilebank"));
		// The current spec is the tab the user would see first; its intent is built into an
		// activity directly, because no tab activity is started.
		ShadowTabHost.ShadowTabSpec shown = Shadows.shadowOf(tabs.getCurrentTabSpec());
		Intent tab = shown.getContentAsIntent();
		assertEquals(LoginLanveLixActivity.class.getName(), tab.getComponent().getClassName());
		show("LoginActivity tab " + shown.getIndicatorLabel(), Robolectric.buildActivity(LoginLanveLixActivity.class, tab).setup().get());

		// after a login the SDK goes back to AppState.returnIntent; opened here as it is, it queries the order
		MainPayActivity back = Robolectric.buildActivity(MainPayActivity.class, AppState.returnIntent).setup().get();
		TextView orderNo = null;
		// Polls at most 100 times, 50 ms apart (about 5 s), for the order view; on a timeout
		// orderNo stays null and the assertNotNull below fails.
		for (int i = 0; i < 100 && (orderNo = back.findViewById(ResourceIds.id.PAY_NEW_ORDERNO)) == null; i++) {
			Thread.sleep(50);
			idle();
		}
		assertNotNull("the order was not shown", orderNo);
		TextView amount = back.findViewById(ResourceIds.id.MAIN_PAY_AMOUNT);
		show("MainPayActivity (return screen)", back);
		assertEquals("20240001", orderNo.getText().toString());
		assertTrue(amount.getText().toString(), amount.getText().toString().contains("10.00元"));
		System.out.println("order shown: " + orderNo.getText() + ", " + amount.getText());
	}

	/** Runs the main looper until the screen starts another one (its start-up runs on a thread). */
	private static Intent waitForStart(Activity activity) throws InterruptedException {
		// Same bound as the order loop; peek leaves the intent queued, and getNextStartedActivity
		// below then takes it.
		for (int i = 0; i < 100 && Shadows.shadowOf(activity).peekNextStartedActivity() == null; i++) {
			Thread.sleep(50);
			idle();
		}
		Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
		assertNotNull(activity.getClass().getSimpleName() + " opened nothing", next);
		return next;
	}

	private static void idle() {
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	private static void show(String name, Activity activity) {
		StringBuilder sb = new StringBuilder();
		texts(activity.getWindow().getDecorView(), sb);
		// An empty builder prints "(no text)" rather than a blank.
		System.out.println("screen: " + name + " — " + (sb.length() == 0 ? "(no text)" : sb));
	}

	private static void texts(View v, StringBuilder sb) {
		// Hidden subtrees are skipped. The 300-character cap is checked before appending, so the
		// output can pass 300 by one text.
		if (v.getVisibility() != View.VISIBLE || sb.length() > 300) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			// " | " goes only between texts, so "Pay" then "10.00元" becomes "Pay | 10.00元".
			sb.append(sb.length() > 0 ? " | " : "").append(((TextView) v).getText());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			texts(((ViewGroup) v).getChildAt(i), sb);
		}
	}
}
