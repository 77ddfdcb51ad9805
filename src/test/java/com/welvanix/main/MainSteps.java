package com.welvanix.main;

import static com.welvanix.WelvanixTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welvanix.gold.R;
import com.welvanix.push.WelvanixApplication;

import org.json.JSONObject;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.welvanix.WelvanixServer;

/** Steps the start, account and home job tests share. */
final class MainSteps {
	static final String ME = "13800000001";

	private MainSteps() {
	}

	static WelvanixApplication app() {
		return WelvanixApplication.instance;
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static boolean shown(Activity screen, int id) {
		return screen.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The next started screen, which must be of that class. */
	static Intent started(Class<?> screen) {
		Intent i = nextStarted();
		assertNotNull(screen.getSimpleName() + " not started", i);
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Hands a finished screen's result to the screen that started it for a result. */
	static void returnResult(Activity caller, Intent request, Activity done) {
		assertTrue(done.getClass().getSimpleName() + " still open", done.isFinishing());
		Shadows.shadowOf(caller).receiveResult(request, Shadows.shadowOf(done).getResultCode(), Shadows.shadowOf(done).getResultIntent());
		settle(20);
	}

	/** Taps a list row as a finger does. */
	static void tapRow(ListView list, int i) {
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		settle(20);
	}

	/** The text of the row the list shows for item i. */
	static String rowText(ListView list, int i, int id) {
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
	}

	/** Taps the view showing that label in the dialog shown last. */
	static void tapInDialog(String label) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		View v = find(d.getWindow().getDecorView(), label);
		assertNotNull(label + " not in the dialog", v);
		v.performClick();
		settle(20);
	}

	static View find(View v, String label) {
		if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), label);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** Taps the field, waits for the picker its reply brings and picks item i. */
	static String pick(Activity screen, int field, int i) {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		click(screen, field);
		waitFor("picker", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
		settle(20);
		return text(screen, field);
	}

	/** Plot, then city row and plot row in ChooseCityActivity, then building, unit and room in MyHouseSecond. */
	static com.welvanix.mine.MyHouseSecond chooseRoom(ChooseCityActivity city, int cityRow, int plotRow, int building, int unit, int room) {
		ListView cities = city.findViewById(R.id.activity_choosecity_listView);
		ListView plots = city.findViewById(R.id.activity_choosecity_listView2);
		waitFor("cities", () -> cities.getAdapter() != null);
		tapRow(cities, cityRow);
		tapRow(plots, plotRow);
		com.welvanix.mine.MyHouseSecond house = open(com.welvanix.mine.MyHouseSecond.class, started(com.welvanix.mine.MyHouseSecond.class));
		pick(house, R.id.building_relative_edit, building);
		pick(house, R.id.unit_relative_edit, unit);
		pick(house, R.id.room_relative_edit, room);
		return house;
	}

	/** The office binds the user to 阳光花园 1号楼1单元101 and posts two unpaid bills. */
	static void bound(WelvanixServer s, String mobile) throws Exception {
		s.user(mobile).put("plot_id", "1").put("doorplate_id", "3").put("status", "1").put("key", "k3");
		for (int i = 0; i < 2; i++) {
			s.add("bills", new JSONObject().put("plot_id", "1").put("doorplate_id", "3").put("status", "0").put("order_amount", "176.50"));
		}
	}

	/** Logs in (when asked) and opens the home screen as LoginActivity does; returns its first tab once loaded. */
	static PropertyActivity home(boolean loggedIn) {
		if (loggedIn) {
			login(ME, "123456");
		}
		PropertyActivity.instance = null;
		open(Jijiemarket.class, null);
		waitFor("home tab", () -> PropertyActivity.instance != null && !text(PropertyActivity.instance, R.id.main_fruits_1_title).isEmpty());
		return PropertyActivity.instance;
	}
}
