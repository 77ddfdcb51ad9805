package com.lanvelix.cyberpay;

import static com.lanvelix.cyberpay.PaySupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.lanvelix.cyberpay.assist.ui.*;

import standin.cyberpay.Store;
import unnamed.AppState;
import unnamed.PreferenceStore;
import unnamed.ResourceIds;
import unnamed.ServerConfig;

/** The rules and error paths the account jobs rest on: input checks, login types, captchas, SMS codes, refusals. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
	private AccountSupport s;

	@Before
	public void setUp() throws Exception {
		s = new AccountSupport();
	}

	@After
	public void tearDown() {
		s.stop();
	}

	/** A click the screen refuses: its message shows (and is closed) and no request of trans was sent. */
	private void refused(Activity a, int button, String message, String trans) {
		click(a, button);
		assertEquals(message, awaitDialog());
		press(DialogInterface.BUTTON_POSITIVE);
		// settle runs before the check, so work queued by the click has had its chance to send a
		// request.
		settle();
		// s.last gives null when no request of that transaction was recorded. The failure message
		// names the transaction.
		assertNull(trans + " was sent", s.last(trans));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Targets a screen directly, skipping the steps that would normally lead to it, so each check
	 * can start there.
	 */
	private static Intent intent(Class<?> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls);
	}

	@Test
	public void walletLoginChecksNameAndPassword() {
		Activity w = launch(LoginLanveLixActivity.class, s.loginTab("lanvelix"));
		// A name containing a space is refused as invalid, and the field is emptied.
		type(w, ResourceIds.id.login_name, "a b");
		refused(w, ResourceIds.id.login_button, w.getString(ResourceIds.string.invalid_login_name), "login");
		assertEquals("", text(w, ResourceIds.id.login_name));
		type(w, ResourceIds.id.login_name, "13800138000");
		// With a valid name but no password typed, the password check is the one that refuses.
		refused(w, ResourceIds.id.login_button, w.getString(ResourceIds.string.invalid_password), "login");
	}

	/** LGNTYPE: 10 for a card number, none for a nickname (11 mobile and 12 customer no are in the jobs). */
	@Test
	public void walletLoginTypeFollowsTheName() throws Exception {
		Store.User demo = s.user("13800138000");
		demo.cards.add(new JSONObject().put("CARDNO", "6222020200112233446"));
		demo.nickname = "xiaoming";
		Intent tab = s.loginTab("lanvelix");
		// A 19-digit card number as login name must be sent with LGNTYPE 10.
		AccountSupport.walletLogin(launch(LoginLanveLixActivity.class, tab), "6222020200112233446", "abc123");
		next(MainPayActivity.class, false);
		assertEquals("10", s.last("login").optString("LGNTYPE"));
		AccountSupport.walletLogin(launch(LoginLanveLixActivity.class, tab), "xiaoming", "abc123");
		next(MainPayActivity.class, false);
		// A nickname login sends no LGNTYPE key at all, not an empty value.
		assertFalse(s.last("login").has("LGNTYPE"));
	}

	/** A wrong password clears the field, forgets saved logins and asks for the captcha, which is then required. */
	@Test
	public void walletCaptchaAfterWrongPassword() {
		// A saved name is planted first, so the test can see the wrong password erase it.
		PreferenceStore.getInstance().putString("lanvelix_username", "13800138000");
		LoginLanveLixActivity w = launch(LoginLanveLixActivity.class, s.loginTab("lanvelix"));
		AccountSupport.walletLogin(w, "13800138000", "wrong1");
		assertEquals("登录密码错误，您还可以尝试4次", awaitDialog());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("", text(w, ResourceIds.id.login_password));
		assertEquals("", PreferenceStore.getInstance().getString("lanvelix_username"));
		until("captcha", () -> LoginLanveLixActivity.getCaptchaBitmap(w) != null && s.captcha() != null);
		assertEquals(View.VISIBLE, w.findViewById(ResourceIds.id.validate_code_layout).getVisibility());
		// Earlier requests are cleared, so the refusal check below sees only the attempt made
		// without a captcha.
		s.sent.clear();
		AccountSupport.typePassword(w, ResourceIds.id.login_password, "abc123");
		refused(w, ResourceIds.id.login_button, w.getString(ResourceIds.string.invalid_validate_code), "login");
		type(w, ResourceIds.id.validate_code, s.captcha());
		click(w, ResourceIds.id.login_button);
		next(MainPayActivity.class, false);
	}

	/** With no connection the login offers a retry, which logs in once the server answers. */
	@Test
	public void walletLoginRetriesAfterNetworkError() {
		Activity w = launch(LoginLanveLixActivity.class, s.loginTab("lanvelix"));
		// Nothing is expected to listen on port 1 of the loopback address, so the connection fails
		// and the network-error dialog shows.
		ServerConfig.setServerUrl("http://127.0.0.1:1/cbpay");
		AccountSupport.walletLogin(w, "13800138000", "abc123");
		assertEquals("无法连接到服务器，请检查网络再试...", awaitDialog());
		ServerConfig.setServerUrl(s.server.url());
		press(DialogInterface.BUTTON_POSITIVE);
		next(MainPayActivity.class, false);
	}

	/** Personal bank: no login type is refused; a wrong password brings the captcha, then ID card login with it. */
	@Test
	public void personalBankTypeAndCaptcha() {
		// The stored ID number lets an ID card login match this user.
		s.user("13800138000").extra.put("IDNO", "11010119900101123X");
		LoginPersonalBankActivity p = launch(LoginPersonalBankActivity.class, s.loginTab("personalbank"));
		type(p, ResourceIds.id.et_login_personalbank_username, "11010119900101123X");
		// Without a picked login type, the button is refused before any request is sent.
		refused(p, ResourceIds.id.btn_login_personalbank_login, p.getString(ResourceIds.string.select_login_type_hint), "bankLogin");
		AccountSupport.pickLoginType(p, ResourceIds.id.ll_login_personalbank_type_selector, "身份证");
		type(p, ResourceIds.id.et_login_personalbank_username, "11010119900101123X");
		AccountSupport.typePassword(p, ResourceIds.id.et_login_personalbank_password, "bad1");
		click(p, ResourceIds.id.btn_login_personalbank_login);
		assertEquals("登录密码错误，您还可以尝试4次", awaitDialog());
		press(DialogInterface.BUTTON_POSITIVE);
		until("captcha", () -> LoginPersonalBankActivity.getCaptchaBitmap(p) != null && s.captcha() != null);
		assertEquals(View.VISIBLE, p.findViewById(ResourceIds.id.ll_login_personalbank_captcha).getVisibility());
		s.sent.clear();
		AccountSupport.typePassword(p, ResourceIds.id.et_login_personalbank_password, "abc123");
		refused(p, ResourceIds.id.btn_login_personalbank_login, p.getString(ResourceIds.string.captcha_error_hint), "bankLogin");
		type(p, ResourceIds.id.et_login_personalbank_captcha, s.captcha());
		click(p, ResourceIds.id.btn_login_personalbank_login);
		next(MainPayActivity.class, false);
		// The ID card login type must be sent as LGNTYPE 03.
		assertEquals("03", s.last("bankLogin").optString("LGNTYPE"));
	}

	/** Mobile bank: card number login; its own message codes bring the retry dialog and the captcha after a refusal. */
	@Test
	public void mobileBankCardLoginRetryAndCaptcha() throws Exception {
		s.user("13800138000").cards.add(new JSONObject().put("CARDNO", "6222020200112233446"));
		LoginMobileBankActivity m = launch(LoginMobileBankActivity.class, s.loginTab("mobilebank"));
		AccountSupport.pickLoginType(m, ResourceIds.id.ll_login_mobilebank_type_selector, "卡号");
		type(m, ResourceIds.id.et_login_mobilebank_username, "6222020200112233447");
		AccountSupport.typePassword(m, ResourceIds.id.et_login_mobilebank_password, "abc123");
		click(m, ResourceIds.id.btn_login_mobilebank_login);
		assertEquals("登录名或密码错误", awaitDialog());
		press(DialogInterface.BUTTON_POSITIVE);
		until("captcha", () -> LoginMobileBankActivity.getCaptchaBitmap(m) != null && s.captcha() != null);
		type(m, ResourceIds.id.et_login_mobilebank_username, "6222020200112233446");
		AccountSupport.typePassword(m, ResourceIds.id.et_login_mobilebank_password, "abc123");
		type(m, ResourceIds.id.et_login_mobilebank_captcha, s.captcha());
		ServerConfig.setServerUrl("http://127.0.0.1:1/cbpay");
		click(m, ResourceIds.id.btn_login_mobilebank_login);
		assertEquals("无法连接到服务器，请检查网络再试...", awaitDialog());
		ServerConfig.setServerUrl(s.server.url());
		press(DialogInterface.BUTTON_POSITIVE);
		next(MainPayActivity.class, false);
		// A mobile bank card-number login must carry system id 9998 and LGNTYPE 04.
		assertEquals("9998/04", s.last("bankLogin").optString("TRDSYSID") + "/" + s.last("bankLogin").optString("LGNTYPE"));
	}

	@Test
	public void registerChecksItsFields() {
		Activity w = launch(LoginLanveLixActivity.class, s.loginTab("lanvelix"));
		click(w, ResourceIds.id.register_button);
		RegisterActivity r = next(RegisterActivity.class, true);
		int submit = ResourceIds.id.title_right_button;
		refused(r, submit, r.getString(ResourceIds.string.mobile_empty), "register");
		// A ten-digit number starting with 2 fails the mobile format check.
		type(r, ResourceIds.id.register_mobile, "2390013900");
		refused(r, submit, r.getString(ResourceIds.string.mobile_invalid), "register");
		type(r, ResourceIds.id.register_mobile, "13900139000");
		refused(r, submit, r.getString(ResourceIds.string.vercode_not_requested), "register");
		s.smsCode(r, "13900139000", () -> RegisterActivity.getVaIdValue(r) != null);
		// The helper leaves the received code in the field. It is kept here so it can be typed
		// back after the bad values.
		String code = text(r, ResourceIds.id.vercode_input);
		// A two-character code fails the format check.
		type(r, ResourceIds.id.vercode_input, "12");
		refused(r, submit, r.getString(ResourceIds.string.vercode_invalid), "register");
		type(r, ResourceIds.id.vercode_input, code);
		// No password has been typed yet, so the password check refuses.
		refused(r, submit, r.getString(ResourceIds.string.password_invalid), "register");
		AccountSupport.typePassword(r, ResourceIds.id.register_password, "abc123");
		AccountSupport.typePassword(r, ResourceIds.id.register_confirm_password, "abc124");
		refused(r, submit, r.getString(ResourceIds.string.password_mismatch), "register");
		AccountSupport.typePassword(r, ResourceIds.id.register_password, "abc123");
		AccountSupport.typePassword(r, ResourceIds.id.register_confirm_password, "abc123");
		// The agreement box starts ticked, so this click unticks it.
		click(r, ResourceIds.id.register_agree_checkbox);
		refused(r, submit, r.getString(ResourceIds.string.agreement_not_accepted), "register");
		new Instrumentation().callActivityOnPause(r); // the agreement page opens, then back
		new Instrumentation().callActivityOnResume(r);
		// Pausing and resuming must leave the box unticked, so the same refusal follows.
		refused(r, submit, r.getString(ResourceIds.string.agreement_not_accepted), "register");
		click(r, ResourceIds.id.register_agree_checkbox);
		// Chooses a well-formed code that differs from the real one: 000000, or 111111 when 000000
		// is the real code.
		type(r, ResourceIds.id.vercode_input, code.equals("000000") ? "111111" : "000000");
		click(r, submit);
		assertEquals("短信验证码错误或已失效，请重新获取", awaitDialog());
		// A wrong code empties the code field, and no user is created.
		assertEquals("", text(r, ResourceIds.id.vercode_input));
		assertNull(s.user("13900139000"));
	}

	/** The SMS code view checks the number, shows the server's refusal and gives the button back, and logs out on CPFO010. */
	@Test
	public void smsCodeViewRefusals() {
		Activity w = launch(LoginLanveLixActivity.class, s.loginTab("lanvelix"));
		click(w, ResourceIds.id.register_button);
		RegisterActivity r = next(RegisterActivity.class, true);
		// The send button checks the number itself: first an empty field, then a ten-digit number.
		refused(r, ResourceIds.id.vercode_send, "请输入手机号", "sendVercode");
		type(r, ResourceIds.id.register_mobile, "1390013900");
		refused(r, ResourceIds.id.vercode_send, "请输入正确的手机号", "sendVercode");
		type(r, ResourceIds.id.register_mobile, "13800138000");
		click(r, ResourceIds.id.vercode_send);
		assertEquals("该手机号码已注册", awaitDialog());
		Button send = (Button) r.findViewById(ResourceIds.id.vercode_send);
		assertTrue(send.isEnabled());
		assertEquals(r.getString(ResourceIds.string.get_vercode), send.getText().toString());
		assertEquals("", RegisterActivity.getVaIdValue(r));
		press(DialogInterface.BUTTON_POSITIVE);
		// From here on, every sendVercode is answered with CPFO010, the session-timeout code.
		// Confirming it must log out and open the login.
		s.server.register("sendVercode", (store, session, req) -> Store.error("CPFO010", "登录已超时，请重新登录"));
		type(r, ResourceIds.id.register_mobile, "13900139000");
		click(r, ResourceIds.id.vercode_send);
		assertEquals("登录已超时，请重新登录", awaitDialog());
		press(DialogInterface.BUTTON_POSITIVE);
		next(LoginActivity.class, false);
		assertTrue(r.isFinishing());
	}

	/** Safe checking: code first, a full device cannot be ticked, and a timed-out session (CPFO010) returns to the login. */
	@Test
	public void safeCheckingRulesAndSessionTimeout() throws Exception {
		// BINDNUM equal to MAXBINDNUM marks the device as full, so ticking it is refused below.
		AppState.userInfo.update(new JSONObject().put("MOBILE", "13800138000").put("BINDNUM", "3").put("MAXBINDNUM", "3"));
		SafeCheckingActivity c = launch(SafeCheckingActivity.class, intent(SafeCheckingActivity.class));
		// Confirming before any SMS code is refused first for the missing VAID.
		refused(c, ResourceIds.id.confirm_button, c.getString(ResourceIds.string.vaid_missing), "bindDevice");
		refused(c, ResourceIds.id.bind_device_check_icon, "当前使用的设备已达到可绑定用户数量上限，请不要设置本设备为常用设备登录，或更换其他设备重试。", "bindDevice");
		s.smsCode(c, "13800138000", () -> SafeCheckingActivity.getVaId(c) != null);
		// The box stayed unticked, so the bind goes out with BINDSTATE 0 and is answered with the
		// session timeout.
		click(c, ResourceIds.id.confirm_button);
		assertEquals("登录已超时，请重新登录", awaitDialog());
		assertEquals("0", s.last("bindDevice").optString("BINDSTATE"));
		press(DialogInterface.BUTTON_POSITIVE);
		next(LoginActivity.class, false);
		assertTrue(c.isFinishing());
		// Logging out empties the mobile that was set at the start of the test.
		assertEquals("", AppState.userInfo.getMobile());
	}

	/** Find password: the name is checked, a wrong captcha is refused with a new one; the card must match the last one. */
	@Test
	public void findPasswordAndCardChecks() throws Exception {
		s.user("13800138000").cards.add(new JSONObject().put("CARDNO", "6222020200112233446").put("BANKNAME", "工商银行"));
		// The name passed in, a b, is invalid, so submit is refused until a valid name is typed.
		FindPasswordActivity f = launch(FindPasswordActivity.class, intent(FindPasswordActivity.class).putExtra("login_name", "a b"));
		until("captcha", () -> s.captcha() != null);
		refused(f, ResourceIds.id.find_submit_button, f.getString(ResourceIds.string.invalid_account), "findPassword");
		type(f, ResourceIds.id.find_login_name, "13800138000");
		until("captcha image", () -> FindPasswordActivity.getCaptchaBitmap(f) != null);
		type(f, ResourceIds.id.find_validate_code, "abcd");
		click(f, ResourceIds.id.find_submit_button);
		assertEquals("验证码输入错误，请重新输入", awaitDialog());
		press(DialogInterface.BUTTON_POSITIVE);
		until("new captcha", () -> s.captcha() != null);

		// The identification screen is launched directly with the bank, card, mobile and user name
		// extras the find step would pass.
		SafeIdentificationActivity id = launch(SafeIdentificationActivity.class, intent(SafeIdentificationActivity.class)
				.putExtra("BANKNAME", "工商银行").putExtra("ACCNO", "6222020200112233446").putExtra("MOBILENO", "13800138000").putExtra("userName", "13800138000"));
		int submit = ResourceIds.id.identification_submit;
		// The checks run in order: empty, too short, not the last card, then not a valid card
		// number. None of them sends checkLastCard.
		refused(id, submit, "请输入完整的银行卡号!", "checkLastCard");
		type(id, ResourceIds.id.card_number_input, "62220202");
		refused(id, submit, id.getString(ResourceIds.string.card_number_invalid), "checkLastCard");
		type(id, ResourceIds.id.card_number_input, "6222020200112233445");
		// Same length and prefix as the stored card, differing only in the last digit, so it is
		// refused as not the last card paid with.
		refused(id, submit, "最近支付银行卡号输入错误，请修改。", "checkLastCard");
		type(id, ResourceIds.id.card_number_input, "6228480012345671");
		refused(id, submit, "请输入正确的银行卡号！", "checkLastCard");
		type(id, ResourceIds.id.card_number_input, "62284800123083446");
		click(id, submit);
		assertEquals("银行卡号与最近支付的银行卡不符", awaitDialog());
		settle();
		assertNull(started());
	}

	/** Reset password (of a user with no card to check): both passwords, equal, a well-formed code; a wrong code is refused and cleared. */
	@Test
	public void resetPasswordChecks() {
		// This user has no cards, so the reset needs no card check.
		s.addUser("3700137000", "13700137000", "abc123");
		ResetPasswrodActivity r = launch(ResetPasswrodActivity.class, intent(ResetPasswrodActivity.class)
				.putExtra("MOBILENO", "13700137000").putExtra("userName", "13700137000"));
		int submit = ResourceIds.id.reset_submit;
		refused(r, submit, r.getString(ResourceIds.string.password_empty), "resetPassword");
		AccountSupport.typePassword(r, ResourceIds.id.new_password_input, "new1");
		AccountSupport.typePassword(r, ResourceIds.id.confirm_password_input, "new2");
		refused(r, submit, r.getString(ResourceIds.string.password_mismatch), "resetPassword");
		AccountSupport.typePassword(r, ResourceIds.id.new_password_input, "new1");
		AccountSupport.typePassword(r, ResourceIds.id.confirm_password_input, "new1");
		refused(r, submit, r.getString(ResourceIds.string.vaid_missing), "resetPassword");
		s.smsCode(r, "13700137000", () -> ResetPasswrodActivity.getVaId(r) != null);
		String code = text(r, ResourceIds.id.vercode_input);
		type(r, ResourceIds.id.vercode_input, "12a");
		refused(r, submit, r.getString(ResourceIds.string.vercode_invalid), "resetPassword");
		// Same choice as in the register test: a well-formed code that cannot be the real one.
		type(r, ResourceIds.id.vercode_input, code.equals("000000") ? "111111" : "000000");
		click(r, submit);
		assertEquals("短信验证码错误或已失效，请重新获取", awaitDialog());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("", text(r, ResourceIds.id.vercode_input));
		// The refused code leaves the stored password unchanged.
		assertEquals("abc123", s.user("13700137000").password);
	}

	/** Profile data: a nickname or an email, each well-formed; one taken by another user is refused. */
	@Test
	public void profileDataChecks() throws Exception {
		// Another user already holds the nickname 小红, which the logged-in user then tries to take.
		s.addUser("5000000001", "13700137000", "x").nickname = "小红";
		s.login();
		ReplenishDataActivity d = launch(ReplenishDataActivity.class, intent(ReplenishDataActivity.class));
		int submit = ResourceIds.id.replenish_submit;
		refused(d, submit, d.getString(ResourceIds.string.replenish_empty), "replenishInfo");
		// An all-digit nickname is refused.
		type(d, ResourceIds.id.replenish_nickname, "12345");
		refused(d, submit, d.getString(ResourceIds.string.nickname_invalid), "replenishInfo");
		type(d, ResourceIds.id.replenish_email, "ming@example");
		refused(d, submit, d.getString(ResourceIds.string.email_invalid), "replenishInfo");
		type(d, ResourceIds.id.replenish_nickname, "小红");
		click(d, submit);
		assertEquals("该昵称已被使用", awaitDialog());
		// The refused nickname is not stored for the logged-in user.
		assertEquals("", s.user("13800138000").nickname);
	}

	/** Checking a phone: the number is required and well-formed; one bound to another user is refused. */
	@Test
	public void checkPhoneChecks() throws Exception {
		// The number to bind already belongs to this other user.
		s.addUser("5000000001", "13700137000", "x");
		s.login();
		CheckingPhoneNumberActivity c = launch(CheckingPhoneNumberActivity.class, intent(CheckingPhoneNumberActivity.class));
		int submit = ResourceIds.id.submit_button;
		refused(c, submit, c.getString(ResourceIds.string.phone_empty_hint), "bindMobile");
		// A nine-digit number fails the format check.
		type(c, ResourceIds.id.phone_input, "137001370");
		refused(c, submit, c.getString(ResourceIds.string.phone_invalid_hint), "bindMobile");
		type(c, ResourceIds.id.phone_input, "13700137000");
		refused(c, submit, c.getString(ResourceIds.string.verify_code_not_requested_hint), "bindMobile");
		s.smsCode(c, "13700137000", () -> CheckingPhoneNumberActivity.getVerifyId(c) != null);
		click(c, submit);
		assertEquals("该手机号码已被其他用户绑定", awaitDialog());
		// The logged-in user, looked up by customer number 3800138000, keeps their mobile.
		assertEquals("13800138000", s.user("3800138000").mobile);
	}

	/** Giving up a check after login logs out and opens the login: cancel on the phone check, back on safe checking and on the agreement. */
	@Test
	public void cancellingAfterLoginLogsOut() throws Exception {
		s.login();
		CheckingPhoneNumberActivity phone = launch(CheckingPhoneNumberActivity.class, intent(CheckingPhoneNumberActivity.class));
		click(phone, ResourceIds.id.cancel_button);
		assertEquals("取消验证手机号过程将不能登录异度支付，是否重新登录？", awaitDialog());
		press(DialogInterface.BUTTON_POSITIVE);
		loggedOut();
		s.login();
		SafeCheckingActivity safe = launch(SafeCheckingActivity.class, intent(SafeCheckingActivity.class));
		// Back is delivered as a key event to onKeyDown, since safe checking has no cancel button
		// here.
		safe.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
		loggedOut();
		s.login();
		CBWebviewActivity page = launch(CBWebviewActivity.class, intent(CBWebviewActivity.class).putExtra("agreement", true)
				.putExtra("Category", "LoginLanveLixActivity").putExtra("url", s.server.url() + "/html/Register.html"));
		click(page, ResourceIds.id.title_back);
		loggedOut();
	}

	private void loggedOut() {
		next(LoginActivity.class, false);
		assertEquals("", s.user("13800138000").token);
		assertEquals("", AppState.userInfo.getToken());
	}
}
