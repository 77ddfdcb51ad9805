package com.welvanix.main;

import static com.welvanix.WelvanixTestSupport.*;
import static com.welvanix.main.MainSteps.*;
import static org.junit.Assert.*;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.webkit.WebView;

import com.welvanix.androidJS.JsActivity;
import com.welvanix.androidJS.JsObject;
import com.welvanix.browser.MessageBrowser;
import com.welvanix.browser.MyBrowser;
import com.welvanix.browser.ProtocalBrowser;
import com.welvanix.browser.WelvanixBrowser;
import com.welvanix.gold.R;
import com.welvanix.goods.GoodInfo;
import com.welvanix.propertyfunc.PropertyPay;
import com.welvanix.push.JpushActivity;
import com.welvanix.push.MyReceiver;
import com.welvanix.push.TestActivity;
import com.welvanix.washing.BookActivity;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import standin.welvanix.WelvanixServer;
import unnamed.ActivityHelper2;
import unnamed.AppUtils;

/** Push (MyReceiver, TestActivity, ConnectionChangeReceiver, exception reports) and the web page screens. */
@RunWith(RobolectricTestRunner.class)
public class PushAndWebJobsTest {
	/**
	 * Action carried by the custom messages MyReceiver passes on; forwarded() keeps only
	 * broadcasts with this action, so other broadcasts sent during the test are ignored.
	 */
	private static final String FORWARD = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";

	@Test
	public void pushOpenedNotificationShowsItsAlert() {
		// The alert extra is the text the alert screen must show; the message id rides along as
		// the receiver gets it from the push service.
		Intent push = new Intent(ActivityHelper2.ACTION_NOTIFICATION_OPENED).putExtra(ActivityHelper2.EXTRA_ALERT, "本周六上午停水检修")
				.putExtra(ActivityHelper2.EXTRA_MSG_ID, "m1");
		new MyReceiver().onReceive(app(), push);
		Intent open = started(TestActivity.class);
		// A screen started from the application context rather than an activity needs
		// FLAG_ACTIVITY_NEW_TASK, so the test checks the receiver set it.
		assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		TestActivity alert = open(TestActivity.class, open);
		assertEquals("本周六上午停水检修", text(alert, R.id.jpush_content));
		click(alert, R.id.jpush_button);
		// The screen's only button closes the alert.
		assertTrue(alert.isFinishing());
	}

	@Test
	public void pushCustomMessageGoesOnOnlyWhileItsScreenShows() {
		MyReceiver receiver = new MyReceiver();
		// None of these five actions may start a screen or forward anything here, including
		// MESSAGE_RECEIVED while JpushActivity is not showing.
		for (String action : new String[] { ActivityHelper2.ACTION_REGISTRATION_ID, ActivityHelper2.ACTION_NOTIFICATION_RECEIVED,
				ActivityHelper2.ACTION_RICHPUSH_CALLBACK, ActivityHelper2.ACTION_CONNECTION_CHANGE, ActivityHelper2.ACTION_MESSAGE_RECEIVED }) {
			receiver.onReceive(app(), message(action, "hello", "{\"k\":\"v\"}"));
		}
		assertNull(nextStarted());
		assertTrue(forwarded().isEmpty()); // JpushActivity not shown: the message is dropped

		// setup() takes JpushActivity through create, start and resume so that it counts as
		// showing; only after this are custom messages forwarded.
		Robolectric.buildActivity(JpushActivity.class).setup();
		receiver.onReceive(app(), message(ActivityHelper2.ACTION_MESSAGE_RECEIVED, "hello", "{\"k\":\"v\"}"));
		// The extras of this second message are not JSON, and the test expects the forwarded
		// intent to carry no extras field at all.
		receiver.onReceive(app(), message(ActivityHelper2.ACTION_MESSAGE_RECEIVED, "bye", "not json"));
		List<Intent> sent = forwarded();
		assertEquals(2, sent.size());
		assertEquals("hello", sent.get(0).getStringExtra("message"));
		assertEquals("{\"k\":\"v\"}", sent.get(0).getStringExtra("extras"));
		assertEquals("bye", sent.get(1).getStringExtra("message"));
		assertFalse(sent.get(1).hasExtra("extras"));
	}

	@Test
	public void connectionChangeNotificationLeadsToSplash() throws Exception {
		Application a = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
		// With the default active network, this broadcast makes the app post notification id 1;
		// settle lets the receiver run first.
		a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		settle(20);
		Notification n = Shadows.shadowOf(nm).getNotification(1);
		assertNotNull("no notification", n);
		assertEquals("集街商城", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		PendingIntent tap = n.contentIntent;
		// getSavedIntent exposes the intent wrapped by the PendingIntent, so its target, action
		// and category can be checked before it is sent.
		Intent saved = Shadows.shadowOf(tap).getSavedIntent();
		assertEquals(LoadActivity.class.getName(), saved.getComponent().getClassName());
		assertEquals(Intent.ACTION_MAIN, saved.getAction());
		assertTrue(saved.hasCategory(Intent.CATEGORY_LAUNCHER));
		// Sending the pending intent acts as the user's tap and must start LoadActivity.
		tap.send();
		started(LoadActivity.class);

		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		Shadows.shadowOf(cm).setActiveNetworkInfo(null); // the network goes: the notification goes too
		a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		settle(20);
		// A size of zero means the notification posted above was cancelled once the network went
		// away.
		assertEquals(0, Shadows.shadowOf(nm).size());
	}

	@Test
	public void exceptionReportReachesTheStandIn() throws Exception {
		WelvanixServer s = server();
		s.seed().getJSONObject("home").put("fruits", new JSONArray()); // a home reply the screen can't read
		login(ME, "123456");
		open(Jijiemarket.class, null);
		// The report is sent asynchronously, so the test waits for the row instead of reading it
		// at once.
		waitFor("report", () -> !s.rows("exceptions").isEmpty());
		JSONObject report = s.rows("exceptions").get(0);
		assertEquals("YOUR_APP_NAME", report.getString("app_name"));
		assertEquals("1.0", report.getString("version"));
		assertTrue(report.getString("exception").contains("JSONException"));
		assertTrue(report.getString("exception").contains("PropertyActivity"));
	}

	@Test
	public void messageBrowserShowsTheTitleAndClosesOnPaySuccess() throws Exception {
		server();
		LoginActivity login = open(LoginActivity.class, null);
		// Tapping the protocol link on the login screen opens MessageBrowser.
		click(login, R.id.login_protocol);
		MessageBrowser page = open(MessageBrowser.class, started(MessageBrowser.class));
		WebView web = page.findViewById(R.id.message_wv);
		// The latest dialog is the loading dialog shown while the page loads; loadPage ends the
		// load, which must hide it and take the title from the page.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		loadPage(web);
		assertFalse(loading.isShowing());
		assertEquals("用户协议", text(page, R.id.message_titleText));
		String help = "http://www.shop.example/property/index.php/PropertyCommon/userHelp";
		// A false return lets the WebView load the link itself, so getUrl afterwards is the help
		// page.
		assertFalse(Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, help));
		assertEquals(help, web.getUrl());
		loadPage(web);
		assertEquals("帮助中心", text(page, R.id.message_titleText));
		assertFalse(page.isFinishing());
		// A URL containing mallpay_success closes the screen instead of being shown.
		Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.shop.example/mallpay_success?order=1");
		assertTrue(page.isFinishing());
	}

	@Test
	public void welvanixBrowserControls() throws Exception {
		server();
		String first = "http://www.shop.example/property/index.php/PropertyCommon/good?good_id=1";
		String second = "http://www.shop.example/property/index.php/PropertyCommon/userHelp";
		// WelvanixBrowser loads its "url" extra as the first page.
		WelvanixBrowser page = open(WelvanixBrowser.class, new Intent().putExtra("url", first));
		WebView web = page.findViewById(R.id.wv);
		loadPage(web);
		assertEquals("烟台苹果", text(page, R.id.titleText));
		assertFalse(Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, second)); // a plain link stays here
		loadPage(web);
		assertEquals("帮助中心", text(page, R.id.titleText));
		// With two pages loaded, back returns to the first page and forward returns to the second.
		click(page, R.id.goback);
		assertEquals(first, web.getUrl());
		click(page, R.id.goforward);
		assertEquals(second, web.getUrl());
		click(page, R.id.gorefresh);
		// Refresh must call reload exactly once.
		assertEquals(1, Shadows.shadowOf(web).getReloadInvocations());
		click(page, R.id.more_actions);
		assertTrue(page.popupWindow.isShowing());
		// The share item hides the popup and hands the current URL to another app through an
		// ACTION_VIEW intent.
		page.popupWindow.getContentView().findViewById(R.id.share).performClick(); // 在浏览器中查看
		assertFalse(page.popupWindow.isShowing());
		Intent view = nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(second, view.getDataString());
		// a goods link in the query form opens the goods screen
		assertTrue(Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.mall.example/goods.php?good_id=3"));
		// The good_id query value becomes the GoodInfo extra, and because the link is overridden
		// the WebView stays on the help page.
		assertEquals("3", started(GoodInfo.class).getStringExtra("good_id"));
		assertEquals(second, web.getUrl());
		click(page, R.id.back);
		assertTrue(page.isFinishing());
	}

	@Test
	public void protocalBrowserAgreeOpensBookingCancelCloses() throws Exception {
		server();
		Intent agreement = new Intent().putExtra("url", "http://laundry.example/index.php?m=Common&a=policy"); // as WashActivity opens it
		ProtocalBrowser page = open(ProtocalBrowser.class, agreement);
		loadPage(page.findViewById(R.id.message_wv));
		assertEquals("洗衣服务协议", text(page, R.id.message_titleText));
		// Cancel closes the screen without starting booking, and the value incrementCounter gives
		// for "flag" stays 0.
		click(page, R.id.cancel);
		assertTrue(page.isFinishing());
		assertNull(nextStarted());
		assertEquals(0, AppUtils.incrementCounter("flag", page, false));

		page = open(ProtocalBrowser.class, agreement);
		// OK starts BookActivity, closes the agreement and leaves 1 under "flag".
		click(page, R.id.ok);
		started(BookActivity.class);
		assertTrue(page.isFinishing());
		assertEquals(1, AppUtils.incrementCounter("flag", page, false)); // agreed: next time straight to booking
	}

	@Test
	public void myBrowserShowsItsTitleAndLoading() throws Exception {
		server();
		// The "text" extra is the title shown at once, before the page finishes loading.
		Intent i = new Intent().putExtra("url", "http://www.shop.example/property/index.php/PropertyCommon/score").putExtra("text", "积分规则");
		MyBrowser page = open(MyBrowser.class, i);
		assertEquals("积分规则", text(page, R.id.titleText));
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		loadPage(page.findViewById(R.id.wv));
		assertFalse(loading.isShowing());
		click(page, R.id.back);
		assertTrue(page.isFinishing());
	}

	@Test
	public void jsPageFinishClosesThePayScreen() throws Exception {
		server();
		// The bill extras PropertyPay is opened with: two order ids, their total, the plot name
		// and a combined order id.
		Bundle bills = new Bundle();
		bills.putString("order_id", "1,2");
		bills.putString("total_fee", "353.00");
		bills.putString("plot_name", "阳光花园");
		bills.putString("orderid", "1A2");
		PropertyPay pay = open(PropertyPay.class, new Intent().putExtras(bills));
		JsActivity js = open(JsActivity.class, null);
		// The second argument is the name the JavaScript bridge is registered under; the test
		// looks the bridge up by that same name.
		js.LoadUrl("http://www.shop.example/property/index.php/PropertyCommon/userHelp", "jijie");
		assertEquals("http://www.shop.example/property/index.php/PropertyCommon/userHelp", js.webView.getUrl());
		JsObject bridge = (JsObject) Shadows.shadowOf(js.webView).getJavascriptInterface("jijie");
		Object page = bridge.returnfinish(); // what the page's script calls: jijie.returnfinish().pageFinish()
		// The object returned by returnfinish has no type the test can name, so pageFinish is
		// found and called by reflection; setAccessible allows the call even when that class is
		// not public.
		Method finish = page.getClass().getMethod("pageFinish");
		finish.setAccessible(true);
		finish.invoke(page);
		// pageFinish closes the pay screen, not the JsActivity that hosts the page.
		assertTrue(pay.isFinishing());
		assertFalse(js.isFinishing());
	}

	private static Intent message(String action, String text, String extras) {
		// Every extra any of the push actions might read is filled in, so each receiver branch
		// finds its fields whichever action is sent.
		return new Intent(action).putExtra(ActivityHelper2.EXTRA_MESSAGE, text).putExtra(ActivityHelper2.EXTRA_EXTRA, extras)
				.putExtra(ActivityHelper2.EXTRA_REGISTRATION_ID, "reg-1").putExtra(ActivityHelper2.EXTRA_NOTIFICATION_ID, 7)
				.putExtra(ActivityHelper2.EXTRA_CONNECTION_CHANGE, true);
	}

	/** The custom messages MyReceiver passed on. */
	private static List<Intent> forwarded() {
		// Collects in sending order, so index 0 is the first message forwarded.
		List<Intent> out = new java.util.ArrayList<>();
		for (Intent i : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (FORWARD.equals(i.getAction())) {
				out.add(i);
			}
		}
		return out;
	}
}
