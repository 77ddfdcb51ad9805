package com.lanvelix.cyberpay;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import com.lanvelix.cyberpay.assist.ui.LoginActivity;
import com.lanvelix.cyberpay.assist.ui.MainPayActivity;

import standin.cyberpay.Store;
import standin.cyberpay.Transaction;
import unnamed.AppSessionManager;
import unnamed.AppState;
import unnamed.PreferenceStore;
import unnamed.ResourceIds;

/** PaySupport plus what the account screens need: no saved logins, the requests the stand-in got, the login tabs. */
class AccountSupport extends PaySupport {
	/** Requests in the order received, each with its transaction under "_TRANS". */
	final List<JSONObject> sent = new ArrayList<JSONObject>();

	AccountSupport() throws Exception {
		PreferenceStore.getInstance().clear();
		ReflectionHelpers.setStaticField(AppSessionManager.class, "instance", null);
		AppState.activities.clear();
		AppState.activityMap.clear();
		AppState.activityRegistry.clear();
		AppState.openActivities.clear();
		AppState.rememberUser = AppState.rememberPersonal = AppState.rememberMobile = false;
		AppState.returnIntent = null;
		Map<String, Transaction> all = ReflectionHelpers.getField(server, "transactions");
		for (Map.Entry<String, Transaction> e : all.entrySet()) {
			final String name = e.getKey();
			final Transaction t = e.getValue();
			e.setValue((store, session, req) -> {
				synchronized (sent) {
					sent.add(new JSONObject(req.toString()).put("_TRANS", name));
				}
				return t.handle(store, session, req);
			});
		}
	}

	/** The last request of a transaction, or null. */
	JSONObject last(String trans) {
		synchronized (sent) {
			for (int i = sent.size() - 1; i >= 0; i--) {
				if (trans.equals(sent.get(i).optString("_TRANS"))) {
					return sent.get(i);
				}
			}
		}
		return null;
	}

	Store.User user(String loginName) {
		synchronized (server.store) {
			return server.store.userByLoginName(loginName);
		}
	}

	/** Adds a user to the stand-in. */
	Store.User addUser(String cstNo, String mobile, String password) {
		Store.User u = new Store.User();
		u.cstNo = cstNo;
		u.mobile = mobile;
		u.password = password;
		synchronized (server.store) {
			server.store.users.add(u);
		}
		return u;
	}

	/** The text of the captcha image the stand-in served last. */
	String captcha() {
		synchronized (server.store) {
			for (Store.Session session : server.store.sessions.values()) {
				if (!session.captcha.isEmpty()) {
					return session.captcha;
				}
			}
		}
		return null;
	}

	/** A merchant app starts a payment; the SDK opens its login tabs. */
	LoginActivity startPayment() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), MainPayActivity.class).putExtra("resource", "otherclient")
				.putExtra("data", "{\"MERID\":\"M0001\",\"ORDERNO\":\"20240001\"}");
		launch(MainPayActivity.class, start);
		return next(LoginActivity.class, true);
	}

	/** The intent of a login tab (the tab host starts no screens under Robolectric). */
	Intent loginTab(String tag) {
		TabHost host = (TabHost) startPayment().findViewById(android.R.id.tabhost);
		return Shadows.shadowOf(Shadows.shadowOf(host).getSpecByTag(tag)).getContentAsIntent();
	}

	/** Picks a login type in a bank login's popup, as a finger does. */
	static void pickLoginType(Activity a, int selector, String label) {
		click(a, selector);
		ListView list = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (label.equals(list.getAdapter().getItem(i))) {
				list.getAdapter().getView(i, null, list).performClick();
				idle();
				return;
			}
		}
		throw new AssertionError("no login type " + label);
	}

	/** Sends for an SMS code on a screen, waits for its VAID, and types the code the stand-in sent. */
	void smsCode(Activity a, String mobile, BooleanSupplier received) {
		click(a, ResourceIds.id.vercode_send);
		until("SMS code", received);
		String code = sms(mobile);
		assertNotNull("no SMS to " + mobile, code);
		type(a, ResourceIds.id.vercode_input, code);
	}

	/** Types a password of lower-case letters, then digits: the keys are labelled in capitals and type lower case without shift. */
	static void typePassword(Activity a, int id, String password) {
		typeSecure(a, id, ""); // opens the keyboard, which may still show its digits
		View letters = key(a.getWindow().getDecorView(), "ABC");
		if (letters != null) {
			letters.performClick();
		}
		typeSecure(a, id, password.toUpperCase());
	}

	/** The first view under root that matches. */
	static View find(View root, Predicate<View> match) {
		if (match.test(root)) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View v = find(((ViewGroup) root).getChildAt(i), match);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	/** A key of the shown security keyboard. */
	static View key(View root, String label) {
		return find(root, v -> v instanceof Button && v.isShown() && label.contentEquals(((Button) v).getText()));
	}

	/** Types name and password on the wallet login and presses login. */
	static void walletLogin(Activity a, String name, String password) {
		type(a, ResourceIds.id.login_name, name);
		typePassword(a, ResourceIds.id.login_password, password);
		click(a, ResourceIds.id.login_button);
	}
}
