/*
 * Drives the property screens through their refusals: taps made while logged out, form checks,
 * empty lists and the house pickers, each against a fresh server from server(). Each test opens
 * screens, types into them and clicks through the shared steps. It then reads back toasts, dialog
 * texts, view visibility and the server's rows to prove that a refused action stored nothing.
 * loginBound signs in with the user tied to a room in plot 1; a plain login is used where the user
 * must stay unbound. Started screens are taken one at a time with nextStarted, so a test drains or
 * skips the ones it does not check.
 */
package com.welvanix.property;

import static com.welvanix.WelvanixTestSupport.*;
import static com.welvanix.property.PropertyTestSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.welvanix.gold.R;
import com.welvanix.main.LoginActivity;
import com.welvanix.main.PropertyActivity;
import com.welvanix.mine.MyHouse;
import com.welvanix.mine.MyPool;
import com.welvanix.news.NewsCommunity;
import com.welvanix.propertyfunc.PropertyLaw;
import com.welvanix.propertyfunc.PropertyLawAdd;
import com.welvanix.propertyfunc.PropertyMessage;
import com.welvanix.propertyfunc.PropertyNews;
import com.welvanix.propertyfunc.PropertyPool;
import com.welvanix.propertyfunc.PropertyPoolAdd;
import com.welvanix.propertyfunc.PropertyPoolInfo;
import com.welvanix.propertyfunc.PropertyRepair;
import com.welvanix.propertyfunc.PropertyRepairAdd;
import com.welvanix.propertyfunc.PropertyServiceAdd;
import com.welvanix.propertyfunc.PropertyWordAdd;
import com.welvanix.propertyfunc.PropertyWordList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.welvanix.WelvanixServer;

/** The checks, empty states and refusals the property jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class PropertyRulesTest {

	/** Logged out, the home tiles refuse with a message and open nothing; the vehicle list sends you to log in. */
	@Test
	public void loggedOutIsSentAway() throws Exception {
		server();
		PropertyActivity home = open(PropertyActivity.class, null);
		// Takes one pending started screen off, so the assertNull inside the loop sees only what a
		// tile tap starts.
		nextStarted();
		// These five home tiles need a login; each must show the same not-logged-in toast and
		// start nothing.
		for (int tile : new int[] { R.id.property_msg, R.id.property_word, R.id.surround_service, R.id.property_repair, R.id.property_new }) {
			click(home, tile);
			assertEquals("您还没有登录，请先登录！", lastToast());
			assertNull(nextStarted());
		}
		// The vehicle screen checks the login as it opens rather than on a tap, and its message
		// differs from the tiles'. started() skips any other screens until it finds the login
		// screen.
		open(PropertyLaw.class, null);
		assertEquals("请先登录！", lastToast());
		assertNotNull(started(LoginActivity.class));
	}

	/** Forms refuse empty or malformed input with their message and send nothing. */
	@Test
	public void formsCheckInput() throws Exception {
		WelvanixServer server = server();
		loginBound(server);
		PropertyWordAdd word = open(PropertyWordAdd.class, null);
		// Input of only spaces must be refused like empty input.
		type(word, R.id.msg_content, "   ");
		click(word, R.id.msg_send);
		assertEquals("输入不能为空", lastToast());

		// Only the name is filled; the blank phone draws the same empty-input message.
		PropertyServiceAdd tel = open(PropertyServiceAdd.class, null);
		type(tel, R.id.input_name, "开锁");
		click(tel, R.id.submit);
		assertEquals("输入不能为空", lastToast());

		PropertyLawAdd law = open(PropertyLawAdd.class, null);
		// The checks run in the order plate, frame, type, brand. A 4- or 6-character plate fails
		// the 5-character rule, and a 5-character frame fails the 6-character rule. With both
		// right, the vehicle type, still unchosen, is the next refusal.
		String[][] laws = { { "1234", "123456", "大众", "车牌号不能为空或车牌号为5位!" }, { "123456", "123456", "大众", "车牌号不能为空或车牌号为5位!" },
				{ "12345", "12345", "大众", "车架后六位不能为空或车架号为6位！" }, { "12345", "123456", "大众", "车型不能为空！" } };
		for (String[] c : laws) {
			type(law, R.id.law_number, c[0]);
			type(law, R.id.law_frame, c[1]);
			type(law, R.id.law_brand, c[2]);
			click(law, R.id.gotolaw);
			assertEquals(c[3], lastToast());
		}
		// Item 4 of the type picker puts its label in the field; with the type chosen, an emptied
		// brand is the last check left.
		click(law, R.id.law_type);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		assertEquals("挂车", text(law, R.id.law_type));
		type(law, R.id.law_brand, "");
		click(law, R.id.gotolaw);
		assertEquals("品牌不能为空！", lastToast());

		PropertyPoolAdd pool = open(PropertyPoolAdd.class, null);
		// Start, destination and departure time are checked in that order; each case fills every
		// field before the one it leaves empty.
		String[][] pools = { { "", "火车站", "出发地不能为空！" }, { "阳光花园", "", "目的地不能为空！" }, { "阳光花园", "火车站", "出发时间不能为空" } };
		for (String[] c : pools) {
			type(pool, R.id.pool_start, c[0]);
			type(pool, R.id.pool_end, c[1]);
			click(pool, R.id.gotopool);
			assertEquals(c[2], lastToast());
		}
		// With a time given, the description is the only field still empty.
		type(pool, R.id.pool_gotime, "2026-12-20 08:00:00");
		click(pool, R.id.gotopool);
		assertEquals("描述不能为空", lastToast());
		// Waits so that any request sent by mistake would reach the server before the rows are
		// counted. tels is expected to hold 4 rows and the other tables none.
		settle(300);
		for (String t : new String[] { "words", "tels", "vehicles", "cars" }) {
			assertEquals(t, t.equals("tels") ? 4 : 0, server.rows(t).size());
		}
	}

	/** The repair form: a title of 1 to 10 characters, a description of 20 or more, a contact and a phone. */
	@Test
	public void repairFormChecks() throws Exception {
		WelvanixServer server = server();
		loginBound(server);
		PropertyRepairAdd add = open(PropertyRepairAdd.class, null);
		// The contact field is filled with the user's phone after the screen loads, so the test
		// waits for that before overwriting fields.
		waitFor("contact prefill", () -> text(add, R.id.contact_tel).equals(USER));
		// Twenty characters, the shortest description allowed; substring(1) below makes the
		// 19-character case.
		String desc20 = "一二三四五六七八九十一二三四五六七八九十";
		// An empty title and an 11-character title both fail. A 10-character title passes, so in
		// the third case the 19-character description is what gets refused.
		String[][] cases = { { "", desc20, "标题不能为空且不能长度不能超过10个" }, { "一二三四五六七八九十一", desc20, "标题不能为空且不能长度不能超过10个" },
				{ "一二三四五六七八九十", desc20.substring(1), "描述不能为空，且长度不能少于20个字符" } };
		for (String[] c : cases) {
			type(add, R.id.title, c[0]);
			type(add, R.id.des, c[1]);
			click(add, R.id.submit);
			assertEquals(c[2], lastToast());
		}
		type(add, R.id.des, desc20);
		// Clearing the contact field alone is enough to draw the contact message.
		type(add, R.id.contact_tel, "");
		click(add, R.id.submit);
		assertEquals("联系人和联系方式不能为空", lastToast());
		settle(300);
		assertEquals(0, server.rows("repairs").size());
		type(add, R.id.contact_tel, USER);
		click(add, R.id.submit);
		// The screen finishes only after a save, so this waits until the edge values of 10 and 20
		// characters are accepted.
		waitFor("ten characters and twenty pass", add::isFinishing);
		assertEquals("一二三四五六七八九十", server.rows("repairs").get(0).getString("title"));
		// A report sent without photos is stored with an empty images array.
		assertEquals("{\"images\":[]}", server.rows("repairs").get(0).getString("pictures"));
	}

	/** Empty lists say so: notices and messages with their tip, repairs, my rides, news, a ride without comments. */
	@Test
	public void emptyListsSaySo() throws Exception {
		WelvanixServer server = server();
		// Binds the user to plot 3. The notice with id 3 is moved to plot 9, so that, as the test
		// expects, plot 3 has no notices.
		loginBound(server).put("plot_id", "3");
		server.row("notices", "3").put("plot_id", "9");
		PropertyMessage notices = open(PropertyMessage.class, null);
		// An empty list shows the tip view with its message and a dialog, and hides the list.
		waitFor("no notices", () -> notices.findViewById(R.id.pay_tip).isShown());
		assertEquals("<<抱歉！ 目前您还没有物业通知>>", text(notices, R.id.toast));
		assertShown("没有物业通知", dialogTexts());
		assertFalse(notices.findViewById(R.id.list).isShown());

		PropertyWordList words = open(PropertyWordList.class, null);
		waitFor("no messages", () -> words.findViewById(R.id.pay_tip).isShown());
		assertEquals("<<抱歉！ 目前还没有社区留言>>", text(words, R.id.toast));
		assertShown("您还没有留言", dialogTexts());

		PropertyRepair repairs = open(PropertyRepair.class, null);
		// With no records, the repair list hides its declare image.
		waitFor("no repairs", () -> repairs.declareImage.getVisibility() == View.GONE);
		assertShown("您还没有报修记录", dialogTexts());

		MyPool my = open(MyPool.class, null);
		// With no rides of the user's own, a blank view is shown, and its add button opens the
		// new-ride form.
		waitFor("no rides of mine", () -> my.findViewById(R.id.bbs_blank).isShown());
		click(my, R.id.blank_add_bbs);
		assertNotNull(started(PropertyPoolAdd.class));

		PropertyNews news = open(PropertyNews.class, null);
		// The news screen is already open. Its first news row gets type 9, then init() reloads the
		// community tab, which then has nothing to show.
		server.rows("news").get(0).put("type", "9");
		NewsCommunity.instance.init();
		waitFor("no news", () -> NewsCommunity.instance.findViewById(R.id.toast).isShown());
		assertEquals("暂无新闻", text(NewsCommunity.instance, R.id.toast));
		assertNotNull(news);

		PropertyPool pool = open(PropertyPool.class, null);
		waitFor("no rides", () -> dialogTexts().contains("暂无拼车信息"));
		// count gives -1 when the list has no adapter and 0 for an empty adapter; both mean no
		// rides.
		assertTrue(count((ListView) pool.findViewById(R.id.list)) <= 0);

		// A ride of type 1 with no car and no route. The info screen gets the same fields as
		// extras, as a ride list row would pass them.
		JSONObject car = server.add("cars", o("user_id", "2", "plot_id", "3", "from", "泉城路", "to", "机场", "start_time", "2026-12-20 08:00:00",
				"car_type", "", "type", "1", "desc", "求拼车", "road", "", "add_time", "1700000000"));
		PropertyPoolInfo info = open(PropertyPoolInfo.class, new android.content.Intent().putExtra("car_id", car.getString("id"))
				.putExtra("user_name", "李姐").putExtra("user_image", "").putExtra("type", "1").putExtra("from", "泉城路").putExtra("to", "机场")
				.putExtra("road", "").putExtra("gotime", "2026-12-20 08:00:00").putExtra("car", "").putExtra("time", "1700000000")
				.putExtra("desc", "求拼车"));
		// Type 1 shows as a demand, so the car details row stays hidden. With no comments, the
		// list area is hidden and a toast says so.
		waitFor("no comments", () -> info.findViewById(R.id.main_content).isShown());
		assertEquals("暂无评论", lastToast());
		assertFalse(info.findViewById(R.id.list_linear).isShown());
		assertEquals("需求信息", text(info, R.id.pool_type));
		assertEquals("机场", text(info, R.id.pool_end));
		assertFalse(info.findViewById(R.id.car_linear).isShown());
		// Sending with an empty comment box is refused.
		click(info, R.id.bbs_submit);
		assertEquals("评论不能为空！", lastToast());
	}

	/** The house pickers go in order; a plot without rooms says so and offers the plots again. */
	@Test
	public void housePickersGoInOrder() throws Exception {
		WelvanixServer server = server();
		// A plain login leaves the user without a house, so every picker starts empty.
		login(USER, PASSWORD);
		// Plot 4 is added with no doorplates, so it has no rooms.
		server.add("plots", o("plot_id", "4", "city_id", "1", "plot_name", "新建小区", "address", "", "tel", "", "plot_logo", "", "description", ""));
		MyHouse house = open(MyHouse.class, null);
		int[] fields = { R.id.building_relative_edit, R.id.unit_relative_edit, R.id.room_relative_edit };
		// Building, unit and room each need the field before them; tapping one out of order names
		// the missing choice.
		String[] first = { "请先选择小区！", "请先选择楼号！", "请先选择单元号！" };
		for (int i = 0; i < fields.length; i++) {
			click(house, fields[i]);
			assertEquals(first[i], lastToast());
		}
		// Item 3 of the plot picker is the plot just added. The dialog is kept so the next wait
		// can tell a new one apart from it.
		android.app.Dialog plots = pickPlot(house, null, 3);
		assertEquals("新建小区", text(house, R.id.house_text));
		click(house, R.id.building_relative_edit);
		// Picking a building in a plot without rooms reopens the plot picker instead of listing
		// buildings.
		waitFor("plots offered again", () -> ShadowAlertDialog.getLatestAlertDialog() != plots);
		assertEquals("该物业暂时还没有房间可供选择，请重新选择小区", lastToast());
		// The reopened picker lists four plots, and the user's plot_id on the server stays empty.
		assertEquals(4, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
		assertEquals("", server.user(USER).getString("plot_id"));
	}

	/**
	 * Opens the plot picker and taps one item. Passing null as before accepts any dialog; passing
	 * the previous picker waits until a new one appears. Returns the picker that was tapped, so
	 * the caller can tell when the next dialog opens.
	 */
	private static android.app.Dialog pickPlot(MyHouse house, android.app.Dialog before, int item) {
		click(house, R.id.house_text);
		waitFor("plot picker", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
		android.app.Dialog d = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		settle(20);
		return d;
	}
}
