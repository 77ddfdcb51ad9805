package com.welvanix.main;

import static com.welvanix.WelvanixTestSupport.*;
import static com.welvanix.main.MainSteps.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.welvanix.gold.R;
import com.welvanix.mine.MyHouseSecond;
import com.welvanix.propertyfunc.PropertyMineinfo;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.welvanix.WelvanixServer;
import unnamed.AppUtils;

/** Jobs A1–A5: log in, register (with a room, or in two steps), reset a password, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	@Test
	public void a1LogIn() throws Exception {
		// Reseeding gives every test the same accounts and passwords, so the seed password 123456
		// works here.
		server();
		LoginActivity login = open(LoginActivity.class, null);
		type(login, R.id.login_input_name, ME);
		type(login, R.id.login_input_psw, "123456");
		// The login request is answered off the main thread, so nothing is decided until the
		// looper runs the reply.
		click(login, R.id.login_comfirm_button);
		waitFor("login", () -> app().IsLogin);
		started(Jijiemarket.class);
		assertTrue(login.isFinishing());
		// The token must match in both the saved preference and the application object; a token
		// that was saved but not loaded, or the reverse, fails the test.
		String token = AppUtils.loadEncryptedPref("token", login);
		assertTrue(token.length() > 0);
		assertEquals(token, app().getToken());
		// The user data the app keeps after login must carry the seed account's brand, which shows
		// that the reply was parsed and not just its token.
		assertEquals("王师傅", app().getData().getBrand());
	}

	@Test
	public void a1RefusesEmptyFieldsAndWrongPassword() throws Exception {
		server();
		LoginActivity login = open(LoginActivity.class, null);
		type(login, R.id.login_input_name, ME);
		// Only the mobile is typed, so the empty-field check refuses at once with a toast and no
		// request; that is why no waitFor is needed before the assertion.
		click(login, R.id.login_comfirm_button);
		assertEquals("输入不能为空！", lastToast());
		type(login, R.id.login_input_psw, "111111");
		click(login, R.id.login_comfirm_button);
		waitFor("refusal", () -> "用户名或密码错误".equals(lastToast()));
		assertFalse(app().IsLogin);
		assertNull(nextStarted());
		// After a refused login the saved token is still the empty string.
		assertEquals("", AppUtils.loadEncryptedPref("token", login));
	}

	@Test
	public void a2RegisterWithCommunityAndRoom() throws Exception {
		WelvanixServer s = server();
		String phone = "13900000003";
		LoginActivity login = open(LoginActivity.class, null);
		click(login, R.id.register_ok);
		Intent toRegister = started(RegisterActivity.class);
		open(RegisterActivity.class, toRegister); // an id-less radio group built before, as in a second registration
		// Only this second instance is filled in below; the first one stays open underneath it.
		RegisterActivity reg = open(RegisterActivity.class, toRegister);
		type(reg, R.id.register_name_et, "赵敏");
		((RadioGroup) reg.findViewById(R.id.register_sex_rg)).getChildAt(0).performClick(); // 男
		type(reg, R.id.register_pasd_et, "abc123");
		type(reg, R.id.register_pasd_agin_et, "abc123");
		type(reg, R.id.register_phone_et, phone);
		click(reg, R.id.register_get_code_bt);
		waitFor("sms code", () -> s.lastSmsCode(phone) != null);
		type(reg, R.id.register_phone_code_et, s.lastSmsCode(phone));

		click(reg, R.id.register_city_ll);
		Intent toCity = started(ChooseCityActivity.class);
		ChooseCityActivity city = open(ChooseCityActivity.class, toCity);
		MyHouseSecond house = chooseRoom(city, 1, 0, 0, 1, 2); // 济南市 泉城名苑 5号楼 2单元 301
		assertEquals("泉城名苑", text(house, R.id.title_text));
		assertEquals("301", text(house, R.id.room_relative_edit));
		click(house, R.id.house_save_button);
		// The result travels back in two hops: from the room screen to the city chooser, then from
		// the chooser to the form, which then marks the community as set.
		returnResult(city, house.getIntent(), house);
		returnResult(reg, toCity, city);
		assertEquals("设置成功", text(reg, R.id.register_city_tv));
		click(reg, R.id.register_button);
		waitFor("registered", reg::isFinishing);
		assertEquals("注册成功，请登录", lastToast());
		JSONObject u = s.user(phone);
		assertEquals("赵敏/1", u.getString("real_name") + "/" + u.getString("sex"));
		// The stored user links to the chosen plot and room. Checking the room's parent row as
		// well proves that the whole doorplate chain was saved, not just a room name.
		assertEquals("3", u.getString("plot_id"));
		JSONObject room = s.row("doorplates", u.getString("doorplate_id"));
		assertEquals("301", room.getString("name"));
		assertEquals("2单元", s.row("doorplates", room.getString("parent_id")).getString("name"));

		returnResult(login, toRegister, reg); // the login screen gets the new account filled in
		assertEquals(phone, text(login, R.id.login_input_name));
		click(login, R.id.login_comfirm_button);
		waitFor("login", () -> app().IsLogin);
		// the new user reaches the home tab, filled from the stand-in
		Intent toHome = started(Jijiemarket.class);
		// Clearing the static instance lets waitFor tell the new home tab apart from one left by
		// an earlier screen.
		PropertyActivity.instance = null;
		open(Jijiemarket.class, toHome);
		// The tile title is filled only after the home data reply arrives, so a non-empty title
		// marks the tab as loaded.
		waitFor("home tab", () -> PropertyActivity.instance != null && !text(PropertyActivity.instance, R.id.main_fruits_1_title).isEmpty());
		PropertyActivity home = PropertyActivity.instance;
		assertEquals("泉城名苑", text(home, R.id.top_relative_tv));
		System.out.println("screen: home — " + text(home, R.id.top_relative_tv) + ", tiles: " + text(home, R.id.main_fruits_1_title)
				+ ", banner slides: " + ((ViewPager) home.findViewById(R.id.vPager)).getAdapter().getCount());
	}

	@Test
	public void a2ChecksTheFormBeforeSending() throws Exception {
		WelvanixServer s = server();
		String phone = "13900000006";
		RegisterActivity reg = open(RegisterActivity.class, null);
		click(reg, R.id.register_get_code_bt);
		// With no phone number typed, the code button refuses before any request is made.
		assertEquals("电话号码不能为空！", lastToast());
		type(reg, R.id.register_phone_et, "13800000001"); // registered already
		click(reg, R.id.register_get_code_bt);
		waitFor("refused", () -> "该手机号已注册".equals(lastToast()));
		assertTrue(reg.findViewById(R.id.register_get_code_bt).isClickable());
		type(reg, R.id.register_name_et, "赵敏");
		type(reg, R.id.register_pasd_et, "abc123");
		type(reg, R.id.register_pasd_agin_et, "abc123");
		type(reg, R.id.register_phone_et, phone);
		type(reg, R.id.register_phone_code_et, "123456");
		click(reg, R.id.register_button); // no sex chosen
		assertEquals("请填写完整！", lastToast());
		((RadioGroup) reg.findViewById(R.id.register_sex_rg)).getChildAt(0).performClick();
		// Resetting the toast record makes the next assertion prove that a new toast was shown,
		// rather than passing on the one left by the missing-sex refusal.
		ShadowToast.reset();
		click(reg, R.id.register_button); // no community chosen
		assertEquals("请填写完整！", lastToast());
		// Instead of walking through the chooser, a result carrying plot_id and doorplate_id is
		// fed straight to the form, which is enough to pass the community check.
		Intent pick = new Intent().putExtra("plot_id", "1").putExtra("doorplate_id", "3");
		click(reg, R.id.register_city_ll);
		Intent toCity = started(ChooseCityActivity.class);
		Shadows.shadowOf(reg).receiveResult(toCity, android.app.Activity.RESULT_OK, pick);
		// Only the repeat password is changed, so a mismatch is the sole remaining fault.
		type(reg, R.id.register_pasd_agin_et, "abc124");
		click(reg, R.id.register_button);
		assertEquals("两次输入的密码不一样！", lastToast());
		settle(300);
		assertNull(s.user(phone));
		assertFalse(reg.isFinishing());
	}

	@Test
	public void a3TwoStepRegistration() throws Exception {
		WelvanixServer s = server();
		String phone = "13900000004";
		MainRegisterFirst first = open(MainRegisterFirst.class, null);
		type(first, R.id.register_first_phone, phone);
		click(first, R.id.register_first_msg);
		waitFor("sms code", () -> "验证码已发送".equals(lastToast()));
		assertTrue(shown(first, R.id.register_tip));
		// no SMS came: after the countdown, the voice code link
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("重新验证", text(first, R.id.register_first_msg));
		click(first, R.id.register_first_fail);
		waitFor("voice code", () -> "语音验证码已发送，请注意接听".equals(lastToast()));
		// The voice code is recorded in the same place as the SMS code, so the latest code is the
		// one to type.
		String code = s.lastSmsCode(phone);
		type(first, R.id.register_first_request, code);
		click(first, R.id.register_first_button);
		waitFor("checked", first::isFinishing);
		Intent next = started(MainRegisterSecond.class);
		// The second step receives the phone and the checked code as extras, so it does not ask
		// for them again.
		assertEquals(phone, next.getStringExtra("phone"));
		assertEquals(code, next.getStringExtra("code"));

		MainRegisterSecond second = open(MainRegisterSecond.class, next);
		type(second, R.id.register_input_name, "小赵");
		type(second, R.id.register_input_password, "abc123");
		type(second, R.id.register_input_password_again, "abc123");
		click(second, R.id.register_comfirm_button);
		waitFor("registered", second::isFinishing);
		assertEquals("注册成功，请登录", lastToast());
		JSONObject u = s.user(phone);
		assertEquals("小赵", u.getString("nick_name"));
		assertEquals("abc123", u.getString("password"));
	}

	@Test
	public void a3ChecksInputBeforeSending() throws Exception {
		WelvanixServer s = server();
		String phone = "13900000005";
		MainRegisterFirst first = open(MainRegisterFirst.class, null);
		click(first, R.id.register_first_msg);
		assertEquals("电话号码不能为空！", lastToast());
		type(first, R.id.register_first_phone, phone);
		click(first, R.id.register_first_msg); // even a refused attempt makes the next tap offer the voice code
		assertEquals("试试语音获取验证码？", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Declining the voice offer lets the next tap request the SMS code instead.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle(20);
		click(first, R.id.register_first_msg);
		waitFor("sms code", () -> "验证码已发送".equals(lastToast()));
		click(first, R.id.register_first_button);
		assertEquals("验证码不能为空！", lastToast());
		// This picks a code that surely differs from the one sent: 000000, unless that happens to
		// be the real code, in which case 111111.
		type(first, R.id.register_first_request, "000000".equals(s.lastSmsCode(phone)) ? "111111" : "000000");
		click(first, R.id.register_first_button);
		waitFor("refusal", () -> "验证码错误".equals(lastToast()));
		assertFalse(first.isFinishing());

		// Step two is opened directly with the sent code, so its own input checks can be tested
		// apart from step one.
		Intent i = new Intent().putExtra("phone", phone).putExtra("code", s.lastSmsCode(phone));
		MainRegisterSecond second = open(MainRegisterSecond.class, i);
		click(second, R.id.register_comfirm_button);
		assertEquals("用户名不能为空！", lastToast());
		type(second, R.id.register_input_name, "小钱");
		type(second, R.id.register_input_password, "abc123");
		type(second, R.id.register_input_password_again, "abc124");
		click(second, R.id.register_comfirm_button);
		assertEquals("两次输入的密码不相同！", lastToast());
		settle(300);
		assertNull(s.user(phone));
		assertFalse(second.isFinishing());
	}

	@Test
	public void a4ResetPasswordBySmsThenVoiceCode() throws Exception {
		WelvanixServer s = server();
		String phone = "13800000002";
		LoginActivity login = open(LoginActivity.class, null);
		click(login, R.id.login_code);
		// The reset form opens with its new-password fields hidden; they appear only after the
		// code is accepted.
		ForgetCode forget = open(ForgetCode.class, started(ForgetCode.class));
		assertFalse(shown(forget, R.id.new_code));
		type(forget, R.id.name, phone);
		click(forget, R.id.code_name);
		// The toast shows the number with its middle four digits masked.
		waitFor("sms code", () -> "验证码已发送至138****0002".equals(lastToast()));
		// The SMS code is kept to confirm later that a code was issued before the voice code was
		// asked for.
		String sms = s.lastSmsCode(phone);
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("重新验证", text(forget, R.id.code_name));
		// After the countdown, tapping the same button offers a voice code, and accepting the
		// offer sends one.
		click(forget, R.id.code_name); // no SMS came: try the voice code
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("试试语音获取验证码？", Shadows.shadowOf(offer).getMessage().toString());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("voice code", () -> "语音验证码将拨打至138****0002".equals(lastToast()));
		assertNotNull(s.lastSmsCode(phone));
		type(forget, R.id.vertify, s.lastSmsCode(phone));
		click(forget, R.id.code_vertify);
		waitFor("code checked", () -> shown(forget, R.id.new_code));
		assertTrue(shown(forget, R.id.new_code_again));
		type(forget, R.id.new_code, "654321");
		type(forget, R.id.new_code_again, "654321");
		click(forget, R.id.code_ok);
		waitFor("reset", forget::isFinishing);
		assertEquals("密码已重置，请登录", lastToast());
		assertEquals("654321", s.user(phone).getString("password"));
		login("13800000002", "654321");
		assertTrue(app().IsLogin);
		assertNotNull(sms);
	}

	@Test
	public void a4ChecksNameCodeAndPasswords() throws Exception {
		WelvanixServer s = server();
		ForgetCode forget = open(ForgetCode.class, null);
		click(forget, R.id.code_name);
		assertEquals("用户名不能为空！", lastToast());
		type(forget, R.id.name, "13811112222");
		click(forget, R.id.code_name); // the voice code offered: declined
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle(20);
		click(forget, R.id.code_name);
		waitFor("unknown user", () -> "该用户不存在".equals(lastToast()));
		type(forget, R.id.name, ME);
		click(forget, R.id.code_name);
		waitFor("sms code", () -> s.lastSmsCode(ME) != null);
		// As in step one of registration, a code that is surely wrong is chosen.
		type(forget, R.id.vertify, "000000".equals(s.lastSmsCode(ME)) ? "111111" : "000000");
		click(forget, R.id.code_vertify);
		waitFor("refusal", () -> "验证码错误".equals(lastToast()));
		assertFalse(shown(forget, R.id.new_code));
		type(forget, R.id.vertify, s.lastSmsCode(ME));
		// The right code is typed but never checked, and the new-password fields are empty, so the
		// confirm button refuses on its own without a request.
		click(forget, R.id.code_ok);
		assertEquals("新密码不能为空！", lastToast());
		type(forget, R.id.new_code, "654321");
		type(forget, R.id.new_code_again, "654322");
		click(forget, R.id.code_ok);
		assertEquals("两次输入密码不相同！", lastToast());
		settle(300);
		// All three refusals must leave the seed password unchanged.
		assertEquals("123456", s.user(ME).getString("password"));
	}

	@Test
	public void a5LogOutFromMineAndFromProfile() throws Exception {
		server();
		Jijiemarket home = openHome();
		click(home, R.id.main_layout_mine);
		MineActivity mine = MineActivity.instance;
		click(mine, R.id.main_mine_exit_rl);
		// The exit row asks for confirmation, and cancelling must keep the session.
		tapInDialog("取消");
		assertTrue(app().IsLogin);
		click(mine, R.id.main_mine_exit_rl);
		tapInDialog("确定");
		assertLoggedOut(home);

		home = openHome();
		click(home, R.id.main_layout_mine);
		// The second route goes through the profile screen, whose exit must close both that screen
		// and the home.
		click(MineActivity.instance, R.id.main_mine_real_setuser);
		PropertyMineinfo info = open(PropertyMineinfo.class, started(PropertyMineinfo.class));
		click(info, R.id.exit);
		tapInDialog("确定");
		assertTrue(info.isFinishing());
		assertLoggedOut(home);
	}

	/**
	 * Logs in through the UI, then opens a fresh home and settles briefly so the tabs' first
	 * requests can run.
	 */
	private static Jijiemarket openHome() {
		login(ME, "123456");
		Jijiemarket home = open(Jijiemarket.class, null);
		settle(50);
		return home;
	}

	/**
	 * A logout must finish the home, start the login screen, and clear the login flag, the
	 * in-memory token and the saved token.
	 */
	private static void assertLoggedOut(Jijiemarket home) {
		assertTrue(home.isFinishing());
		started(LoginActivity.class);
		assertFalse(app().IsLogin);
		assertEquals("", app().getToken());
		assertEquals("", AppUtils.loadEncryptedPref("token", home));
	}
}
