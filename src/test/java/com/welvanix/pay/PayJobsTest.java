/*
 * Walks the bill-payment and wallet top-up flows. They run from the property home tab through
 * PayMentActivity's paid, unpaid and top-up tabs into PropertyPay and ChargePay, and on to the
 * WeChat, Alipay and web channels. Tests bind the house through bound() and follow each started
 * intent with started() and open(). Along the way they check labels, intent extras and the rows
 * the server holds. Every payment attempt here ends unpaid, so only() expects one payment row per
 * channel with status "0", and bills and wallet stay as they were.
 */
package com.welvanix.pay;

import static com.welvanix.WelvanixTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvanix.browser.MessageBrowser;
import com.welvanix.gold.R;
import com.welvanix.gold.wxapi.WXPayEntryActivity;
import com.welvanix.main.PayMentActivity;
import com.welvanix.main.PropertyActivity;
import com.welvanix.propertyfunc.ChargePay;
import com.welvanix.propertyfunc.PropertyOrderInfo;
import com.welvanix.propertyfunc.PropertyPay;
import com.welvanix.propertyfunc.PropertyHaspaid;
import com.welvanix.propertyfunc.PropertyPayResult;
import com.welvanix.propertyfunc.PropertyUnpay;
import com.welvanix.propertyfunc.SetRechargeMoney;
import com.welvanix.push.WelvanixApplication;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.welvanix.WelvanixServer;

/** P6 bills and their payment, P7 wallet top-up, through PayMentActivity's tabs and the payment screens. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
	/**
	 * The logged-in phone, plus the room and estate names the bound house is expected to show.
	 */
	static final String ME = "13800000001", ROOM = "A座1单元1101", PLOT = "翠湖小区";

	/** P6: the paid and unpaid tabs list the bills with their items and totals; a paid bill's detail; the unpaid ones go to PropertyPay. */
	@Test
	public void p6BillsTabsDetailAndPayScreen() throws Exception {
		WelvanixServer s = server();
		PropertyActivity home = bound();
		// the office records one more paid bill of the room
		s.add("bills", new JSONObject(bills(s, "1").get(0).toString()).put("remark", "2023年12月物业账单"));
		PayMentActivity pay = payment(home);
		View paid = shown(pay);
		ListView list = paid.findViewById(R.id.list);
		waitFor("paid bills", () -> list.getAdapter() != null);
		assertEquals("房间号： " + ROOM, text(paid, R.id.pay_name_tip));
		assertEquals(2, list.getAdapter().getCount());
		List<String> row = texts(row(list, 0));
		// Checked with containsAll because texts gathers every text in the row tree; 176.50 is
		// 120.00 + 36.50 + 20.00.
		assertTrue(row.toString(), row.containsAll(List.of(ROOM, "176.50元", "物业费：120.00元", "水费：36.50元", "电梯费：20.00元")));

		row(list, 1).performClick();
		PropertyOrderInfo info = open(PropertyOrderInfo.class, started(PropertyOrderInfo.class));
		assertEquals("户主：王强", text(info, R.id.user_name));
		assertEquals("物业名称：" + PLOT, text(info, R.id.property_name));
		assertEquals("用户房间号：" + ROOM, text(info, R.id.house_number));
		assertEquals("总价：176.50元", text(info, R.id.order_amount));
		assertEquals(List.of("物业费：120.00元", "水费：36.50元", "电梯费：20.00元"), texts(info.findViewById(R.id.order_item)));
		// The detail of a paid bill hides its pay button.
		assertEquals(View.GONE, info.findViewById(R.id.gotopay).getVisibility());

		PropertyPay payScreen = payScreen(pay);
		List<String> unpaidIds = new ArrayList<>();
		for (JSONObject b : bills(s, "0")) {
			// bills returns oldest first and the pay screen lists newest first, so each id goes to
			// the front. For unpaid ids 5 then 6, the extras would be "6,5" and "6A5", and the
			// label joins them with 、.
			unpaidIds.add(0, b.getString("id"));
		}
		Intent extras = payScreen.getIntent();
		assertEquals(String.join(",", unpaidIds), extras.getStringExtra("order_id"));
		assertEquals(String.join("A", unpaidIds), extras.getStringExtra("orderid"));
		assertEquals("物业名称：" + PLOT, text(payScreen, R.id.plot_name));
		assertEquals("账单编号：" + String.join("、", unpaidIds), text(payScreen, R.id.order_id));
		// 353.00 is the two unpaid bills of 176.50 each.
		assertEquals("总费用：353.00元", text(payScreen, R.id.total_money));
	}

	/** P6 by WeChat: the order is made for the bills' total, WeChat answers not paid; its answer screen asks the server and shows the failure. */
	@Test
	public void p6PayBillsByWeChat() throws Exception {
		WelvanixServer s = server();
		PropertyPay pay = payScreen(payment(bound()));
		click(pay, R.id.weixin_pay);
		// PropertyPay finishes once the order is handed to WeChat, so its finishing marks the
		// request's return.
		waitFor("sent to WeChat", pay::isFinishing);
		JSONObject order = only(s, "weixin");
		assertEquals("353.00", order.getString("fee"));
		assertEquals("物业缴费", order.getString("body"));
		// attach is 1, B, the user id, B, then the comma-joined bill ids; top-up orders start with
		// 2 instead.
		assertEquals("1B" + s.user(ME).getString("id") + "B" + pay.getIntent().getStringExtra("order_id"), order.getString("attach"));
		// The order number is kept on the application object, where it can be read after the
		// payment step.
		assertEquals(order.getString("out_trade_no"), WelvanixApplication.getInstance().getWx_pay_number());

		WXPayEntryActivity result = weChatAnswer();
		click(result, R.id.back);
		assertTrue(result.isFinishing());
		// The failed answer leaves both bills unpaid.
		assertEquals(2, bills(s, "0").size());

		// PropertyPayResult, opened without an intent, finishes from its close button.
		PropertyPayResult page = open(PropertyPayResult.class, null);
		click(page, R.id.close);
		assertTrue(page.isFinishing());
	}

	/** P6 by Alipay: the server signs the order, the Alipay client answers unpaid, the screen says so and closes. */
	@Test
	public void p6PayBillsByAlipay() throws Exception {
		WelvanixServer s = server();
		PropertyPay pay = payScreen(payment(bound()));
		click(pay, R.id.alipay);
		waitFor("Alipay answer", pay::isFinishing);
		// The Alipay client answers unpaid, so the screen shows a failure toast and finishes.
		assertEquals("支付失败", lastToast());
		JSONObject order = only(s, "alipay");
		assertEquals("353.00", order.getString("fee"));
		assertEquals("1B" + s.user(ME).getString("id") + "B" + pay.getIntent().getStringExtra("order_id"), order.getString("attach"));
	}

	/** P7: the top-up tab shows room and balance; 50 goes to ChargePay, paid by WeChat, the web page and Alipay, all unpaid. */
	@Test
	public void p7TopUpWallet() throws Exception {
		WelvanixServer s = server();
		// A starting balance lets the tab's display be checked; it is asserted unchanged at the
		// end.
		s.user(ME).put("wallet", "12.50");
		PayMentActivity pay = payment(bound());
		click(pay, R.id.chongzhi_pay);
		View tab = shown(pay);
		waitFor("wallet", () -> text(tab, R.id.wallet).equals("余额： 12.50"));
		assertEquals("房间号： " + ROOM, text(tab, R.id.room_name));

		ChargePay charge = charge(tab, "50");
		Intent extras = charge.getIntent();
		assertEquals(s.user(ME).getString("id"), extras.getStringExtra("user_id"));
		assertEquals(PLOT, extras.getStringExtra("plot_name"));
		// The screen shows the typed amount without decimals, while the order fee below has two.
		assertEquals("充值金额：50元", text(charge, R.id.total_money));
		click(charge, R.id.weixin_pay);
		waitFor("sent to WeChat", charge::isFinishing);
		JSONObject order = only(s, "weixin");
		assertEquals("50.00", order.getString("fee"));
		assertEquals("物业充值", order.getString("body"));
		// A top-up's attach is 2, B and the user id, with no bill ids.
		assertEquals("2B" + s.user(ME).getString("id"), order.getString("attach"));
		weChatAnswer();

		ChargePay byWeb = charge(tab, "50");
		click(byWeb, R.id.union_pay);
		// The web channel finishes ChargePay at once and opens MessageBrowser on an address
		// carrying the amount and the session token.
		assertTrue(byWeb.isFinishing());
		String url = started(MessageBrowser.class).getStringExtra("url");
		assertEquals("https://www.property-service.example/property/PropertyUmspay/chongzhi?money=50&accessToken="
				+ WelvanixApplication.getInstance().getToken(), url);
		// Fetching that address records a umspay payment of 50.00 and returns a page reporting the
		// order unpaid.
		assertTrue(fetch(url).contains("订单未支付"));
		assertEquals("50.00", only(s, "umspay").getString("fee"));

		ChargePay again = charge(tab, "50");
		click(again, R.id.alipay);
		waitFor("Alipay answer", again::isFinishing);
		assertEquals("支付失败", lastToast());
		// Three failed top-ups leave the wallet at 12.50.
		assertEquals("12.50", s.user(ME).getString("wallet"));
	}

	/** The 'please complete your details' answers: no house on every tab; a house with every bill paid. The amount rule. */
	@Test
	public void detailsMissingNoBillsAndAmountRule() throws Exception {
		WelvanixServer s = server();
		// Logged in without a bound house, every tab gives the complete-your-details answer.
		login(ME, "123456");
		PayMentActivity pay = payment(open(PropertyActivity.class, null));
		View paid = shown(pay);
		waitFor("paid answer", () -> paid.findViewById(R.id.pay_tip).getVisibility() == View.VISIBLE);
		assertEquals("请先完善信息！", text(paid, R.id.pay_name));
		assertEquals("<<抱歉！ 目前您还没有已支付账单>>", text(paid, R.id.toast));
		assertEquals("请先完善信息", dialogText());
		click(pay, R.id.zhangdan_pay);
		View unpaid = shown(pay);
		waitFor("unpaid answer", () -> unpaid.findViewById(R.id.pay_tip).getVisibility() == View.VISIBLE);
		assertEquals("请先完善信息！", text(unpaid, R.id.pay_name));
		// INVISIBLE rather than GONE, so the hidden total bar keeps its space in the layout.
		assertEquals(View.INVISIBLE, unpaid.findViewById(R.id.relativeLayout1).getVisibility());
		click(pay, R.id.chongzhi_pay);
		View top = shown(pay);
		waitFor("top-up answer", () -> text(top, R.id.wallet).equals("请先完善信息！"));
		// Without a house, the top-up pay button is made unclickable instead of showing an error.
		assertFalse(top.findViewById(R.id.gotopay).isClickable());

		// bound, and the office marks every bill paid
		pay.finish();
		// The first PayMentActivity is finished, and a new one is opened from the bound home tab.
		PropertyActivity home = bound();
		// Sets status "1" on each unpaid row the server returned, so the unpaid tab then has none
		// and shows its notice and dialog.
		for (JSONObject b : bills(s, "0")) {
			b.put("status", "1");
		}
		pay = payment(home);
		click(pay, R.id.zhangdan_pay);
		View none = shown(pay);
		waitFor("no unpaid bills", () -> none.findViewById(R.id.pay_tip).getVisibility() == View.VISIBLE);
		assertEquals("房间号： " + ROOM, text(none, R.id.pay_name_tip));
		assertEquals("<<您好！目前您还没有未支付账单>>", text(none, R.id.toast));
		assertEquals("您目前没有未缴账单", dialogText());

		click(pay, R.id.chongzhi_pay);
		View tab = shown(pay);
		waitFor("wallet", () -> tab.findViewById(R.id.gotopay).isClickable());
		// Each case sets the input, taps pay and expects its toast with no screen started: an
		// empty amount, 9 (below the 10 minimum), and an eleven-digit amount the format check
		// rejects.
		for (String[] c : new String[][] { { "", "支付不能为空！" }, { "9", "金额最低为10元" }, { "99999999999", "金额格式不正确" } }) {
			((TextView) tab.findViewById(R.id.input)).setText(c[0]);
			tab.findViewById(R.id.gotopay).performClick();
			assertEquals(c[1], lastToast());
			assertNull(nextStarted());
		}
		// 10, the minimum, is accepted and passed on as total_fee unchanged.
		assertEquals("10", charge(tab, "10").getIntent().getStringExtra("total_fee"));
	}

	/** The older screens from their intents: PropertyHaspaid, PropertyUnpay (to PropertyPay), SetRechargeMoney (to ChargePay). */
	@Test
	public void olderBillAndTopUpScreens() throws Exception {
		WelvanixServer s = server();
		bound();
		PropertyHaspaid history = open(PropertyHaspaid.class, null);
		ListView paid = history.findViewById(R.id.list);
		waitFor("paid bills", () -> paid.getAdapter() != null);
		// Opened on its own, PropertyHaspaid lists the one seeded paid bill.
		assertEquals(1, paid.getAdapter().getCount());
		assertEquals("房间号： " + ROOM, text(history, R.id.pay_name_tip));
		assertEquals("176.50元", text(row(paid, 0), R.id.item_status));

		PropertyUnpay unpay = open(PropertyUnpay.class, null);
		ListView unpaid = unpay.findViewById(R.id.list);
		waitFor("unpaid bills", () -> unpaid.getAdapter() != null);
		assertEquals(2, unpaid.getAdapter().getCount());
		assertEquals("总费用：353.00元", text(unpay, R.id.total_money));
		click(unpay, R.id.gotopay);
		assertTrue(unpay.isFinishing());
		Intent pay = started(PropertyPay.class);
		// order_id lists the unpaid ids newest first (bill 1, then bill 0), the same order the
		// tab's pay bar produces.
		assertEquals(bills(s, "0").get(1).getString("id") + "," + bills(s, "0").get(0).getString("id"), pay.getStringExtra("order_id"));
		assertEquals("353.00", pay.getStringExtra("total_fee"));
		assertEquals(PLOT, pay.getStringExtra("plot_name"));

		SetRechargeMoney top = open(SetRechargeMoney.class, null);
		// With no wallet value set, the balance shows 0.00.
		waitFor("wallet", () -> text(top, R.id.wallet).equals("余额： 0.00"));
		assertEquals("房间号： " + ROOM, text(top, R.id.room_name));
		click(top, R.id.gotopay);
		assertEquals("支付不能为空！", lastToast());
		assertNull(nextStarted());
		type(top, R.id.input, "20");
		click(top, R.id.gotopay);
		// Given an amount, SetRechargeMoney finishes and passes the amount, user id and session
		// token on to ChargePay.
		assertTrue(top.isFinishing());
		Intent charge = started(ChargePay.class);
		assertEquals("20", charge.getStringExtra("total_fee"));
		assertEquals(s.user(ME).getString("id"), charge.getStringExtra("user_id"));
		assertEquals(WelvanixApplication.getInstance().getToken(), charge.getStringExtra("accessToken"));
	}

	// steps

	/** Logs in and binds the house through the app; the home tab. */
	/** The app's WeChat answer screen as WeChat opens it, once it has asked the server and shows the failed image. */
	static WXPayEntryActivity weChatAnswer() {
		// Opens the intent the payment step started for WXPayEntryActivity. It then waits until
		// the result image is the pay_failed drawable, which appears after the server has
		// answered.
		WXPayEntryActivity result = open(WXPayEntryActivity.class, started(WXPayEntryActivity.class));
		ImageView image = result.findViewById(R.id.pay_result_iv);
		waitFor("result image", () -> image.getDrawable() != null && shadowOf(image.getDrawable()).getCreatedFromResId() == R.drawable.pay_failed);
		return result;
	}

	/**
	 * detailsMissingNoBillsAndAmountRule first logs in without a house to see the unbound answers,
	 * and only then calls this.
	 */
	static PropertyActivity bound() {
		login(ME, "123456");
		return bindHouse();
	}

	/** The bills from the home tab. */
	static PayMentActivity payment(PropertyActivity home) {
		click(home, R.id.property_payment);
		// The paid tab is the one shown first after opening.
		return open(PayMentActivity.class, started(PayMentActivity.class));
	}

	/** The unpaid tab's list, then its pay bar: PropertyPay. */
	static PropertyPay payScreen(PayMentActivity pay) {
		click(pay, R.id.zhangdan_pay);
		View unpaid = shown(pay);
		ListView list = unpaid.findViewById(R.id.list);
		waitFor("unpaid bills", () -> list.getAdapter() != null);
		// Pins the seeded state every payment test relies on: two unpaid bills of 176.50 for a
		// total of 353.00.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(List.of("176.50元", "176.50元"), List.of(text(row(list, 0), R.id.item_status), text(row(list, 1), R.id.item_status)));
		assertEquals("总费用：353.00元", text(unpaid, R.id.total_money));
		// performClick returns true only if a click listener ran.
		assertTrue(unpaid.findViewById(R.id.gotopay).performClick());
		return open(PropertyPay.class, started(PropertyPay.class));
	}

	static ChargePay charge(View tab, String amount) {
		((TextView) tab.findViewById(R.id.input)).setText(amount);
		assertTrue(tab.findViewById(R.id.gotopay).performClick());
		ChargePay c = open(ChargePay.class, started(ChargePay.class));
		// total_fee must equal the typed text exactly, so "50" stays "50" rather than "50.00".
		assertEquals(amount, c.getIntent().getStringExtra("total_fee"));
		return c;
	}

	/** The stand-in's bills with that status (0 unpaid, 1 paid), oldest first. */
	static List<JSONObject> bills(WelvanixServer s, String status) throws Exception {
		// Filters the server's bill rows by their status string, keeping the server's row order.
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject b : s.rows("bills")) {
			if (b.getString("status").equals(status)) {
				out.add(b);
			}
		}
		return out;
	}

	/** The one payment the stand-in stored through that channel. */
	static JSONObject only(WelvanixServer s, String channel) throws Exception {
		JSONObject found = null;
		for (JSONObject p : s.rows("payments")) {
			if (p.getString("channel").equals(channel)) {
				// Fails on a second match as well as on none, then requires status "0", since
				// every payment here ends unpaid.
				assertNull("two " + channel + " payments", found);
				found = p;
			}
		}
		assertNotNull("no " + channel + " payment", found);
		assertEquals("0", found.getString("status"));
		return found;
	}

	/** The tab's page PayMentActivity shows. */
	static View shown(PayMentActivity pay) {
		ViewGroup pages = pay.findViewById(R.id.activity_payment_viewgroup);
		// Lets the tab switch take effect first, then returns the first visible child of the tab
		// container.
		settle(50);
		for (int i = 0; i < pages.getChildCount(); i++) {
			if (pages.getChildAt(i).getVisibility() == View.VISIBLE) {
				return pages.getChildAt(i);
			}
		}
		throw new AssertionError("no tab shown");
	}

	static Intent started(Class<? extends Activity> screen) {
		// Reads started intents in order until one targets screen. Intents skipped on the way are
		// consumed and lost to later calls, and an empty queue fails the test.
		for (Intent i = nextStarted(); i != null; i = nextStarted()) {
			if (screen.getName().equals(i.getComponent().getClassName())) {
				return i;
			}
		}
		throw new AssertionError(screen.getSimpleName() + " not started");
	}

	/** Row i as the list shows it. */
	static View row(ListView list, int i) {
		list.setSelection(i);
		settle(50);
		// setSelection brings row i into view so it is laid out, and the child index is relative
		// to the first visible row: with row 3 first visible, row 4 is child 1.
		View v = list.getChildAt(i - list.getFirstVisiblePosition());
		assertNotNull("row " + i + " not shown", v);
		return v;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// The latest dialog must be showing; its text is read from neirong in the dialog window's
		// view tree.
		assertTrue(d != null && d.isShowing());
		return text(d.getWindow().getDecorView(), R.id.neirong);
	}

	static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		// Collects non-empty TextView texts depth first, each parent before its children in child
		// order. The detail screen's exact item list relies on that order.
		if (v instanceof TextView && ((TextView) v).length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		}
		return out;
	}

	/** The page the WebView loads, fetched as it would be. */
	static String fetch(String url) throws Exception {
		// Reads the page at url as UTF-8, as browse does, but without opening a screen.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
