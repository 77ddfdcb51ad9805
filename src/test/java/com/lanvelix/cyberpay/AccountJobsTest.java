package com.lanvelix.cyberpay;

import static com.lanvelix.cyberpay.PaySupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import com.lanvelix.cyberpay.assist.ui.*;

import standin.cyberpay.Store;
import unnamed.AppState;
import unnamed.ResourceIds;

/** The account jobs J11-J19 (notes/cyberpay.md), each as a user runs it against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	private AccountSupport s;

	@Before
	public void setUp() throws Exception {
		s = new AccountSupport();
	}

	@After
	public void tearDown() {
		s.stop();
	}

	/**
	 * Reads a TextView's current text. The cast fails if the id names another kind of view, and an
	 * id missing from the layout gives a NullPointerException.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** J11: the payment opens the login tabs; each tab holds its login screen; back cancels the payment. */
	@Test
	public void loginTabsHoldTheThreeLogins() {
		// Starting the payment lands on LoginActivity, whose TabHost holds the three login tabs
		// checked below.
		LoginActivity login = s.startPayment();
		TabHost host = (TabHost) login.findViewById(android.R.id.tabhost);
		String[][] tabs = { { "lanvelix", "LoginLanveLixActivity" }, { "personalbank", "LoginPersonalBankActivity" },
				{ "mobilebank", "LoginMobileBankActivity" } };
		// Each tab's content must be an intent for the named screen. The regex strips everything
		// up to the last dot, so a class name like x.y.LoginLanveLixActivity compares as
		// LoginLanveLixActivity.
		for (String[] tab : tabs) {
			Intent content = Shadows.shadowOf(Shadows.shadowOf(host).getSpecByTag(tab[0])).getContentAsIntent();
			assertEquals(tab[1], content.getComponent().getShortClassName().replaceAll(".*\\.", ""));
		}
		assertEquals("lanvelix", host.getCurrentTabTag());
		click(login, ResourceIds.id.personal_bank_tab);
		assertEquals("personalbank", host.getCurrentTabTag());
		// After the tab switch, the personal bank label is expected in opaque white (0xffffffff).
		assertEquals(0xffffffff, ((TextView) login.findViewById(ResourceIds.id.personal_bank_label)).getCurrentTextColor());
		click(login, ResourceIds.id.mobile_bank_tab);
		assertEquals("mobilebank", host.getCurrentTabTag());
		click(login, ResourceIds.id.back_button);
		assertTrue(login.isFinishing());
		// Back must finish the login and leave s.results holding the single entry 03.
		assertEquals("[03]", s.results.toString());
	}

	/** J12: the wallet login with remember-me returns to the payment; the next login shows the name masked and sends it whole. */
	@Test
	public void walletLoginRemembersTheUser() {
		// One tab intent is reused for both launches, so the second screen reads what the first
		// one remembered.
		Intent tab = s.loginTab("lanvelix");
		Activity wallet = launch(LoginLanveLixActivity.class, tab);
		click(wallet, ResourceIds.id.remember_username);
		AccountSupport.walletLogin(wallet, "13800138000", "abc123");
		next(MainPayActivity.class, false);
		// A mobile number as login name must be sent with LGNTYPE 11.
		assertEquals("11", s.last("login").optString("LGNTYPE"));
		assertEquals(s.user("13800138000").token, AppState.userInfo.getToken());
		// The token must also be non-empty, so two empty tokens cannot pass the equality check
		// above.
		assertNotEquals("", AppState.userInfo.getToken());

		Activity again = launch(LoginLanveLixActivity.class, tab);
		// The remembered name is shown masked, with the middle four digits as asterisks:
		// 13800138000 becomes 138****8000.
		assertEquals("138****8000", text(again, ResourceIds.id.login_name));
		AccountSupport.typePassword(again, ResourceIds.id.login_password, "abc123");
		click(again, ResourceIds.id.login_button);
		next(MainPayActivity.class, false);
		// Although the name is masked on screen, the full number goes to the server.
		assertEquals("13800138000", s.last("login").optString("LGNNAME"));
	}

	/** J13: the personal bank and mobile bank logins, with a login type picked from the popup (user name, ID card). */
	@Test
	public void bankLoginsWithLoginType() {
		// Each row holds the tab tag, the screen class and the expected TRDSYSID. Then come the
		// ids of the type selector, name field, password field and login button. Last are the
		// popup entry to pick and the expected LGNTYPE/LGNNAME pair.
		Object[][] screens = {
				{ "personalbank", LoginPersonalBankActivity.class, "9999", ResourceIds.id.ll_login_personalbank_type_selector,
						ResourceIds.id.et_login_personalbank_username, ResourceIds.id.et_login_personalbank_password,
						ResourceIds.id.btn_login_personalbank_login, "用户名", "02/13800138000" },
				{ "mobilebank", LoginMobileBankActivity.class, "9998", ResourceIds.id.ll_login_mobilebank_type_selector,
						ResourceIds.id.et_login_mobilebank_username, ResourceIds.id.et_login_mobilebank_password,
						ResourceIds.id.btn_login_mobilebank_login, "身份证", "03/370302198001011238" } };
		for (Object[] sc : screens) {
			@SuppressWarnings("unchecked")
			Activity bank = launch((Class<Activity>) sc[1], s.loginTab((String) sc[0]));
			AccountSupport.pickLoginType(bank, (Integer) sc[3], (String) sc[7]);
			// substring(3) drops the two-digit type and slash, so 02/13800138000 types
			// 13800138000.
			type(bank, (Integer) sc[4], ((String) sc[8]).substring(3));
			AccountSupport.typePassword(bank, (Integer) sc[5], "abc123");
			click(bank, (Integer) sc[6]);
			next(MainPayActivity.class, false);
			JSONObject req = s.last("bankLogin");
			// The request must carry the screen's system id, the picked type and the name. For the
			// personal bank row this is 9999/02/13800138000.
			assertEquals(sc[2] + "/" + sc[8], req.optString("TRDSYSID") + "/" + req.optString("LGNTYPE") + "/" + req.optString("LGNNAME"));
			// A bank login keeps its trade system id and the user's token in AppState.session.
			assertEquals(sc[2], AppState.session.getTradeSysId());
			assertEquals(s.user("13800138000").token, AppState.session.getToken());
		}
	}

	/** J14: register with an SMS code and a password typed twice; the agreement is signed for the new user. */
	@Test
	public void registerNewUser() {
		Activity wallet = launch(LoginLanveLixActivity.class, s.loginTab("lanvelix"));
		click(wallet, ResourceIds.id.register_button);
		RegisterActivity reg = next(RegisterActivity.class, true);
		type(reg, ResourceIds.id.register_mobile, "13900139000");
		// The SMS helper gets the number and a condition that holds once the screen has a
		// non-empty VAID.
		s.smsCode(reg, "13900139000", () -> RegisterActivity.getVaIdValue(reg) != null && !RegisterActivity.getVaIdValue(reg).isEmpty());
		AccountSupport.typePassword(reg, ResourceIds.id.register_password, "pass88");
		AccountSupport.typePassword(reg, ResourceIds.id.register_confirm_password, "pass88");
		click(reg, ResourceIds.id.title_right_button);
		assertEquals(reg.getString(ResourceIds.string.register_success), awaitDialog());
		Store.User u = s.user("13900139000");
		assertEquals("pass88/3900139000", u.password + "/" + u.cstNo);
		// The signing may still be in progress, so until polls for sign state 0 rather than
		// asserting at once.
		until("agreement signed", () -> "0".equals(u.signState));
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(reg.isFinishing());
	}

	/** J15: forgot password: captcha, the last card paid with, then a new password with an SMS code. */
	@Test
	public void findAndResetPassword() throws Exception {
		Activity wallet = launch(LoginLanveLixActivity.class, s.loginTab("lanvelix"));
		type(wallet, ResourceIds.id.login_name, "13800138000");
		click(wallet, ResourceIds.id.forgot_password);
		FindPasswordActivity find = next(FindPasswordActivity.class, true);
		assertEquals("13800138000", text(find, ResourceIds.id.find_login_name));
		until("captcha", () -> FindPasswordActivity.getCaptchaBitmap(find) != null && s.captcha() != null);
		type(find, ResourceIds.id.find_validate_code, s.captcha());
		click(find, ResourceIds.id.find_submit_button);
		SafeIdentificationActivity safe = next(SafeIdentificationActivity.class, true);
		// The hint names the bank and the last four digits of the last card paid with. The card
		// typed next ends in 4321 to match.
		assertEquals("东方银行(尾号为4321)", ((EditText) safe.findViewById(ResourceIds.id.card_number_input)).getHint().toString());
		type(safe, ResourceIds.id.card_number_input, "6211000000064321");
		click(safe, ResourceIds.id.identification_submit);
		ResetPasswrodActivity reset = next(ResetPasswrodActivity.class, true);
		// The reset hint masks the bound mobile the same way the login name is masked.
		assertEquals("验证码将发送到你的绑定手机号138****8000上", text(reset, ResourceIds.id.vercode_hint_text));
		AccountSupport.typePassword(reset, ResourceIds.id.new_password_input, "new99");
		AccountSupport.typePassword(reset, ResourceIds.id.confirm_password_input, "new99");
		s.smsCode(reset, "13800138000", () -> ResetPasswrodActivity.getVaId(reset) != null);
		click(reset, ResourceIds.id.reset_submit);
		assertEquals(reset.getString(ResourceIds.string.reset_password_success), awaitDialog());
		assertEquals("new99", s.user("13800138000").password);
		press(DialogInterface.BUTTON_POSITIVE);
		// Confirming the success dialog closes the whole chain of find, identification and reset
		// screens.
		assertTrue(reset.isFinishing() && safe.isFinishing() && find.isFinishing());
	}

	/** J16: safe checking: an SMS code to the user's mobile, this device made a common one, on to the payment. */
	@Test
	public void safeCheckingBindsTheDevice() throws Exception {
		s.startPayment();
		s.login();
		SafeCheckingActivity check = launch(SafeCheckingActivity.class, new Intent(RuntimeEnvironment.getApplication(), SafeCheckingActivity.class));
		s.smsCode(check, "13800138000", () -> SafeCheckingActivity.getVaId(check) != null);
		click(check, ResourceIds.id.bind_device_check_icon);
		click(check, ResourceIds.id.confirm_button);
		next(MainPayActivity.class, false);
		// Ticking the box must raise the user's bound device count to 1 and send BINDSTATE 1.
		assertEquals("1/1", s.user("13800138000").bindNum + "/" + s.last("bindDevice").optString("BINDSTATE"));
	}

	/** J17: a login whose mobile is still unchecked checks it with an SMS code, then returns to the payment. */
	@Test
	public void checkPhoneAfterLogin() {
		// A checkState of 1 sends this login to CheckingPhoneNumberActivity instead of the
		// payment. A successful check sets it back to 0.
		s.user("13800138000").checkState = "1";
		Activity wallet = launch(LoginLanveLixActivity.class, s.loginTab("lanvelix"));
		AccountSupport.walletLogin(wallet, "13800138000", "abc123");
		CheckingPhoneNumberActivity check = next(CheckingPhoneNumberActivity.class, true);
		// The phone field is prefilled with the user's mobile.
		assertEquals("13800138000", text(check, ResourceIds.id.phone_input));
		s.smsCode(check, "13800138000", () -> CheckingPhoneNumberActivity.getVerifyId(check) != null);
		click(check, ResourceIds.id.submit_button);
		assertEquals("恭喜，您已成功绑定手机，可以正常使用异度支付功能。", awaitDialog());
		assertEquals("0", s.user("13800138000").checkState);
		press(DialogInterface.BUTTON_POSITIVE);
		next(MainPayActivity.class, false);
	}

	/** J18: a login without a mobile binds one, then returns to the payment with the user read again. */
	@Test
	public void replenishPhoneNumber() {
		// This user has an empty mobile and logs in with the customer number 5000000001, which is
		// sent with LGNTYPE 12.
		Store.User u = s.addUser("5000000001", "", "abc123");
		Activity wallet = launch(LoginLanveLixActivity.class, s.loginTab("lanvelix"));
		AccountSupport.walletLogin(wallet, "5000000001", "abc123");
		assertEquals("12", s.last("login").optString("LGNTYPE"));
		ReplenishPhoneNumber bind = next(ReplenishPhoneNumber.class, true);
		type(bind, ResourceIds.id.phone_input, "13700137000");
		s.smsCode(bind, "13700137000", () -> ReplenishPhoneNumber.getVaId(bind) != null);
		click(bind, ResourceIds.id.replenish_submit);
		assertTrue(awaitDialog().startsWith("恭喜，您已成功绑定手机"));
		assertEquals("13700137000/0", u.mobile + "/" + u.openLogin);
		press(DialogInterface.BUTTON_POSITIVE);
		next(MainPayActivity.class, false);
		// The user is read again after binding, so AppState holds the new mobile.
		assertEquals("13700137000", AppState.userInfo.getMobile());
	}

	/** J19: the logged-in user adds a nickname and an email. */
	@Test
	public void replenishProfileData() throws Exception {
		s.startPayment();
		s.login();
		ReplenishDataActivity data = launch(ReplenishDataActivity.class, new Intent(RuntimeEnvironment.getApplication(), ReplenishDataActivity.class));
		type(data, ResourceIds.id.replenish_nickname, "小明");
		type(data, ResourceIds.id.replenish_email, "ming@example.com");
		click(data, ResourceIds.id.replenish_submit);
		assertEquals(data.getString(ResourceIds.string.replenish_dialog_message), awaitDialog());
		Store.User u = s.user("13800138000");
		assertEquals("小明/ming@example.com/0/1", u.nickname + "/" + u.email + "/" + u.extra.get("NICKNAMELOGIN") + "/" + u.extra.get("EMAILLOGIN"));
		press(DialogInterface.BUTTON_POSITIVE);
		next(MainPayActivity.class, false);
	}
}
