/*
 * Robolectric tests that each run one laundry journey end to end: `server()` starts a fresh
 * backend, `login` gives a token, and helpers such as `address`, `order` and `pastOrders` seed
 * rows before any screen opens. Each test then opens or follows activities, clicks and types,
 * waits with `waitFor` for the asynchronous answers, and checks both the views and the backend
 * rows. The JSON rows the helpers return are the backend's live rows, so the app's writes show up
 * in them and the tests' own edits change what the app loads next. `WelvanixApplication.instance`
 * holds the current city, which the home and the city wheel both read and write.
 */
package com.welvanix.washing;

import static com.welvanix.WelvanixTestSupport.click;
import static com.welvanix.WelvanixTestSupport.lastToast;
import static com.welvanix.WelvanixTestSupport.login;
import static com.welvanix.WelvanixTestSupport.nextStarted;
import static com.welvanix.WelvanixTestSupport.open;
import static com.welvanix.WelvanixTestSupport.server;
import static com.welvanix.WelvanixTestSupport.type;
import static com.welvanix.WelvanixTestSupport.waitFor;
import static com.welvanix.washing.LaundrySteps.address;
import static com.welvanix.washing.LaundrySteps.api;
import static com.welvanix.washing.LaundrySteps.clickText;
import static com.welvanix.washing.LaundrySteps.dialog;
import static com.welvanix.washing.LaundrySteps.follow;
import static com.welvanix.washing.LaundrySteps.following;
import static com.welvanix.washing.LaundrySteps.home;
import static com.welvanix.washing.LaundrySteps.last;
import static com.welvanix.washing.LaundrySteps.order;
import static com.welvanix.washing.LaundrySteps.pastOrders;
import static com.welvanix.washing.LaundrySteps.row;
import static com.welvanix.washing.LaundrySteps.scrollToEnd;
import static com.welvanix.washing.LaundrySteps.spin;
import static com.welvanix.washing.LaundrySteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvanix.browser.MessageBrowser;
import com.welvanix.browser.ProtocalBrowser;
import com.welvanix.gold.R;
import com.welvanix.main.PropertyActivity;
import com.welvanix.propertyfunc.WashActivity;
import com.welvanix.push.WelvanixApplication;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import kankan.wheel.widget.WheelView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.welvanix.WelvanixServer;

/** The laundry jobs L1–L7 and the laundry manager page, each as its user runs it against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LaundryJobsTest {
	/**
	 * The phone number each test logs in with; `server.user(ME)` later looks up the same user's
	 * row to check points and the stored city.
	 */
	private static final String ME = "13800000001";

	/** L1: the phone's fix opens the laundry home: city, order status, ad ticker, city wheel, price page. */
	@Test
	public void laundryHome() throws Exception {
		WelvanixServer server = server();
		login(ME, "123456");
		Application app = RuntimeEnvironment.getApplication();
		// Location permissions are granted before the home opens, so the screen can read the fix
		// set below.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(36.8131);
		fix.setLongitude(118.0549);
		fix.setTime(System.currentTimeMillis());
		// The fix is installed as the last known location of an enabled GPS provider, so it
		// already exists when the washing screen asks for it.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

		PropertyActivity property = open(PropertyActivity.class, null);
		click(property, R.id.property_washing);
		WashActivity home = follow(WashActivity.class);
		// no geocoder here: no district, so the laundry answers its first city
		waitFor("the laundry city", () -> "淄博市".contentEquals(home.cityText.getText()));
		assertEquals("一键下单", home.actionText.getText().toString());
		// The chosen city is kept in two places: the application singleton and the user's `l_city`
		// field on the backend.
		assertEquals("1", WelvanixApplication.instance.getCity().getId());
		assertEquals("1", server.user(ME).getString("l_city"));
		assertEquals("新用户首单立减5元", home.adText.getText().toString());
		// Advancing the main looper's clock by 3 seconds moves the ad ticker to its next slide.
		// With two slides, 0s shows the first, 3s the second and 6s the first again, which shows
		// that the ticker wraps around.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("每袋衣物统一价，上门取送", home.adText.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("新用户首单立减5元", home.adText.getText().toString());
		click(home, R.id.text_ad);
		assertEquals("http://laundry.example/index.php?m=Common&a=prices2", nextStarted().getStringExtra("url"));

		// `back_text` opens the city wheel popup. Spinning its `day` wheel to index 1 and pressing
		// ok selects the second city, whose id is "2", and closes the popup.
		click(home, R.id.back_text);
		spin((WheelView) home.popupWindow.getContentView().findViewById(R.id.day), 1);
		home.popupWindow.getContentView().findViewById(R.id.ok).performClick();
		assertEquals("2", WelvanixApplication.instance.getCity().getId());
		assertFalse(home.popupWindow.isShowing());

		click(home, R.id.text_price);
		Intent price = nextStarted();
		assertEquals(MessageBrowser.class.getName(), price.getComponent().getClassName());
		assertEquals("http://laundry.example/index.php?m=common&a=prices2", price.getStringExtra("url"));
	}

	/** L2: first booking: agreement, address, day and slot, bags, remark; the order shows in my orders. */
	@Test
	public void bookPickup() throws Exception {
		server();
		String token = login(ME, "123456");
		address(token, "1", "王强", "华光路88号3号楼");
		address(token, "2", "王强", "松龄路6号");
		WashActivity home = home("张店区");
		// The first booking goes through the agreement page. Its URL is read from the WebView's
		// shadow, and only pressing ok leads on to `BookActivity`.
		click(home, R.id.image_text);
		ProtocalBrowser agreement = follow(ProtocalBrowser.class);
		assertEquals("http://laundry.example/index.php?m=Common&a=policy",
				shadowOf((WebView) agreement.findViewById(R.id.message_wv)).getLastLoadedUrl());
		click(agreement, R.id.ok);
		BookActivity book = follow(BookActivity.class);
		// The addresses load asynchronously, so the adapter is null until the answer arrives.
		waitFor("addresses", () -> book.listView.getAdapter() != null);
		assertEquals(2, book.listView.getAdapter().getCount());
		// The addresses were added as "1" and then "2", and the list shows the newest first. Row 1
		// is therefore the first one added, which is why the order below stores `address_id` "1".
		View first = row(book.listView, 1);
		assertEquals("华光路88号3号楼", text(first, R.id.address));
		first.findViewById(R.id.address_item).performClick();

		click(book, R.id.book_time);
		View picker = book.timePopup.getContentView();
		// Day index 1 is tomorrow and slot index 2 is 12:00-14:00. Pressing ok without spinning
		// gives 08:00-10:00, as the rules test shows.
		spin((WheelView) picker.findViewById(R.id.day), 1);
		spin((WheelView) picker.findViewById(R.id.ampm), 2);
		picker.findViewById(R.id.ok).performClick();
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_YEAR, 1);
		// The expected day uses the "MMM dd" pattern in the default locale followed by 日. The
		// assertion shows that the screen renders tomorrow the same way, so the check holds in
		// whatever locale the test runs.
		String day = new SimpleDateFormat("MMM dd").format(tomorrow.getTime()) + "日";
		assertEquals(day, book.dayText.getText().toString());
		assertEquals("12:00-14:00", book.timeText.getText().toString());
		// The count starts at 1 bag, so one press of plus gives the stored quantity "2".
		click(book, R.id.plus);
		type(book, R.id.book_edit, "衬衫请单独洗");
		click(book, R.id.check_address);
		waitFor("the order", () -> "下单成功".equals(lastToast()));

		// `last` returns the newest row of the table, here the order just placed.
		JSONObject order = last("l_orders");
		assertEquals("1", order.getString("address_id"));
		// The stored `get_time` is the day text and the slot joined with no separator, for example
		// "…日12:00-14:00".
		assertEquals(day + "12:00-14:00", order.getString("get_time"));
		assertEquals("2", order.getString("quantity"));
		assertEquals("衬衫请单独洗", order.getString("word"));
		OrderActivity orders = follow(OrderActivity.class);
		// The list view becomes visible only once the orders have loaded.
		waitFor("my orders", () -> orders.findViewById(R.id.list).getVisibility() == View.VISIBLE);
		View mine = row((ListView) orders.findViewById(R.id.list), 0);
		assertEquals("未处理", text(mine, R.id.order_status));
		assertEquals("2袋", text(mine, R.id.order_quantity));
		assertEquals("上门时间：" + day + "12:00-14:00", text(mine, R.id.order_time));
	}

	/** L3: my addresses: add one with the region wheel, edit another, delete one. */
	@Test
	public void pickupAddresses() throws Exception {
		WelvanixServer server = server();
		String token = login(ME, "123456");
		// `address` returns the new row's id; it is kept so the edited row can be fetched at 335.
		// Region "3" is shown later as 周村区.
		String old = address(token, "3", "王强", "周村大街1号");
		WashActivity home = home("张店区");
		click(home, R.id.button_center);
		// A controller is kept here, unlike with `follow`, so the list screen can be paused and
		// resumed; that makes it load the addresses again after the add and edit screens finish.
		ActivityController<AddressActivity> screen = following(AddressActivity.class);
		AddressActivity list = screen.get();
		waitFor("my addresses", () -> list.listView.getAdapter() != null);
		assertEquals(1, list.listView.getAdapter().getCount());

		click(list, R.id.add_address);
		AddAddress add = follow(AddAddress.class);
		// The region wheel can be spun only after the city's three regions have loaded.
		waitFor("regions", () -> AddAddress.getRegions(add).size() == 3);
		type(add, R.id.add_name, "李红");
		type(add, R.id.add_tel, "13900000002");
		type(add, R.id.add_street, "华光路90号");
		click(add, R.id.add_region);
		// Region wheel index 1 is 淄川区, which is stored as `region_id` "2" with `city_id` "1".
		spin((WheelView) add.popupWindow.getContentView().findViewById(R.id.day), 1);
		add.popupWindow.getContentView().findViewById(R.id.ok).performClick();
		assertEquals("淄川区", ((TextView) add.findViewById(R.id.add_region)).getText().toString());
		click(add, R.id.ok);
		waitFor("saved", add::isFinishing);
		assertEquals("添加成功", lastToast());
		JSONObject added = last("l_addresses");
		assertEquals("李红 13900000002 华光路90号 2 1", added.getString("real_name") + " " + added.getString("tel") + " "
				+ added.getString("address") + " " + added.getString("region_id") + " " + added.getString("city_id"));

		screen.pause().resume();
		waitFor("two addresses", () -> list.listView.getAdapter() != null && list.listView.getAdapter().getCount() == 2);
		View newest = row(list.listView, 0);
		assertEquals("淄博市 淄川区 华光路90号", text(newest, R.id.city_name) + " " + text(newest, R.id.name) + " " + text(newest, R.id.address));
		// `order_left` on row 1 edits the older address ("周村大街1号"); the newest address is at row
		// 0.
		row(list.listView, 1).findViewById(R.id.order_left).performClick();
		EditAddress edit = follow(EditAddress.class);
		assertEquals("周村区", ((TextView) edit.findViewById(R.id.add_region)).getText().toString());
		waitFor("regions", () -> EditAddress.getRegions(edit).size() == 3);
		type(edit, R.id.add_street, "松龄路6号");
		click(edit, R.id.add_region);
		// Wheel index 0 selects region id "1", which the check at 336 confirms.
		spin((WheelView) edit.popupWindow.getContentView().findViewById(R.id.day), 0);
		edit.popupWindow.getContentView().findViewById(R.id.ok).performClick();
		click(edit, R.id.ok);
		waitFor("edited", edit::isFinishing);
		assertEquals("修改成功", lastToast());
		JSONObject edited = server.row("l_addresses", old);
		assertEquals("松龄路6号 1 王强", edited.getString("address") + " " + edited.getString("region_id") + " " + edited.getString("real_name"));

		screen.pause().resume();
		waitFor("two addresses", () -> list.listView.getAdapter() != null && list.listView.getAdapter().getCount() == 2);
		// `order_right` on row 0 deletes the newest address (李红's), which leaves only the edited
		// one, both on screen and in the table.
		row(list.listView, 0).findViewById(R.id.order_right).performClick();
		waitFor("deleted", () -> "删除成功".equals(lastToast()));
		waitFor("one address", () -> list.listView.getAdapter().getCount() == 1);
		assertEquals("松龄路6号", text(row(list.listView, 0), R.id.address));
		assertEquals(1, server.rows("l_addresses").size());
	}

	/** L4: my orders: cancel, confirm receipt and share, review, the second page, one order with its log. */
	@Test
	public void myOrders() throws Exception {
		WelvanixServer server = server();
		String token = login(ME, "123456");
		String address = address(token, "1", "王强", "华光路88号3号楼");
		pastOrders(token, address, 9, true);
		// The three new orders sit above the nine past ones, newest first. `fresh` (status 0) is
		// at row 0 with cancel, `delivering` at row 1, and `toReview` (status 5) at row 2 with the
		// review action.
		JSONObject toReview = order(token, address, "5"), delivering = order(token, address, "5"), fresh = order(token, address, "0");
		// The status is changed on the live row before the list opens, so the app loads it as 4
		// and offers confirm receipt.
		delivering.put("status", "4");
		WashActivity home = home("张店区");
		click(home, R.id.button_left);
		OrderActivity orders = follow(OrderActivity.class);
		ListView list = orders.findViewById(R.id.list);
		waitFor("my orders", () -> OrderActivity.getOrders(orders).size() == 10);
		assertEquals("取消订单", text(row(list, 0), R.id.order_action));
		assertEquals("确认收货", text(row(list, 1), R.id.order_action));
		assertEquals("评价", text(row(list, 2), R.id.order_action));
		// Past orders seeded by `pastOrders` show no action button at all.
		assertEquals(View.GONE, row(list, 3).findViewById(R.id.order_action).getVisibility());

		row(list, 0).findViewById(R.id.order_action).performClick();
		waitFor("cancelled", () -> "订单已取消".equals(lastToast()));
		// The cancel reaches the live row the test holds and sets its status to "-1".
		assertEquals("-1", fresh.getString("status"));
		// After the reload `delivering` is at row 0, so cancelled orders drop out of the list.
		// That leaves 9 + 3 − 1 = 11 orders: 10 on page one and 1 on page two.
		waitFor("reloaded", () -> OrderActivity.getOrders(orders).size() == 10 && "正在派送".equals(text(row(list, 0), R.id.order_status)));

		row(list, 0).findViewById(R.id.order_action).performClick();
		// Confirming receipt first asks in a dialog; 确定 confirms it, and the share chooser starts
		// before the success toast appears.
		clickText(dialog(), "确定");
		Intent share = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("www.community.example"));
		waitFor("received", () -> "已确认收货".equals(lastToast()));
		assertEquals("5", delivering.getString("status"));
		// The user's points become 10 after the receipt is confirmed.
		assertEquals(10, server.user(ME).getInt("point"));
		waitFor("reloaded", () -> OrderActivity.getOrders(orders).size() == 10 && "未评论".equals(text(row(list, 0), R.id.order_status)));

		// Row 1 is now `toReview`, so its action opens the review screen for that order, and
		// `is_praise` "1" lands on that row.
		row(list, 1).findViewById(R.id.order_action).performClick();
		AddOrderRemark remark = follow(AddOrderRemark.class);
		type(remark, R.id.remark_edit, "取送准时，洗得干净");
		click(remark, R.id.remark_ok);
		waitFor("reviewed", remark::isFinishing);
		assertEquals("评价成功", lastToast());
		assertEquals("1", toReview.getString("is_praise"));
		assertEquals("取送准时，洗得干净", last("l_words").getString("content"));

		waitFor("reloaded", () -> OrderActivity.getOrders(orders).size() == 10);
		// Scrolling to the end loads page two. It adds the single remaining order, and the
		// load-more button then reads that there is no more data.
		scrollToEnd(list);
		waitFor("page 2", () -> OrderActivity.getOrders(orders).size() == 11);
		assertEquals("没有更多数据了", OrderActivity.getLoadMoreButton(orders).getText().toString());

		// Row 0 is the order whose receipt was confirmed, so its log has two entries: submitted
		// and received.
		row(list, 0).performClick();
		OrderInfoActivity info = follow(OrderInfoActivity.class);
		waitFor("the order", () -> info.statusView.getText().length() > 0);
		assertEquals("未评论", info.statusView.getText().toString());
		assertEquals("王强 13900000000", info.nameView.getText() + " " + info.telView.getText());
		assertEquals("淄博市张店区华光路88号3号楼", info.addressView.getText().toString());
		assertEquals(2, info.listView.getAdapter().getCount());
		assertEquals("订单已提交", text(row(info.listView, 0), R.id.log_action));
		assertEquals("已确认收货", text(row(info.listView, 1), R.id.log_action));
		String time = text(row(info.listView, 0), R.id.log_time);
		// The log time is a relative day (today, yesterday, day before) or a month-and-day, then
		// two spaces, then hh:mm:ss, for example "今天  09:30:00".
		assertTrue(time, time.matches("(今天|昨天|前天|\\d+月\\d+日)  \\d\\d:\\d\\d:\\d\\d"));
	}

	/** L5: paying a laundry order by Alipay and by the UnionPay page, both answered unpaid. */
	@Test
	public void payOrder() throws Exception {
		WelvanixServer server = server();
		String token = login(ME, "123456");
		String id = order(token, address(token, "1", "王强", "华光路88号3号楼"), "0").getString("id");
		Intent intent = new Intent().putExtra("order_id", id);
		MoneyPay pay = open(MoneyPay.class, intent);
		assertEquals("订单编号：" + id, ((TextView) pay.findViewById(R.id.order_id)).getText().toString());
		click(pay, R.id.alipay);
		// The first payment button closes the screen once its answer arrives and reports the order
		// as unpaid.
		waitFor("the Alipay answer", pay::isFinishing);
		assertEquals("支付失败", lastToast());

		// A copy of the intent opens a second pay screen for the same order id.
		MoneyPay again = open(MoneyPay.class, new Intent(intent));
		click(again, R.id.union_pay);
		assertTrue(again.isFinishing());
		MessageBrowser browser = follow(MessageBrowser.class);
		// The web pay page URL carries both the order id and the login token.
		String url = "https://washing.example/index.php?m=PropertyUmspay&a=pay&order_id=" + id + "&accessToken=" + token;
		WebView web = (WebView) browser.findViewById(R.id.message_wv);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		String page;
		// The test fetches the URL itself to see the page. Doing so records a payment row on the
		// backend.
		try (InputStream in = new URL(url).openStream()) { // what the web view loads
			page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		assertTrue(page, page.contains("订单未支付") && page.contains("15.00元"));
		JSONObject payment = last("payments");
		assertEquals("umspay 0 15.00 " + id, payment.getString("channel") + " " + payment.getString("status") + " " + payment.getString("fee")
				+ " " + payment.getString("order_id"));
		// Exactly one payment row exists after both attempts, and it is the web channel's (status
		// 0, fee 15.00), so the first attempt recorded none.
		assertEquals(1, server.rows("payments").size());
	}

	/** L6: the reviews board over two pages, and a review with the laundry's reply. */
	@Test
	public void reviewsBoard() throws Exception {
		WelvanixServer server = server();
		String token = login(ME, "123456");
		pastOrders(token, address(token, "1", "王强", "华光路88号3号楼"), 11, true);
		// A reply is written straight onto the newest review row so the board and the detail page
		// can show it.
		last("l_words").put("is_reply", 1).put("reply_content", "感谢您的支持").put("reply_time", "1700000000");
		WashRemark board = open(WashRemark.class, null);
		waitFor("reviews", () -> board.listView.getAdapter() != null);
		assertEquals(10, board.listView.getAdapter().getCount());
		View top = row(board.listView, 0);
		// Row 0 is the newest review (the 11th), which is the one carrying the reply; row 1 shows
		// that it has none.
		assertEquals("王师傅 第11次洗衣，很干净 已回复", text(top, R.id.remark_name) + " " + text(top, R.id.remark_content) + " "
				+ text(top, R.id.remark_reply));
		assertEquals("未回复", text(row(board.listView, 1), R.id.remark_reply));
		scrollToEnd(board.listView);
		// The first page holds 10 reviews and the second adds the 11th.
		waitFor("page 2", () -> board.listView.getAdapter().getCount() == 11);

		row(board.listView, 0).performClick();
		WashRemarkInfo info = follow(WashRemarkInfo.class);
		assertEquals("王师傅:", info.nameView.getText().toString());
		assertEquals("第11次洗衣，很干净", info.wordView.getText().toString());
		waitFor("the reply", () -> "感谢您的支持".contentEquals(info.replyWordView.getText()));
		// `linear1` holds the reply and is shown only when one exists; the rules test sees it
		// hidden for an unanswered review.
		assertEquals(View.VISIBLE, info.findViewById(R.id.linear1).getVisibility());
		assertTrue(info.replyTimeView.getText().length() > 0);
	}

	/** L7: points for a coupon, then my coupons over two pages. */
	@Test
	public void coupons() throws Exception {
		WelvanixServer server = server();
		String token = login(ME, "123456");
		server.user(ME).put("point", 600);
		home("张店区");
		WashExchange exchange = open(WashExchange.class, null);
		waitFor("coupons", () -> exchange.listView.getAdapter() != null);
		assertEquals("600", exchange.scoreView.getText().toString());
		assertEquals(2, exchange.listView.getAdapter().getCount());
		row(exchange.listView, 0).findViewById(R.id.coupon_exchange).performClick();
		waitFor("exchanged", () -> "兑换成功".equals(lastToast()));
		// Coupon row 0 costs 600 − 510 = 90 points, and its stock drops from 30 to 29. The backend
		// stores it as coupon id "2".
		assertEquals("510", exchange.scoreView.getText().toString());
		assertEquals("剩余：29张", text(row(exchange.listView, 0), R.id.coupon_number));
		assertEquals(510, server.user(ME).getInt("point"));
		assertEquals("29", server.row("l_coupons", "2").getString("number"));
		JSONObject mine = last("l_mycoupons");
		assertEquals("10元洗衣券 满60元可用 0", mine.getString("title") + " " + mine.getString("prize") + " " + mine.getString("status"));

		for (int i = 0; i < 10; i++) {
			// Ten more coupons of id 1 are exchanged through the API directly. That makes 11
			// coupons of the user's own, so the list fills one page of 10 and page two adds 1.
			assertTrue(api(token, "m=PropertyCoupon&a=exchange&coupon_id=1").getBoolean("done"));
		}
		WashScore score = open(WashScore.class, null);
		waitFor("my coupons", () -> score.listView.getAdapter() != null);
		assertEquals(10, score.listView.getAdapter().getCount());
		View coupon = row(score.listView, 0);
		// Row 0 is the newest coupon, one of the id 1 exchanges. It is shown with the laundry
		// point's address and phone and as unused.
		assertEquals("5元洗衣券 满30元可用 地址：张店区华光路88号洗衣服务点 电话：0533-5550301 未使用", text(coupon, R.id.coupon_title) + " "
				+ text(coupon, R.id.coupon_prize) + " " + text(coupon, R.id.coupon_address) + " " + text(coupon, R.id.coupon_tel) + " "
				+ text(coupon, R.id.coupon_status));
		scrollToEnd(score.listView);
		waitFor("page 2", () -> score.listView.getAdapter().getCount() == 11);
	}

	/** The laundry manager page: the call asks first; cancel places no call. */
	@Test
	public void managerCall() throws Exception {
		server();
		login(ME, "123456");
		WashActivity home = home("张店区");
		click(home, R.id.button_right);
		ManagerActivity manager = follow(ManagerActivity.class);
		click(manager, R.id.manager_call);
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("是否拨打洗衣管家电话？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper lets the dialog's dismissal run before the test checks it.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ask.isShowing());
		// Cancelling starts nothing; only the positive button below leads to a call intent.
		assertNull(nextStarted());

		click(manager, R.id.manager_call);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:12345678900", call.getDataString());
	}
}
