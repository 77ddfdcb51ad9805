package com.lanvelix.cyberpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.lanvelix.cbframework.securitykeyboard.SecurityKeyboardView;
import com.lanvelix.cyberpay.assist.ui.LoginActivity;
import com.lanvelix.cyberpay.assist.ui.MainPayActivity;

import standin.cyberpay.CyberPayServer;
import standin.cyberpay.Store;
import unnamed.AppEnvironment;
import unnamed.AppState;
import unnamed.LoginResponse;
import unnamed.PayUserInfo;
import unnamed.ResourceIds;
import unnamed.ServerConfig;
import unnamed.SessionManager;

/** One CyberPay stand-in per test, the SDK as a fresh process sees it, and the steps a user takes. */
class PaySupport {
	final CyberPayServer server;
	/** Result codes the SDK handed back to the merchant app. */
	final List<String> results = new ArrayList<String>();
	/** The seeded user who logs in (password abc123). */
	String loginName = "13800138000";

	PaySupport() throws Exception {
		server = CyberPayServer.start(0);
		ServerConfig.setServerUrl(server.url());
		Field state = AppEnvironment.class.getDeclaredField("state");
		state.setAccessible(true);
		state.setInt(AppEnvironment.getInstance(), -1); // a new process inits again
		AppState.setUser(new PayUserInfo());
		AppState.currentCard = AppState.defaultCard = AppState.cardInfo = null;
		AppState.commonCards.clear();
		AppState.bankCards.clear();
		AppState.cardList.clear();
		AppState.payType = 0;
		AppState.payResultCode = "";
		AppState.payCallback = code -> results.add(code);
	}

	void stop() {
		server.stop();
	}

	/** The seeded user logs in, as the login screen does it. */
	void login() throws Exception {
		JSONObject req = new JSONObject().put("LGNNAME", loginName).put("PWD", "abc123").put("LGNTYPE", "11");
		LoginResponse resp = LoginResponse.fromJson(ServerConfig.post("login", req));
		assertEquals("000000", resp.getCode());
		AppState.setUser(AppState.userInfo.update(resp.getData()));
	}

	/** A merchant app starts the payment of an order; the SDK asks for a login, then returns to its pay screen. */
	MainPayActivity pay(String orderNo) throws Exception {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), MainPayActivity.class)
				.putExtra("resource", "otherclient").putExtra("data", "{\"MERID\":\"M0001\",\"ORDERNO\":\"" + orderNo + "\"}");
		Activity first = launch(MainPayActivity.class, start);
		next(LoginActivity.class, false);
		assertTrue(first.isFinishing());
		login();
		return launch(MainPayActivity.class, AppState.returnIntent);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The pay screen once settled in a mode (1 common card, 3 bank card) offering the card ending in tail. */
	MainPayActivity payScreen(String orderNo, int mode, String tail) throws Exception {
		MainPayActivity pay = pay(orderNo);
		for (int i = 0; i < 2; i++) { // mode 3 is also passed on the way to mode 1
			until("mode " + mode, () -> MainPayActivity.getPayMode(pay) == mode && !loading());
			settle();
		}
		assertTrue(text(pay, ResourceIds.id.CARDINFO_TEXTVIEW).endsWith(tail));
		return pay;
	}

	/** The card number entry, reached from the common card by "use another card". */
	MainPayActivity numberEntry(String orderNo) throws Exception {
		MainPayActivity pay = payScreen(orderNo, 1, "1234");
		click(pay, ResourceIds.id.PAYCOMMON_CPC_ADDCARD);
		return pay;
	}

	static void enterCard(Activity pay, String cardNo) {
		type(pay, ResourceIds.id.BANKCOMMONCARD_INPUT_CARDNUMBER, cardNo);
		click(pay, ResourceIds.id.CARDNUMBER_CONFIRM);
	}

	/** The input page of a new card typed on the pay screen of order 20240001. */
	<T extends Activity> T newCard(Class<T> page, String cardNo) throws Exception {
		enterCard(numberEntry("20240001"), cardNo);
		return next(page, true);
	}

	/** Requests the SMS code for the page's phone and types what the stand-in sent. */
	void smsCode(Activity page, String mobile) {
		click(page, ResourceIds.id.vercode_send);
		until("SMS code", () -> !SessionManager.getInstance().getVaId().isEmpty());
		type(page, ResourceIds.id.vercode_input, sms(mobile));
	}

	static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return a;
	}

	/** Waits for the screen a flow opens next; opens it when asked to. */
	static <T extends Activity> T next(Class<T> cls, boolean open) {
		until("start of " + cls.getSimpleName(), () -> started() != null);
		Intent i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return open ? launch(cls, i) : null;
	}

	static Intent started() {
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
	}

	static void idle() {
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper while background tasks answer, until the condition holds (10 s at most). */
	static void until(String what, BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets started requests finish, for checks that nothing happened. */
	static void settle() {
		for (int i = 0; i < 30; i++) {
			idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull("no view " + id, v);
		v.performClick();
		idle();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Types into a secure field: a touch opens its keyboard, then its keys are pressed. */
	static void typeSecure(Activity a, int id, String text) {
		EditText field = (EditText) a.findViewById(id);
		long t = System.currentTimeMillis();
		field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
		SecurityKeyboardView kb = keyboard(a.getWindow().getDecorView());
		assertNotNull("no keyboard for " + id, kb);
		for (char c : text.toCharArray()) {
			Button key = key(kb, String.valueOf(c));
			if (key == null && key(kb, "#+123") != null) { // digits are on the symbol keys
				key(kb, "#+123").performClick();
				key = key(kb, String.valueOf(c));
			}
			assertNotNull("no key " + c, key);
			key.performClick();
		}
		idle();
	}

	private static SecurityKeyboardView keyboard(View v) {
		if (v instanceof SecurityKeyboardView && v.getVisibility() == View.VISIBLE) {
			return (SecurityKeyboardView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				SecurityKeyboardView k = keyboard(((ViewGroup) v).getChildAt(i));
				if (k != null) {
					return k;
				}
			}
		}
		return null;
	}

	private static Button key(View v, String label) {
		if (v instanceof Button && v.isShown() && label.contentEquals(((Button) v).getText())) {
			return (Button) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = key(((ViewGroup) v).getChildAt(i), label);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	/** The message dialog on top (not the waiting dialog), or null. */
	static Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Dialog d = shown.get(i);
			if (!(d instanceof ProgressDialog) && d.isShowing()) {
				return d;
			}
		}
		return null;
	}

	/** The SDK's waiting dialog is up. */
	static boolean loading() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof ProgressDialog && d.isShowing()) {
				return true;
			}
		}
		return false;
	}

	static String dialogText() {
		Dialog d = dialog();
		if (d instanceof AlertDialog) {
			return String.valueOf(Shadows.shadowOf((AlertDialog) d).getMessage());
		}
		return d == null ? null : ((TextView) d.findViewById(ResourceIds.id.dialog_message)).getText().toString();
	}

	/** Waits for a message dialog and returns its text. */
	static String awaitDialog() {
		until("a dialog", () -> dialog() != null);
		return dialogText();
	}

	static void press(int which) {
		((AlertDialog) dialog()).getButton(which).performClick();
		idle();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The SMS code the stand-in sent to a mobile (and holds until it is used). */
	String sms(String mobile) {
		synchronized (server.store) {
			String code = null;
			for (Store.SmsCode c : server.store.smsCodes.values()) {
				if (c.mobile.equals(mobile)) {
					code = c.code;
				}
			}
			return code;
		}
	}

	/** The demo user's cards in the stand-in. */
	List<JSONObject> cards() {
		return server.store.userByMobile("13800138000").cards;
	}

	JSONObject order(String orderNo) {
		synchronized (server.store) {
			return server.store.order("M0001", orderNo);
		}
	}
}
