/*
 * Checks the validation and refusal paths behind the profile, password, phone, feedback, message
 * and points screens. Each bad input must show its toast or dialog text and leave the server's
 * rows as they were. Tests log in, open screens with hand-made intents and click. toast() reads
 * the toast a click raises, and notice() reads the empty-list dialog and matches it to its screen
 * through isOf. Finally, the server's user fields, SMS codes, feedback rows and message rows are
 * compared to show nothing was sent.
 */
package com.welvanix.mine;

import static com.welvanix.WelvanixTestSupport.*;
import static com.welvanix.mine.MineJobsTest.*;
import static com.welvanix.mine.MineMoreJobsTest.pm;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvanix.gold.R;
import com.welvanix.more.FeedBack;
import com.welvanix.propertyfunc.PropertyMineinfo;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.welvanix.WelvanixServer;

/** The checks and error paths the profile, message, points and feedback jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class MineRulesTest {

	/** Empty, unchanged or mismatched input shows its message and sends nothing. */
	@Test
	public void inputChecksSendNothing() throws Exception {
		WelvanixServer s = server();
		// One message from LI gives the chat screen a conversation; the pms count of 1 is checked
		// at the end.
		pm(s, id(s, LI), id(s, ME), "在吗", 1700000000);
		login(ME, "123456");
		PropertyMineinfo p = open(PropertyMineinfo.class, null);
		// Waits for the profile to load, so the sex the popup confirms is the stored value.
		waitFor("profile", () -> "男".equals(text(p, R.id.info_sex)));
		click(p, R.id.mine_info_sex);
		// Cleared before the confirm click, so lastToast can only be this click's toast.
		ShadowToast.reset();
		p.popupWindow.getContentView().findViewById(R.id.share).performClick();
		assertEquals("您没有做任何修改！", lastToast());

		// The extras equal the stored name and sex, so confirming without edits takes the
		// no-change path. Clearing the name then takes the empty path.
		InfoChange name = open(InfoChange.class, new Intent().putExtra("name", "王强").putExtra("sex", "1"));
		assertEquals("您没做任何修改！", toast(name, R.id.info_change_ok));
		type(name, R.id.info_change_name, "");
		assertEquals("用户名不能为空！", toast(name, R.id.info_change_ok));
		NickChange nick = open(NickChange.class, new Intent().putExtra("nick", "王师傅").putExtra("name", "王强"));
		assertEquals("您没做任何修改！", toast(nick, R.id.info_change_ok));
		type(nick, R.id.info_change_name, "");
		assertEquals("昵称不能为空！", toast(nick, R.id.info_change_ok));

		// The password checks fire in field order, each only once the fields before it are filled:
		// old, new, repeat, then match.
		CodeChange code = open(CodeChange.class, null);
		assertEquals("旧密码不能为空！", toast(code, R.id.code_confirm));
		type(code, R.id.code_old_pwd, "123456");
		assertEquals("请输入新密码！", toast(code, R.id.code_confirm));
		type(code, R.id.code_new_pwd, "654321");
		assertEquals("请再次输入密码!", toast(code, R.id.code_confirm));
		type(code, R.id.code_new_pwd_again, "654322");
		assertEquals("两次输入的密码不相同！", toast(code, R.id.code_confirm));

		TelChange tel = open(TelChange.class, new Intent().putExtra("tel", ME));
		// Each post or get is tried with its field empty, before any code has been requested.
		assertEquals("验证码不能为空！", toast(tel, R.id.old_tel_post));
		assertEquals("电话号码不能为空！", toast(tel, R.id.new_tel_get));
		type(tel, R.id.new_tel, "13900000009");
		assertEquals("验证码不能为空！", toast(tel, R.id.new_tel_post));

		MyFeedback feed = open(MyFeedback.class, null);
		// Input of only spaces counts as empty, so the text is trimmed before the check.
		type(feed, R.id.feed_edit, "   ");
		assertEquals("请输入反馈信息！", toast(feed, R.id.feed_button));
		FeedBack feedBack = open(FeedBack.class, null);
		assertEquals("内容不能为空！", toast(feedBack, R.id.feedback_submit));

		MyMessage chat = open(MyMessage.class, new Intent().putExtra("user_id", id(s, LI)).putExtra("user_name", LI));
		waitFor("conversation", () -> ((ListView) chat.findViewById(R.id.list)).getAdapter() != null);
		// Submits an empty reply box; the pms count below stays 1.
		click(chat, R.id.submit);

		// settle(500) gives any request a click set off time to reach the server before the server
		// is read.
		settle(500);
		JSONObject me = s.user(ME);
		assertEquals("[王强, 王师傅, 1, 123456, 13800000001]", "[" + me.getString("real_name") + ", " + me.getString("nick_name") + ", "
				+ me.getString("sex") + ", " + me.getString("password") + ", " + me.getString("phone_mob") + "]");
		// No SMS code was stored for the new number, so the empty-code paths never asked for one.
		assertNull(s.lastSmsCode("13900000009"));
		assertEquals(0, s.rows("feedback").size());
		assertEquals(1, s.rows("pms").size());
	}

	/** The stand-in's refusals (wrong password, wrong code, a taken number) show and keep the step; a failed send offers a voice code. */
	@Test
	public void refusalsShowAndKeepTheStep() throws Exception {
		WelvanixServer s = server();
		login(ME, "123456");
		CodeChange code = open(CodeChange.class, null);
		type(code, R.id.code_old_pwd, "111111");
		type(code, R.id.code_new_pwd, "654321");
		type(code, R.id.code_new_pwd_again, "654321");
		assertEquals("原密码错误", toast(code, R.id.code_confirm));
		assertFalse(code.isFinishing());
		// The server refuses the wrong old password; the screen stays open and the stored password
		// is unchanged.
		assertEquals("123456", s.user(ME).getString("password"));

		TelChange tel = open(TelChange.class, new Intent().putExtra("tel", ME));
		click(tel, R.id.old_tel_get);
		waitFor("old code sent", () -> tel.findViewById(R.id.old_tel_check).getVisibility() == View.VISIBLE);
		// Types a code sure to differ from the one sent: 000000, or 111111 if 000000 was the sent
		// code.
		type(tel, R.id.old_tel_text, s.lastSmsCode(ME).equals("000000") ? "111111" : "000000");
		assertEquals("验证码错误", toast(tel, R.id.old_tel_post));
		// After a refusal the new-number section stays hidden; only the right code reveals it.
		assertEquals(View.GONE, tel.findViewById(R.id.new_tel_change).getVisibility());
		type(tel, R.id.old_tel_text, s.lastSmsCode(ME));
		click(tel, R.id.old_tel_post);
		waitFor("old code checked", () -> tel.findViewById(R.id.new_tel_change).getVisibility() == View.VISIBLE);

		type(tel, R.id.new_tel, LI);
		// LI's number already belongs to a user, so the server refuses it and no code field
		// appears.
		assertEquals("该手机号已被使用", toast(tel, R.id.new_tel_get));
		assertEquals(View.GONE, tel.findViewById(R.id.new_tel_check).getVisibility());
		type(tel, R.id.new_tel, "13900000009");
		// Advances the main looper 61 seconds and runs the delayed posts due in that span. After
		// that the get button shows its retry label, and the next tap asks about a voice code
		// instead of sending straight away.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("重新验证", ((TextView) tel.findViewById(R.id.new_tel_get)).getText().toString());
		click(tel, R.id.new_tel_get);
		AlertDialog voice = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(((TextView) voice.findViewById(android.R.id.message)).getText().toString().contains("语音"));
		voice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("voice code sent", () -> tel.findViewById(R.id.new_tel_check).getVisibility() == View.VISIBLE);
		assertNotNull(s.lastSmsCode("13900000009"));
		// The phone number stays unchanged because the new code is never confirmed.
		assertEquals(ME, s.user(ME).getString("phone_mob"));
	}

	/** Empty inbox, points and redemptions show the notice in a dialog and no list; an empty chat still sends. */
	@Test
	public void emptyListsShowNotice() throws Exception {
		WelvanixServer s = server();
		login(LI, "123456");
		// LI has no messages, points records or redemptions, so each screen shows its empty
		// notice.
		MsgUser inbox = open(MsgUser.class, null);
		assertEquals("目前还没有消息！", notice(inbox));
		MyScore score = open(MyScore.class, null);
		assertEquals("暂无积分记录", notice(score));
		MyMarket market = open(MyMarket.class, null);
		assertEquals("您还没有兑换记录", notice(market));

		MyMessage chat = open(MyMessage.class, new Intent().putExtra("user_id", id(s, ME)).putExtra("user_name", ME));
		settle(500);
		type(chat, R.id.input_back, "你好");
		click(chat, R.id.submit);
		waitFor("first message sent", () -> s.rows("pms").size() == 1);
		// The first message of an empty conversation gets parent_id "0". A reply instead points at
		// the newest message, as MineMoreJobsTest shows.
		assertEquals("0", s.rows("pms").get(0).getString("parent_id"));
	}

	/** The toast a click shows (waiting for the reply when the click sends). */
	static String toast(Activity a, int button) {
		// Clearing first means the wait ends only on a toast this click raised, including one that
		// arrives after a request returns.
		ShadowToast.reset();
		click(a, button);
		waitFor("toast", () -> lastToast() != null);
		return lastToast();
	}

	/** The text of the notice dialog the screen shows once its list is loaded; the list stays empty. */
	static String notice(Activity a) {
		// The latest dialog may belong to a screen opened earlier in the same test, so it must
		// both show text and belong to a.
		waitFor("notice", () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && d.findViewById(R.id.neirong) != null
					&& ((TextView) d.findViewById(R.id.neirong)).getText().length() > 0 && isOf(d, a);
		});
		// The notice stands in place of the list, whose adapter is never set.
		assertNull(((ListView) a.findViewById(R.id.list)).getAdapter());
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.neirong)).getText().toString();
	}

	private static boolean isOf(Dialog d, Activity a) {
		android.content.Context c = d.getContext();
		// An Activity is itself a ContextWrapper, so the c != a test stops the unwrapping at a
		// rather than going on to its base. A chain that ends elsewhere returns false.
		while (c instanceof android.content.ContextWrapper && c != a) {
			c = ((android.content.ContextWrapper) c).getBaseContext();
		}
		return c == a;
	}
}
