/*
 * Robolectric tests for the guards and empty states under the laundry journeys. They cover the
 * home's city and order status, the one-time agreement, input checks on booking and address forms,
 * empty lists, and a refused coupon exchange. Each test seeds the backend through helpers, drives
 * the screens, and checks the toast shown. Where a request must not be sent, it waits with
 * `settle` and then checks that the backend table is unchanged. Order rows are live, so setting a
 * status on one and then pausing and resuming the screen makes the home load it again.
 */
package com.welvanix.washing;

import static com.welvanix.WelvanixTestSupport.click;
import static com.welvanix.WelvanixTestSupport.lastToast;
import static com.welvanix.WelvanixTestSupport.login;
import static com.welvanix.WelvanixTestSupport.nextStarted;
import static com.welvanix.WelvanixTestSupport.open;
import static com.welvanix.WelvanixTestSupport.server;
import static com.welvanix.WelvanixTestSupport.settle;
import static com.welvanix.WelvanixTestSupport.type;
import static com.welvanix.WelvanixTestSupport.waitFor;
import static com.welvanix.washing.LaundrySteps.address;
import static com.welvanix.washing.LaundrySteps.dialog;
import static com.welvanix.washing.LaundrySteps.follow;
import static com.welvanix.washing.LaundrySteps.homeScreen;
import static com.welvanix.washing.LaundrySteps.order;
import static com.welvanix.washing.LaundrySteps.pastOrders;
import static com.welvanix.washing.LaundrySteps.row;
import static com.welvanix.washing.LaundrySteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvanix.browser.ProtocalBrowser;
import com.welvanix.gold.R;
import com.welvanix.propertyfunc.WashActivity;
import com.welvanix.push.WelvanixApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.welvanix.WelvanixServer;
import unnamed.AddressItem;

/** The rules the laundry jobs rest on: the home's city and order status, the agreement, input checks, empty lists, refusals. */
@RunWith(RobolectricTestRunner.class)
public class LaundryRulesTest {
	/**
	 * The login used by every test and the key for `server.user(ME)`.
	 */
	private static final String ME = "13800000001";

	/** The district picks the city; an open order blocks booking and its status follows the laundry; the agreement comes once; no slides, no ad. */
	@Test
	public void homeFollowsDistrictOrderAndAgreement() throws Exception {
		WelvanixServer s = server();
		String token = login(ME, "123456");
		// An order with status "2" counts as open: the home shows 已收件 and refuses a new booking.
		JSONObject open = order(token, address(token, "4", "王强", "泉城路200号"), "2");
		// `homeScreen` returns a controller, so the home can be paused and resumed to load the
		// order status again.
		ActivityController<WashActivity> screen = homeScreen("历下区");
		WashActivity home = screen.get();
		// District 历下区 selects city 济南市, id "2", in the application singleton.
		assertEquals("济南市", home.cityText.getText().toString());
		assertEquals("2", WelvanixApplication.instance.getCity().getId());
		assertEquals("已收件", home.actionText.getText().toString());
		click(home, R.id.image_text);
		assertEquals("您还有订单未完成！", lastToast());
		assertNull(nextStarted());

		// Status 4 shows 正在派送. Status 5 ends the order, and the home offers 一键下单 again.
		open.put("status", "4");
		screen.pause().resume();
		waitFor("the status", () -> "正在派送".contentEquals(home.actionText.getText()));
		open.put("status", "5");
		screen.pause().resume();
		waitFor("the status", () -> "一键下单".contentEquals(home.actionText.getText()));

		// The first tap shows the agreement; cancel only closes it. After ok is pressed once
		// (reached through `image_ad`), tapping `image_text` opens `BookActivity` directly, so the
		// agreement is not shown again.
		click(home, R.id.image_text);
		ProtocalBrowser refused = follow(ProtocalBrowser.class);
		click(refused, R.id.cancel);
		assertTrue(refused.isFinishing());
		assertNull(nextStarted());
		click(home, R.id.image_ad);
		click(follow(ProtocalBrowser.class), R.id.ok);
		follow(BookActivity.class);
		click(home, R.id.image_text);
		follow(BookActivity.class);

		// With no slides in the seed, a newly opened home starts nothing when the ad text is
		// tapped.
		s.seed().getJSONObject("laundry").put("slides", new JSONArray());
		WashActivity bare = homeScreen("历下区").get();
		click(bare, R.id.text_ad);
		assertNull(nextStarted());
	}

	/** Booking: login first; bags stay within 1–3; a time and an address are needed; nothing is sent before. */
	@Test
	public void bookingChecksInput() throws Exception {
		WelvanixServer server = server();
		// A guest sees the log-in panel instead of the booking form, and ok only shows a toast.
		BookActivity guest = open(BookActivity.class, null);
		assertEquals(View.VISIBLE, guest.findViewById(R.id.gotologin).getVisibility());
		assertEquals(View.GONE, guest.findViewById(R.id.book).getVisibility());
		click(guest, R.id.ok);
		assertEquals("您还没有登录，请先登录！", lastToast());

		String token = login(ME, "123456");
		address(token, "1", "王强", "华光路88号3号楼");
		BookActivity book = open(BookActivity.class, null);
		waitFor("addresses", () -> book.listView.getAdapter() != null);
		assertEquals("请保持电话畅通，取件员会提前联系您。", ((TextView) book.findViewById(R.id.ellipsize_text)).getText().toString());
		// The count starts at 1. Minus is refused at 1, and of the three presses of plus the first
		// two give 2 and 3 while the third is refused, so the field stays at 3.
		click(book, R.id.minus);
		assertEquals("数量不能小于1袋！", lastToast());
		click(book, R.id.plus);
		click(book, R.id.plus);
		click(book, R.id.plus);
		assertEquals("数量不能大于3袋！", lastToast());
		assertEquals("3", book.quantityEdit.getText().toString());

		click(book, R.id.check_address);
		assertEquals("上门时间不能为空！", lastToast());
		click(book, R.id.book_time);
		// Pressing ok without spinning takes the first entry of each wheel, the 08:00-10:00 slot.
		book.timePopup.getContentView().findViewById(R.id.ok).performClick();
		assertEquals("08:00-10:00", book.timeText.getText().toString());
		click(book, R.id.check_address);
		assertEquals("请选择地址！", lastToast());
		// The wait gives any request that was sent time to reach the backend before the table is
		// checked as empty.
		settle(300);
		assertEquals(0, server.rows("l_orders").size());
	}

	/** Address forms: each empty field has its message and nothing is stored; a guest is asked to log in; no addresses shows the hint. */
	@Test
	public void addressFormsCheckInput() throws Exception {
		WelvanixServer server = server();
		AddressActivity guest = open(AddressActivity.class, null);
		assertEquals(View.VISIBLE, guest.findViewById(R.id.gotologin).getVisibility());
		click(guest, R.id.add_address);
		assertEquals("您还没有登录，请先登录！", lastToast());

		String token = login(ME, "123456");
		homeScreen("张店区");
		AddressActivity none = open(AddressActivity.class, null);
		waitFor("the hint", () -> none.findViewById(R.id.address_null).getVisibility() == View.VISIBLE);

		AddAddress add = open(AddAddress.class, null);
		waitFor("regions", () -> AddAddress.getRegions(add).size() == 3);
		String[] messages = { "收货人不能为空！", "手机号码不能为空！", "所在区域不能为空", "街道地址不能为空" };
		int[] fields = { R.id.add_name, R.id.add_tel, R.id.add_region, R.id.add_street };
		// Each pass presses ok, expects the message for the first empty field, then fills that
		// field, so the next pass reports the following field. Field 2 (the region) gets the text
		// "张店区".
		for (int i = 0; i < messages.length; i++) {
			click(add, R.id.ok);
			assertEquals(messages[i], lastToast());
			type(add, fields[i], i == 2 ? "张店区" : "王强");
		}

		address(token, "1", "王强", "华光路88号3号楼");
		JSONObject stored = server.rows("l_addresses").get(0);
		Bundle data = new Bundle();
		// An `AddressItem` is built from the stored row and passed as the serializable extra
		// "data", which is what `EditAddress` opens with.
		data.putSerializable("data", new AddressItem(stored.getString("id"), "王强", stored.getString("add_time"), "淄博市", "张店区",
				"华光路88号3号楼", "13900000000", "1", "1"));
		EditAddress edit = open(EditAddress.class, new Intent().putExtras(data));
		type(edit, R.id.add_name, "");
		click(edit, R.id.ok);
		assertEquals("收货人不能为空！", lastToast());
		settle(300);
		assertEquals(1, server.rows("l_addresses").size());
		// `stored` is the live row, so it would show the blank name if the edit had been sent.
		assertEquals("王强", stored.getString("real_name"));
	}

	/** No orders shows the laundry's words; an empty review is not sent; an empty board and an unanswered review. */
	@Test
	public void ordersAndReviewsWhenEmpty() throws Exception {
		WelvanixServer server = server();
		String token = login(ME, "123456");
		OrderActivity orders = open(OrderActivity.class, null);
		TextView empty = orders.findViewById(R.id.order_null);
		waitFor("the empty list", () -> empty.getVisibility() == View.VISIBLE);
		assertEquals("您还没有洗衣订单", empty.getText().toString());

		WashRemark board = open(WashRemark.class, null);
		waitFor("the empty board", () -> board.listView.getVisibility() == View.GONE);
		// An empty board hides the list and shows its message in a dialog.
		assertEquals("暂无评价", ((TextView) dialog().findViewById(R.id.neirong)).getText().toString());

		// The single past order is seeded without a review, so the review screen below has
		// something to review.
		pastOrders(token, address(token, "1", "王强", "华光路88号3号楼"), 1, false);
		AddOrderRemark remark = open(AddOrderRemark.class, new Intent().putExtra("order_id", "1"));
		click(remark, R.id.remark_ok);
		assertEquals("评论内容不能为空！", lastToast());
		settle(300);
		assertEquals(0, server.rows("l_words").size());

		type(remark, R.id.remark_edit, "很好");
		click(remark, R.id.remark_ok);
		waitFor("reviewed", remark::isFinishing);
		WashRemark one = open(WashRemark.class, null);
		waitFor("the review", () -> one.listView.getAdapter() != null);
		row(one.listView, 0).performClick();
		WashRemarkInfo info = follow(WashRemarkInfo.class);
		// The wait lets the detail load. With no reply, the reply block stays hidden.
		settle(500);
		assertEquals("很好", info.wordView.getText().toString());
		assertEquals(View.GONE, info.findViewById(R.id.linear1).getVisibility());
	}

	/** Too few points: the laundry refuses and nothing changes; no coupons yet says so. */
	@Test
	public void exchangeNeedsPoints() throws Exception {
		WelvanixServer server = server();
		login(ME, "123456");
		// 60 points are fewer than the 90 that the first coupon cost in the jobs test, so the
		// exchange is refused.
		server.user(ME).put("point", 60);
		homeScreen("张店区");
		WashExchange exchange = open(WashExchange.class, null);
		waitFor("coupons", () -> exchange.listView.getAdapter() != null);
		assertEquals("10元洗衣券", text(row(exchange.listView, 0), R.id.coupon_title));
		row(exchange.listView, 0).findViewById(R.id.coupon_exchange).performClick();
		waitFor("the answer", () -> "积分不足".equals(lastToast()));
		assertEquals("60", exchange.scoreView.getText().toString());
		assertEquals("剩余：30张", text(row(exchange.listView, 0), R.id.coupon_number));
		assertEquals(60, server.user(ME).getInt("point"));
		assertEquals(0, server.rows("l_mycoupons").size());

		WashScore score = open(WashScore.class, null);
		// With no coupons, the screen's message dialog appears and the list gets no adapter.
		waitFor("the answer", () -> dialog().findViewById(R.id.neirong) != null);
		assertEquals("您还没有优惠券", ((TextView) dialog().findViewById(R.id.neirong)).getText().toString());
		assertNull(score.listView.getAdapter());
	}
}
