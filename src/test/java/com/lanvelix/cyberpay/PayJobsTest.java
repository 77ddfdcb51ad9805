package com.lanvelix.cyberpay;

import static com.lanvelix.cyberpay.PaySupport.awaitDialog;
import static com.lanvelix.cyberpay.PaySupport.click;
import static com.lanvelix.cyberpay.PaySupport.next;
import static com.lanvelix.cyberpay.PaySupport.text;
import static com.lanvelix.cyberpay.PaySupport.type;
import static com.lanvelix.cyberpay.PaySupport.typeSecure;
import static com.lanvelix.cyberpay.PaySupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import com.lanvelix.cyberpay.assist.ui.PayCommonCardsInputActivity;
import com.lanvelix.cyberpay.assist.ui.PayCommonCreditCardsInputActivity;
import com.lanvelix.cyberpay.assist.ui.PayCreditCardsInputActivity;
import com.lanvelix.cyberpay.assist.ui.PayNewCardsInputActivity;
import com.lanvelix.cyberpay.assist.ui.PayPersonBankCardsActivity;
import com.lanvelix.cyberpay.assist.ui.PayResultActivity;
import com.lanvelix.cyberpay.assist.ui.PaySupportBanksActivity;
import com.lanvelix.cyberpay.assist.ui.UsedBankCardListActivity;

import unnamed.AppState;
import unnamed.OrderInfoHolder;
import unnamed.ResourceIds;
import unnamed.ServerConfig;

/** The pay jobs J1-J10 (notes/cyberpay.md), each as a user runs it against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
	private PaySupport s;

	@Before
	public void setUp() throws Exception {
		s = new PaySupport();
	}

	@After
	public void tearDown() {
		s.stop();
	}

	/** Submits and waits for the unpaid answer; the order stays payable with no wrong attempt. */
	private void unpaid(Activity page, int submit, String orderNo) {
		click(page, submit);
		assertEquals("支付未成功，订单未支付。", awaitDialog());
		JSONObject order = s.order(orderNo);
		assertEquals("03", order.optString("PAYSTATUS"));
		assertEquals(0, order.optInt("ERRCOUNT"));
		assertTrue("SMS code used up", s.server.store.smsCodes.isEmpty());
	}

	/** J1: start-up, login, order query and bank list; the pay screen settles on the first common card. */
	@Test
	public void j1StartPayingAnOrder() throws Exception {
		// an order whose earlier payment did not go through can be paid again
		Activity pay = s.payScreen("20240002", 1, "示例银行借记卡1234");
		assertEquals("M0001", AppState.merchantId);
		assertEquals("20240002", text(pay, ResourceIds.id.PAY_NEW_ORDERNO));
		assertEquals("订单金额：88.00元", text(pay, ResourceIds.id.MAIN_PAY_AMOUNT));
		assertEquals("支付未成功，可重新支付", text(pay, ResourceIds.id.PAY_ITEM_ORDER_STATUS));
		assertEquals("示例商户", text(pay, ResourceIds.id.PAY_ITEM_MERNAME));
		assertEquals(3, AppState.bankCards.size());
		assertEquals("6210000000091234", AppState.defaultCard.getCardNo());
	}

	/** J2: the saved debit card page, verify info on the security keyboard, SMS code; answered unpaid. */
	@Test
	public void j2PayWithSavedDebitCard() throws Exception {
		Activity pay = s.payScreen("20240001", 1, "1234");
		click(pay, ResourceIds.id.PAY_BUTTON);
		Activity page = next(PayCommonCardsInputActivity.class, true);
		assertEquals("13800138000", text(page, ResourceIds.id.phone_input));
		typeSecure(page, ResourceIds.id.card_verify_input, "1234");
		s.smsCode(page, "13800138000");
		unpaid(page, ResourceIds.id.next_button, "20240001");
	}

	/** J2: a saved credit card over the small-pay limit goes to the credit page (expiry, CVN). */
	@Test
	public void j2PayWithSavedCreditCard() throws Exception {
		s.server.store.putOrder(new JSONObject(s.order("20240001").toString()).put("ORDERNO", "20240011").put("AMOUNT", "600.00"));
		s.cards().add(0, s.cards().remove(1)); // the credit card comes first
		Activity pay = s.payScreen("20240011", 1, "信用卡5678");
		click(pay, ResourceIds.id.PAY_BUTTON);
		Activity page = next(PayCommonCreditCardsInputActivity.class, true);
		typeSecure(page, ResourceIds.id.expiry_month_input, "12");
		typeSecure(page, ResourceIds.id.expiry_year_input, "27");
		typeSecure(page, ResourceIds.id.cvn_input, "123");
		s.smsCode(page, "13800138000");
		unpaid(page, ResourceIds.id.next_button, "20240011");
	}

	/** J3: a new debit card number is looked up, then CVN2, phone and SMS code. */
	@Test
	public void j3PayWithNewDebitCard() throws Exception {
		Activity page = s.newCard(PayNewCardsInputActivity.class, "6212 0000 0000 0001");
		assertTrue(text(page, ResourceIds.id.new_card_number).endsWith("0001"));
		typeSecure(page, ResourceIds.id.new_cvn_input, "123");
		type(page, ResourceIds.id.new_phone_input, "13900139000");
		s.smsCode(page, "13900139000");
		unpaid(page, ResourceIds.id.submit_button, "20240001");
	}

	/** J4: a new credit card: expiry (year then month is sent), CVN2, phone, SMS code. */
	@Test
	public void j4PayWithNewCreditCard() throws Exception {
		Activity page = s.newCard(PayCreditCardsInputActivity.class, "6227000000000001");
		typeSecure(page, ResourceIds.id.expiry_month_input, "09");
		typeSecure(page, ResourceIds.id.expiry_year_input, "28");
		typeSecure(page, ResourceIds.id.credit_cvn_input, "456");
		type(page, ResourceIds.id.credit_phone_input, "13900139000");
		s.smsCode(page, "13900139000");
		unpaid(page, ResourceIds.id.submit_button, "20240001");
	}

	/** J5: a user with bound cards and no common card pays with the first, its default: its input page, answered unpaid. */
	@Test
	public void j5PayWithDefaultBankCard() throws Exception {
		s.loginName = "13600136000";
		Activity pay = s.payScreen("20240001", 3, "示例银行借记卡7890");
		click(pay, ResourceIds.id.PAY_BUTTON);
		Activity page = next(PayNewCardsInputActivity.class, true);
		assertTrue(text(page, ResourceIds.id.new_card_number).endsWith("7890"));
		typeSecure(page, ResourceIds.id.new_cvn_input, "123");
		type(page, ResourceIds.id.new_phone_input, "13600136000");
		s.smsCode(page, "13600136000");
		unpaid(page, ResourceIds.id.submit_button, "20240001");
	}

	/** J6: a small order on a small-pay card is confirmed in a dialog and paid without SMS code. */
	@Test
	public void j6SmallPasswordFreePayment() throws Exception {
		s.cards().get(0).put("SMALLPAYFLAG", "1");
		Activity pay = s.payScreen("20240001", 1, "1234");
		click(pay, ResourceIds.id.PAY_BUTTON);
		assertTrue(awaitDialog().contains("小额免密支付"));
		PaySupport.press(AlertDialog.BUTTON_POSITIVE);
		until("unpaid", () -> "支付未成功，订单未支付。".equals(PaySupport.dialogText()));
		assertEquals("03", s.order("20240001").optString("PAYSTATUS"));
	}

	/** J7: the card chooser loads the common cards a page of 10 at a time and hands the pick back. */
	@Test
	public void j7ChooseFromMyCards() throws Exception {
		for (int i = 10; i < 21; i++) { // 13 common cards: two pages
			s.cards().add(new JSONObject(s.cards().get(0).toString()).put("CARDNO", "62100000000012" + i));
		}
		Activity pay = s.payScreen("20240001", 1, "1234");
		click(pay, ResourceIds.id.CHOOSECARD_BUTTON);
		Intent request = PaySupport.started();
		PayPersonBankCardsActivity list = next(PayPersonBankCardsActivity.class, true);
		ListView view = list.findViewById(ResourceIds.id.card_list);
		until("first page", () -> view.getAdapter() != null && view.getAdapter().getCount() == 10);
		view.setSelection(9);
		until("second page", () -> AppState.cardList.size() == 13);
		view.performItemClick(null, 12, 12);
		Shadows.shadowOf(pay).receiveResult(request, Shadows.shadowOf(list).getResultCode(), Shadows.shadowOf(list).getResultIntent());
		assertTrue(text(pay, ResourceIds.id.CARDINFO_TEXTVIEW).endsWith("1220"));
	}

	/** J8: the help under the card number lists the supported banks; search and details. */
	@Test
	public void j8SupportedBanks() throws Exception {
		click(s.numberEntry("20240001"), ResourceIds.id.BANKCOMMONCARD_HELP_TEXT);
		PaySupportBanksActivity banks = next(PaySupportBanksActivity.class, true);
		until("banks", () -> ((ListView) banks.findViewById(ResourceIds.id.bank_list)).getAdapter().getCount() == 4);
		type(banks, ResourceIds.id.bank_search_input, "东方");
		ListView view = banks.findViewById(ResourceIds.id.bank_list);
		assertEquals(1, view.getAdapter().getCount());
		view.performItemClick(null, 0, 0);
		assertTrue(awaitDialog().startsWith("东方银行支持借记卡/信用卡，单笔限额5000.00元"));
	}

	/** J9: the used cards list replaces the default card. */
	@Test
	public void j9UsedBankCards() throws Exception {
		for (JSONObject c : s.cards()) {
			c.put("COMMONFLAG", "0");
		}
		Activity pay = s.payScreen("20240001", 3, "示例银行借记卡1234");
		click(pay, ResourceIds.id.CHOOSECARD_BUTTON);
		Intent request = PaySupport.started();
		UsedBankCardListActivity used = next(UsedBankCardListActivity.class, true);
		ListView view = used.findViewById(ResourceIds.id.card_list);
		until("used cards", () -> view.getAdapter().getCount() == 3);
		view.performItemClick(null, 2, 2);
		Shadows.shadowOf(pay).receiveResult(request, Shadows.shadowOf(used).getResultCode(), Shadows.shadowOf(used).getResultIntent());
		assertEquals("6211000000064321", AppState.defaultCard.getCardNo());
		assertTrue(text(pay, ResourceIds.id.CARDINFO_TEXTVIEW).endsWith("4321"));
	}

	/** J10: the result page of a paid order; confirm hands the code to the merchant app and logs out. */
	@Test
	public void j10PayResultAndReturn() throws Exception {
		s.pay("20240004"); // the SDK queries the order the stand-in holds as paid
		assertEquals("此订单已支付成功，请不要重复支付。", awaitDialog());
		// the stand-in never pays: what the payment poll records for a paid order is put in place
		OrderInfoHolder.getInstance().setResult(ServerConfig.post("payResult", new JSONObject().put("MERID", "M0001").put("ORDERNO", "20240004")));
		AppState.payResultCode = "00";
		Activity result = PaySupport.launch(PayResultActivity.class, new Intent(RuntimeEnvironment.getApplication(), PayResultActivity.class));
		assertEquals("示例银行", text(result, ResourceIds.id.pay_result_bank));
		assertEquals("借记卡 6210 **** **** 1234", text(result, ResourceIds.id.pay_result_card));
		assertTrue(text(result, ResourceIds.id.pay_result_amount).contains("30.00元"));
		click(result, ResourceIds.id.pay_result_confirm);
		assertEquals(Arrays.asList("00"), s.results);
		assertTrue(result.isFinishing());
		until("logout", () -> s.server.store.userByMobile("13800138000").token.isEmpty());
	}
}
