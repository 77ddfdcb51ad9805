/*
 * Robolectric JUnit tests check the rules, branches and error paths under the pay jobs, each
 * against a fresh local server and reset SDK state built by PaySupport in setUp and stopped in
 * tearDown. Every test reaches its screen through PaySupport steps (payScreen, numberEntry,
 * newCard), acts with clicks, typing and back keys, then checks toasts, dialogs, queued activity
 * starts, AppState fields and the order record the server holds. Most tests use order 20240001,
 * and refused checks that it still has status "00" and no counted errors, so a refusal that
 * reached the order fails the test.
 */
package com.lanvelix.cyberpay;

import static com.lanvelix.cyberpay.PaySupport.awaitDialog;
import static com.lanvelix.cyberpay.PaySupport.click;
import static com.lanvelix.cyberpay.PaySupport.enterCard;
import static com.lanvelix.cyberpay.PaySupport.next;
import static com.lanvelix.cyberpay.PaySupport.press;
import static com.lanvelix.cyberpay.PaySupport.settle;
import static com.lanvelix.cyberpay.PaySupport.started;
import static com.lanvelix.cyberpay.PaySupport.toast;
import static com.lanvelix.cyberpay.PaySupport.type;
import static com.lanvelix.cyberpay.PaySupport.typeSecure;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import com.lanvelix.cyberpay.assist.ui.MainPayActivity;
import com.lanvelix.cyberpay.assist.ui.PayCommonCardsInputActivity;
import com.lanvelix.cyberpay.assist.ui.PayCommonCreditCardsInputActivity;
import com.lanvelix.cyberpay.assist.ui.PayCreditCardsInputActivity;
import com.lanvelix.cyberpay.assist.ui.PayNewCardsInputActivity;

import unnamed.AppState;
import unnamed.ResourceIds;

/** The rules, branches and error paths the pay jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {
	/**
	 * Rebuilt for each test, so no server data or AppState carries over from an earlier test.
	 */
	private PaySupport s;

	@Before
	public void setUp() throws Exception {
		s = new PaySupport();
	}

	@After
	public void tearDown() {
		s.stop();
	}

	/** The screen showed its message and sent nothing: no page opened, the order untouched. */
	private void refused(String message, String shown) {
		// Runs the main looper for about 300 ms (30 rounds with a 10 ms sleep), so a request
		// already under way would land before the checks below.
		settle();
		assertEquals(message, shown);
		// started() only peeks at the queue, so null means no screen start was requested at all.
		assertNull(started());
		assertEquals("00", s.order("20240001").optString("PAYSTATUS"));
		assertEquals(0, s.order("20240001").optInt("ERRCOUNT"));
	}

	/**
	 * Sends a full key press, down then up, as a device does; idle then runs whatever the back
	 * handling posted.
	 */
	private static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		PaySupport.idle();
	}

	@Test
	public void orderStatusesThatCannotBePaidCloseThePayScreen() throws Exception {
		// Each case pairs an order number with the dialog the pay screen must show; confirming it
		// must finish the screen with no bank cards loaded into AppState.
		String[][] cases = { { "20240003", "处理中,请稍后。" }, { "20240004", "此订单已支付成功，请不要重复支付。" },
				{ "20240005", "该订单因超过最大支付次数失效，请重新下单后支付。" }, { "20249999", "订单不存在，请重新下单" } };
		for (String[] c : cases) {
			Activity pay = s.pay(c[0]);
			// The order number is the assertion message, so a failure names its case.
			assertEquals(c[0], c[1], awaitDialog());
			press(AlertDialog.BUTTON_POSITIVE);
			assertTrue(c[0], pay.isFinishing());
			assertTrue(c[0], AppState.bankCards.isEmpty());
		}
	}

	@Test
	public void cardNumberFormatIsCheckedBeforeAnyLookup() throws Exception {
		MainPayActivity pay = s.numberEntry("20240001");
		// Spaces are not counted: the last case has 12 digits, one short of the 13-digit minimum.
		String[][] cases = { { "", "请输入银行卡号" }, { "0621 0000 0000 0001", "银行卡号不能以0开头" },
				{ "6212 0000 0000", "银行卡号应为13至19位数字" } };
		for (String[] c : cases) {
			enterCard(pay, c[0]);
			refused(c[1], toast());
		}
		// Exactly 13 digits passes the format check and the lookup, and the new debit card page is
		// requested; it is not opened.
		enterCard(pay, "6212 0000 0000 0"); // 13 digits
		next(PayNewCardsInputActivity.class, false);
	}

	@Test
	public void cardsTheServerOrTheRulesRefuse() throws Exception {
		MainPayActivity pay = s.numberEntry("20240001");
		enterCard(pay, "6299000000000000");
		// The unrecognised number is answered by a toast after a lookup, so it is waited for; the
		// three cases below answer with dialogs, each confirmed so the next entry starts from a
		// clear screen.
		PaySupport.until("refusal", () -> "无法识别此银行卡，请核对卡号或更换银行卡".equals(toast()));
		String[][] cases = { { "6219000000000000", "暂不支持此银行卡。请换银行卡重试。" },
				{ "6213000000000000", "此银行卡需要开通银联无卡支付才能进行支付。请您去发卡行柜台或网银进行开通。" },
				{ "6210000000091234", "此银行卡已被当前账号或其他账号设置为常用银行卡，无法使用。请换银行卡重试。" } };
		for (String[] c : cases) {
			enterCard(pay, c[0]);
			refused(c[1], awaitDialog());
			press(AlertDialog.BUTTON_POSITIVE);
		}
	}

	@Test
	public void payLimits() throws Exception {
		// Order 20240006 is over the limit both ways: the saved card is refused with a toast, and
		// a new card typed for the same order with a dialog; neither starts a page.
		MainPayActivity pay = s.payScreen("20240006", 1, "1234"); // 8000.00 over the debit single limit
		click(pay, ResourceIds.id.PAY_BUTTON);
		settle();
		assertEquals("订单金额超出此卡支付限额，请更换银行卡", toast());
		assertNull(started());
		// Switches the same screen to number entry, so the new card is checked against the same
		// amount.
		click(pay, ResourceIds.id.PAYCOMMON_CPC_ADDCARD);
		enterCard(pay, "6212000000000001");
		assertEquals("订单金额超出此卡支付限额，请更换银行卡后重试。", awaitDialog());
		assertNull(started());
	}

	@Test
	public void smallPayOverItsDailyLimitAsksForTheSmsCode() throws Exception {
		// With 5.00 left and a 10.00 order, the flow falls back to the debit page with its SMS
		// code, and no confirmation dialog appears.
		s.cards().get(0).put("SMALLPAYFLAG", "1").put("SMALLPAYUSED", "995.00"); // 5.00 left today, order 10.00
		click(s.payScreen("20240001", 1, "1234"), ResourceIds.id.PAY_BUTTON);
		next(PayCommonCardsInputActivity.class, false);
		assertNull(PaySupport.dialog());
	}

	@Test
	public void cardPagesOpenAfterBackClearedTheCard() throws Exception {
		click(s.payScreen("20240001", 1, "1234"), ResourceIds.id.PAY_BUTTON);
		// Back from the input page clears AppState.cardInfo; both saved-card pages, relaunched
		// from bare intents, must still build and show an empty phone field.
		back(next(PayCommonCardsInputActivity.class, true));
		assertNull(AppState.cardInfo);
		for (Class<? extends Activity> page : Arrays.asList(PayCommonCardsInputActivity.class, PayCommonCreditCardsInputActivity.class)) {
			Activity again = PaySupport.launch(page, new Intent(RuntimeEnvironment.getApplication(), page)); // brought back by the system
			assertEquals("", PaySupport.text(again, ResourceIds.id.phone_input));
		}
	}

	@Test
	public void debitPageChecksEachField() throws Exception {
		click(s.payScreen("20240001", 1, "1234"), ResourceIds.id.PAY_BUTTON);
		Activity page = next(PayCommonCardsInputActivity.class, true);
		// The phone is emptied first, so once the verify info is right the empty-phone check is
		// reached; each fix below moves on to the next message, which pins the order of the
		// checks.
		type(page, ResourceIds.id.phone_input, "");
		click(page, ResourceIds.id.next_button);
		refused("请输入银行卡验证信息", toast());
		typeSecure(page, ResourceIds.id.card_verify_input, "1");
		click(page, ResourceIds.id.next_button);
		refused("银行卡验证信息长度不正确", toast());
		typeSecure(page, ResourceIds.id.card_verify_input, "1234");
		click(page, ResourceIds.id.next_button);
		refused("请输入银行预留手机号码", toast());
		// Ten digits, one short, to hit the format check rather than the empty check.
		type(page, ResourceIds.id.phone_input, "1380013800");
		click(page, ResourceIds.id.next_button);
		refused("手机号码格式不正确", toast());
		type(page, ResourceIds.id.phone_input, "13800138000");
		click(page, ResourceIds.id.next_button);
		refused("请先获取短信验证码", toast());
		s.smsCode(page, "13800138000");
		type(page, ResourceIds.id.vercode_input, "12345");
		click(page, ResourceIds.id.next_button);
		refused("短信验证码为6位数字", toast());
	}

	@Test
	public void creditPageChecksExpiryAndCvn() throws Exception {
		// Checks follow the same pattern: no expiry, a one-digit month, then a two-digit CVN2 once
		// the expiry is valid.
		Activity page = s.newCard(PayCreditCardsInputActivity.class, "6227000000000001");
		click(page, ResourceIds.id.submit_button);
		refused("请输入信用卡有效期", toast());
		typeSecure(page, ResourceIds.id.expiry_month_input, "1");
		typeSecure(page, ResourceIds.id.expiry_year_input, "28");
		click(page, ResourceIds.id.submit_button);
		refused("有效期月份和年份均为两位数字", toast());
		typeSecure(page, ResourceIds.id.expiry_month_input, "12");
		typeSecure(page, ResourceIds.id.credit_cvn_input, "12");
		click(page, ResourceIds.id.submit_button);
		refused("CVN2码为信用卡背面末三位数字", toast());
	}

	@Test
	public void wrongDetailsCountTowardTheErrorLimit() throws Exception {
		click(s.payScreen("20240001", 1, "1234"), ResourceIds.id.PAY_BUTTON);
		Activity page = next(PayCommonCardsInputActivity.class, true);
		typeSecure(page, ResourceIds.id.card_verify_input, "1234");
		s.smsCode(page, "13800138000");
		// Picks a six-digit code that differs from the one the server sent to this phone.
		String wrong = s.sms("13800138000").equals("111111") ? "222222" : "111111";
		type(page, ResourceIds.id.vercode_input, wrong);
		// The first two wrong codes raise ERRCOUNT to 1 and 2 and keep the page; the third reaches
		// the limit and moves the order to status "04".
		for (int i = 1; i <= 2; i++) {
			click(page, ResourceIds.id.next_button);
			assertEquals("短信验证码错误或已失效，请重新获取。", awaitDialog());
			assertEquals(i, s.order("20240001").optInt("ERRCOUNT"));
			press(AlertDialog.BUTTON_POSITIVE); // retry keeps the page
			assertFalse(page.isFinishing());
		}
		click(page, ResourceIds.id.next_button);
		assertEquals("已达到最大付款信息错误次数，请重新下订单进行付款。", awaitDialog());
		assertEquals("04", s.order("20240001").optString("PAYSTATUS"));
	}

	@Test
	public void expiredSessionAsksToLogInAgain() throws Exception {
		click(s.payScreen("20240001", 1, "1234"), ResourceIds.id.PAY_BUTTON);
		Activity page = next(PayCommonCardsInputActivity.class, true);
		typeSecure(page, ResourceIds.id.card_verify_input, "1234");
		s.smsCode(page, "13800138000");
		// Locked on the store as PaySupport's reads are; clearing each session's user ends the
		// login while the SMS code is still valid.
		synchronized (s.server.store) {
			for (standin.cyberpay.Store.Session session : s.server.store.sessions.values()) {
				session.user = null;
			}
		}
		click(page, ResourceIds.id.next_button);
		assertEquals("登录已超时，请重新登录", awaitDialog());
		assertEquals("00", s.order("20240001").optString("PAYSTATUS"));
	}

	@Test
	public void backStepsThroughModesThenCancelsToTheMerchant() throws Exception {
		MainPayActivity pay = s.numberEntry("20240001");
		// The first back leaves number entry for the common card mode 1 showing card 1234 and
		// reports nothing; the second cancels, handing "03" to the merchant callback and
		// finishing.
		back(pay);
		assertEquals(1, MainPayActivity.getPayMode(pay));
		assertTrue(PaySupport.text(pay, ResourceIds.id.CARDINFO_TEXTVIEW).endsWith("1234"));
		assertTrue(s.results.isEmpty());
		back(pay);
		assertEquals(Arrays.asList("03"), s.results);
		assertTrue(pay.isFinishing());
	}

	@Test
	public void smallPaySwitchNeedsTheCommonCardSwitch() throws Exception {
		// Small pay depends on the common card switch: turning common off also turns small pay off
		// and shows its off background, and turning small pay on again is refused with a toast.
		Activity page = s.newCard(PayNewCardsInputActivity.class, "6212000000000001");
		click(page, ResourceIds.id.small_pay_button);
		assertTrue(AppState.smallPayEnabled);
		click(page, ResourceIds.id.add_common_card_button); // off: small pay goes off too
		assertFalse(AppState.commonCardsEnabled);
		assertFalse(AppState.smallPayEnabled);
		assertEquals(ResourceIds.drawable.toggle_off,
				Shadows.shadowOf(page.findViewById(ResourceIds.id.small_pay_button).getBackground()).getCreatedFromResId());
		click(page, ResourceIds.id.small_pay_button);
		settle();
		assertEquals("如需开通小额快速支付服务，须同意添加本卡为常用银行卡，请确认后重试。", toast());
		assertFalse(AppState.smallPayEnabled);
	}
}
