/*
 * Robolectric tests for carpool rides, vehicle records and the service grid. Each test seeds the
 * shared server object with server.add and drives the screens through the same helpers. It then
 * reads the server back with rows, whose indexes follow insertion order. p9 keeps an
 * ActivityController so it can pause and resume the vehicle list, which makes the list show new
 * and edited rows. addVehicle repeats the add flow once per vehicle.
 */
package com.welvanix.property;

import static com.welvanix.WelvanixTestSupport.*;
import static com.welvanix.property.PropertyTestSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.welvanix.browser.MessageBrowser;
import com.welvanix.gold.R;
import com.welvanix.mine.MyPool;
import com.welvanix.propertyfunc.PropertyLaw;
import com.welvanix.propertyfunc.PropertyLawAdd;
import com.welvanix.propertyfunc.PropertyLawAlert;
import com.welvanix.propertyfunc.PropertyMore;
import com.welvanix.propertyfunc.PropertyPool;
import com.welvanix.propertyfunc.PropertyPoolAdd;
import com.welvanix.propertyfunc.PropertyPoolInfo;
import com.welvanix.push.WelvanixApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.welvanix.WelvanixServer;

/** Carpool, vehicle records and the 'more' grid (screens nothing in the app opens: started from their intents). */
@RunWith(RobolectricTestRunner.class)
public class PropertyCarJobsTest {

	/** P8: browse rides of both kinds (two pages), comment and reply on one, post a ride, see it in mine. */
	@Test
	public void p8Carpool() throws Exception {
		WelvanixServer server = server();
		JSONObject me = loginBound(server);
		// Ten rides of mine in plot 2; the list shows only the other plot's rides, and these
		// appear later under my own rides.
		for (int i = 1; i <= 10; i++) {
			server.add("cars", o("user_id", me.get("id"), "plot_id", "2", "from", "旧小区" + i, "to", "公司", "start_time", "2026-11-01 08:00:00",
					"car_type", "", "type", "0", "desc", "", "road", "", "add_time", "1700000000"));
		}
		String other = server.user("13800000002").getString("id");
		// Eleven offers from another user in plot 1; counting ids from 1 after my ten, these get
		// ids 11 to 21.
		for (int i = 1; i <= 11; i++) {
			server.add("cars", o("user_id", other, "plot_id", "1", "from", "起点" + i, "to", "淄博站", "start_time", "2026-12-20 08:00:00", "car_type",
					"轿车", "type", "0", "desc", "可带三人", "road", "华光路", "add_time", "1700000000"));
		}
		// One request of type "1", so the other kind of list has exactly one row.
		server.add("cars", o("user_id", other, "plot_id", "1", "from", "阳光花园", "to", "济南", "start_time", "2026-12-21 07:30:00", "car_type", "",
				"type", "1", "desc", "求搭车", "road", "", "add_time", "1700000000"));
		// car_id "21" is the last offer added, "起点11", which is the ride opened below.
		server.add("carqa", o("car_id", "21", "user_id", other, "content", "还有座位吗", "parent_id", "0", "add_time", "1700000000"));

		PropertyPool pool = open(PropertyPool.class, null);
		ListView list = pool.findViewById(R.id.list);
		// The eleven plot-1 offers come ten on the first page and one on the second; "起点11" first
		// and "起点1" last show the list runs from the newest id down.
		waitFor("rides", () -> count(list) == 10);
		assertEquals("起点11", text(row(list, 0), R.id.pool_start));
		assertEquals("李姐", text(row(list, 0), R.id.pool_user_name));
		assertEquals("车辆信息", text(row(list, 0), R.id.pool_type));
		scrollToEnd(list);
		waitFor("second page", () -> count(list) == 11);
		assertEquals("起点1", text(row(list, 10), R.id.pool_start));

		// a ride's comments: one there, mine added, then a reply to it
		row(list, 0).performClick();
		PropertyPoolInfo info = follow(PropertyPoolInfo.class);
		ListView comments = info.findViewById(R.id.list);
		waitFor("comments", () -> count(comments) == 1);
		assertEquals("起点11", text(info.headerView, R.id.pool_start));
		info.headerView.findViewById(R.id.trade_comment).performClick();
		type(info, R.id.input_back, "我也去淄博站");
		click(info, R.id.bbs_submit);
		waitFor("commented", () -> count(comments) == 2);
		assertEquals("评论成功", lastToast());
		// Index 1 is the row just posted, after the seeded comment at index 0.
		JSONObject mine = server.rows("carqa").get(1);
		assertEquals("0", mine.getString("parent_id"));
		assertEquals("21", mine.getString("car_id"));
		row(comments, 1).findViewById(R.id.comment_reply).performClick();
		type(info, R.id.input_back, "还有两个座位");
		click(info, R.id.bbs_submit);
		// The server has a third row while the list still has two, so the reply is shown inside
		// the comment it answers rather than as a new row.
		waitFor("replied", () -> server.rows("carqa").size() == 3 && count(comments) == 2);
		assertEquals("1", server.rows("carqa").get(2).getString("parent_id"));
		// texts gathers every text in the row; a reply appears as name, full-width colon, content.
		waitFor("reply shown", () -> texts(row(comments, 1)).contains("王师傅：还有两个座位"));

		// the other kind
		click(pool, R.id.more);
		// The popup menu is reached through the screen's menuWindow field; pool_self switches the
		// list to the other kind.
		pool.menuWindow.getContentView().findViewById(R.id.pool_self).performClick();
		waitFor("requests", () -> count(list) == 1);
		assertEquals("需求信息", text(row(list, 0), R.id.pool_type));

		// post a ride, with its start time from the wheel
		click(pool, R.id.more);
		pool.menuWindow.getContentView().findViewById(R.id.pool_add).performClick();
		PropertyPoolAdd add = follow(PropertyPoolAdd.class);
		type(add, R.id.pool_start, "阳光花园");
		type(add, R.id.pool_end, "火车站");
		type(add, R.id.pool_middle, "人民路");
		click(add, R.id.car_button);
		type(add, R.id.pool_car, "白色轿车");
		click(add, R.id.pool_gotime);
		// The positive button accepts whatever time the wheel shows now, so only its format is
		// checked below.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle(20);
		String time = text(add, R.id.pool_gotime);
		assertTrue(time, time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
		type(add, R.id.pool_desc, "明早七点出发");
		click(add, R.id.gotopool);
		waitFor("posted", add::isFinishing);
		// Index 22 is the 23rd row: 10 + 11 + 1 seeded rides, then this one.
		JSONObject ride = server.rows("cars").get(22);
		assertEquals("阳光花园", ride.getString("from"));
		assertEquals("人民路", ride.getString("road"));
		assertEquals(time, ride.getString("start_time"));
		assertEquals("白色轿车", ride.getString("car_type"));
		assertEquals("0", ride.getString("type"));

		click(pool, R.id.more);
		pool.menuWindow.getContentView().findViewById(R.id.pool_my).performClick();
		MyPool my = follow(MyPool.class);
		ListView myList = my.findViewById(R.id.list);
		// My rides are my ten seeded ones plus the new one, paged ten then one, newest first.
		waitFor("my rides", () -> count(myList) == 10);
		assertEquals("火车站", text(row(myList, 0), R.id.pool_end));
		scrollToEnd(myList);
		waitFor("my second page", () -> count(myList) == 11);
		assertEquals("旧小区1", text(row(myList, 10), R.id.pool_start));
	}

	/** P9: vehicle records added (two), listed, one edited, one deleted. */
	@Test
	public void p9Vehicles() throws Exception {
		WelvanixServer server = server();
		loginBound(server);
		// The controller is kept instead of using open so the screen can be paused and resumed
		// later; each resume reloads the list.
		ActivityController<PropertyLaw> screen = Robolectric.buildActivity(PropertyLaw.class).setup();
		PropertyLaw law = screen.get();
		// With no vehicles stored, the screen says so in a dialog rather than in the list.
		waitFor("no vehicles yet", () -> dialogTexts().contains("您还没有添加车辆"));
		addVehicle(law, 0, "C1234", "654321", "大众");
		addVehicle(law, 1, "D5678", "112233", "解放");
		assertEquals("添加成功", lastToast());
		JSONObject saved = server.rows("vehicles").get(0);
		// The stored plate gets a "c" before what was typed, so "C1234" is saved as "cC1234"; type
		// index 0 is saved as "小型汽车".
		assertEquals("cC1234", saved.getString("car_no"));
		assertEquals("小型汽车", saved.getString("car_type"));
		assertEquals("654321", saved.getString("body_num"));
		// No province is entered, yet the stored row has one.
		assertEquals("山东省", saved.getString("province"));

		screen.pause().resume();
		ListView list = law.findViewById(R.id.list);
		waitFor("vehicles", () -> count(list) == 2);
		View first = row(list, 0);
		// The second vehicle added is first in the list, so the list runs newest first; type index
		// 1 shows as "大型汽车".
		assertEquals("cD5678", text(first, R.id.law_number));
		assertEquals("大型汽车", text(first, R.id.law_type));
		assertEquals("解放", text(first, R.id.law_brand));

		first.findViewById(R.id.law_edit).performClick();
		PropertyLawAlert edit = follow(PropertyLawAlert.class);
		assertEquals("cD5678", text(edit, R.id.law_number));
		type(edit, R.id.law_brand, "东风");
		click(edit, R.id.gotolaw);
		waitFor("edited", edit::isFinishing);
		assertEquals("修改成功", lastToast());
		// The edited vehicle is the second row stored, index 1.
		assertEquals("东风", server.rows("vehicles").get(1).getString("car_brand"));
		screen.pause().resume();
		ListView again = law.findViewById(R.id.list);
		waitFor("edited row", () -> count(again) == 2 && text(row(again, 0), R.id.law_brand).equals("东风"));

		// List row 1 is the first vehicle added, so after deleting it only "cD5678" remains on the
		// server.
		row(again, 1).findViewById(R.id.law_delete).performClick();
		waitFor("deleted", () -> count(again) == 1);
		assertEquals(1, server.rows("vehicles").size());
		assertEquals("cD5678", server.rows("vehicles").get(0).getString("car_no"));
	}

	/**
	 * Adds one vehicle through the add screen. The type is chosen by its index in the dialog the
	 * type field opens, then the fields are filled and sent. It returns once that screen finishes,
	 * so calls run one after another.
	 */
	private static void addVehicle(PropertyLaw law, int type, String plate, String frame, String brand) {
		click(law, R.id.add_law);
		PropertyLawAdd add = follow(PropertyLawAdd.class);
		click(add, R.id.law_type);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(type);
		type(add, R.id.law_number, plate);
		type(add, R.id.law_frame, frame);
		type(add, R.id.law_brand, brand);
		click(add, R.id.gotolaw);
		waitFor("vehicle added", add::isFinishing);
	}

	/** P10: the 'more' grid; a service not open yet says so, a web service opens with my token. */
	@Test
	public void p10MoreGrid() throws Exception {
		loginBound(server());
		PropertyMore more = open(PropertyMore.class, null);
		GridView grid = more.findViewById(R.id.grid);
		// Both the adapter and three laid-out children are needed before getChildAt can be used.
		waitFor("services", () -> grid.getAdapter() != null && grid.getChildCount() == 3);
		assertEquals("物业通知", text(grid.getChildAt(0), R.id.more_name));
		assertEquals("水果", text(grid.getChildAt(2), R.id.more_name));
		// A service that is not open yet only shows a toast; nextStarted being null shows that no
		// screen was started.
		grid.getChildAt(1).performClick();
		assertEquals("尚未开通", lastToast());
		assertNull(nextStarted());
		grid.getChildAt(2).performClick();
		Intent page = started(MessageBrowser.class);
		// The web service's URL is the page address with the current token appended as
		// accessToken.
		assertEquals("http://www.shop.example/property/PropertyRecharge/fruit?accessToken=" + WelvanixApplication.instance.getToken(),
				page.getStringExtra("url"));
	}
}
