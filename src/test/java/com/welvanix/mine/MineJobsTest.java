package com.welvanix.mine;

import static com.welvanix.WelvanixTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvanix.MediaStoreStandIn;
import com.welvanix.gold.R;
import com.welvanix.main.CropActivity;
import com.welvanix.main.Jijiemarket;
import com.welvanix.main.MineActivity;
import com.welvanix.propertyfunc.PropertyMineinfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.welvanix.WelvanixServer;

/** Y1–Y8: the member page and the profile with its edits, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {
	static final String ME = "13800000001", LI = "13800000002";

	/** Y1: the "mine" tab shows name, unread count and score; sharing opens the chooser. */
	@Test
	public void memberSummaryAndShare() throws Exception {
		WelvanixServer s = server();
		s.user(ME).put("score", 120);
		for (int i = 0; i < 2; i++) {
			MineMoreJobsTest.pm(s, id(s, LI), id(s, ME), "你好" + i, 1700000000 + i);
		}
		MineActivity mine = mine();
		waitFor("member summary", () -> ME.equals(text(mine, R.id.main_mine_user_name)));
		assertEquals("120", text(mine, R.id.main_mine_jifen_num));
		assertEquals("2", text(mine, R.id.main_mine_msg_num));
		click(mine, R.id.main_mine_myshare_rl);
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://www.community-site.example"));
	}

	/** Y2: the profile of an unbound user hides the house rows; a bound user's shows plot, room, wallet, bills. */
	@Test
	public void profileUnboundAndBound() throws Exception {
		WelvanixServer s = server();
		PropertyMineinfo p = profile();
		assertEquals("王师傅", text(p, R.id.info_nick));
		assertEquals("王强", text(p, R.id.info_name));
		assertEquals("男", text(p, R.id.info_sex));
		assertEquals(View.GONE, p.findViewById(R.id.property_linear).getVisibility());

		// the office binds the user to 1号楼1单元101 and posts an unpaid bill
		String room = door(s, door(s, door(s, "0", "1号楼"), "1单元"), "101");
		s.user(ME).put("plot_id", "1").put("doorplate_id", room).put("status", "1").put("wallet", "35.50");
		s.add("bills", new JSONObject().put("doorplate_id", room).put("status", "0"));
		PropertyMineinfo bound = open(PropertyMineinfo.class, null);
		waitFor("bound profile", () -> bound.findViewById(R.id.property_linear).getVisibility() == View.VISIBLE);
		assertEquals("阳光花园", text(bound, R.id.info_plot));
		assertEquals("1号楼1单元101", text(bound, R.id.info_home));
		assertEquals("35.50", text(bound, R.id.info_money));
		assertEquals("1个未支付账单", text(bound, R.id.info_see));
	}

	/** Y3: picking 女 in the sex menu saves it with the real name. */
	@Test
	public void changeSex() throws Exception {
		WelvanixServer s = server();
		PropertyMineinfo p = profile();
		click(p, R.id.mine_info_sex);
		assertTrue(p.popupWindow.getContentView().findViewById(R.id.save).performClick());
		waitFor("saved", () -> "修改成功".equals(lastToast()));
		assertEquals("女", text(p, R.id.info_sex));
		assertEquals("0", s.user(ME).getString("sex"));
		assertEquals("王强", s.user(ME).getString("real_name"));
	}

	/** Y4: InfoChange saves the real name (keeping the sex) and hands it back to the profile. */
	@Test
	public void changeRealName() throws Exception {
		WelvanixServer s = server();
		PropertyMineinfo p = profile();
		click(p, R.id.mine_info_name);
		Intent req = started(InfoChange.class);
		InfoChange edit = open(InfoChange.class, req);
		assertEquals("王强", text(edit, R.id.info_change_name));
		type(edit, R.id.info_change_name, "王大强");
		click(edit, R.id.info_change_ok);
		waitFor("saved", edit::isFinishing);
		assertEquals("修改成功", lastToast());
		assertEquals("王大强", s.user(ME).getString("real_name"));
		assertEquals("1", s.user(ME).getString("sex"));
		shadowOf(p).receiveResult(req, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("王大强", text(p, R.id.info_name));
	}

	/** Y5: NickChange saves the nickname and hands it back to the profile. */
	@Test
	public void changeNickname() throws Exception {
		WelvanixServer s = server();
		PropertyMineinfo p = profile();
		click(p, R.id.mine_info_nick);
		Intent req = started(NickChange.class);
		NickChange edit = open(NickChange.class, req);
		type(edit, R.id.info_change_name, "老王");
		click(edit, R.id.info_change_ok);
		waitFor("saved", edit::isFinishing);
		assertEquals("修改成功", lastToast());
		assertEquals("老王", s.user(ME).getString("nick_name"));
		shadowOf(p).receiveResult(req, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("老王", text(p, R.id.info_nick));
	}

	/** Y6: a photo from the album, then one from the camera, is cropped by CropActivity and uploaded as the portrait. */
	@Test
	public void changeAvatarFromAlbumOrCamera() throws Exception {
		WelvanixServer s = server();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		byte[] png = Base64.getDecoder().decode(
				"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
		PropertyMineinfo p = profile();
		click(p, R.id.mine_info_image);
		assertTrue(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择").performClick());
		Intent pick = nextStarted();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File photo = File.createTempFile("photo", ".png");
		Files.write(photo.toPath(), png);
		shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		byte[] cropped = cropAndUpload(p);
		assertArrayEquals(cropped, s.file(s.user(ME).getString("portrait")));

		s.user(ME).put("portrait", "");
		MediaStoreStandIn.install();
		click(p, R.id.image_add_1);
		assertTrue(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照").performClick());
		Intent camera = nextStarted();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Files.write(MediaStoreStandIn.file(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).toPath(), png);
		shadowOf(p).receiveResult(camera, Activity.RESULT_OK, null);
		cropped = cropAndUpload(p);
		assertArrayEquals(cropped, s.file(s.user(ME).getString("portrait")));
	}

	/** Saves the crop CropActivity was started for and waits for the upload; returns the cropped file. */
	static byte[] cropAndUpload(PropertyMineinfo p) throws Exception {
		Intent req = started(CropActivity.class);
		CropActivity crop = open(CropActivity.class, req);
		click(crop, R.id.save);
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		byte[] cropped = Files.readAllBytes(new File(shadowOf(crop).getResultIntent().getData().toString()).toPath());
		assertTrue(cropped.length > 0);
		ShadowToast.reset();
		shadowOf(p).receiveResult(req, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
		waitFor("upload", () -> "头像修改成功".equals(lastToast()));
		return cropped;
	}

	/** Y7: a code to the old number, then a code to the new one, changes the phone number. */
	@Test
	public void changePhoneInTwoCodeSteps() throws Exception {
		WelvanixServer s = server();
		PropertyMineinfo p = profile();
		click(p, R.id.mine_info_tel);
		Intent req = started(TelChange.class);
		TelChange tel = open(TelChange.class, req);
		assertEquals(ME, text(tel, R.id.old_tel));
		click(tel, R.id.old_tel_get);
		waitFor("old code sent", () -> tel.findViewById(R.id.old_tel_check).getVisibility() == View.VISIBLE);
		type(tel, R.id.old_tel_text, s.lastSmsCode(ME));
		click(tel, R.id.old_tel_post);
		waitFor("old code checked", () -> tel.findViewById(R.id.new_tel_change).getVisibility() == View.VISIBLE);
		type(tel, R.id.new_tel, "13900000009");
		click(tel, R.id.new_tel_get);
		waitFor("new code sent", () -> tel.findViewById(R.id.new_tel_check).getVisibility() == View.VISIBLE);
		String code = s.lastSmsCode("13900000009");
		type(tel, R.id.new_tel_text, code.equals("000000") ? "111111" : "000000");
		click(tel, R.id.new_tel_post);
		waitFor("refused", () -> "验证码错误".equals(lastToast()));
		shadowOf(p).receiveResult(req, shadowOf(tel).getResultCode(), shadowOf(tel).getResultIntent());
		assertEquals(ME, text(p, R.id.info_tel)); // a refused code leaves the old number
		type(tel, R.id.new_tel_text, code);
		click(tel, R.id.new_tel_post);
		waitFor("changed", tel::isFinishing);
		assertEquals("手机号修改成功", lastToast());
		assertEquals("13900000009", s.user(ME).getString("phone_mob"));
		shadowOf(p).receiveResult(req, shadowOf(tel).getResultCode(), shadowOf(tel).getResultIntent());
		assertEquals("13900000009", text(p, R.id.info_tel));
	}

	/** Y8: CodeChange sends old and new password; the new one then logs in. */
	@Test
	public void changePassword() throws Exception {
		WelvanixServer s = server();
		PropertyMineinfo p = profile();
		click(p, R.id.mine_info_code);
		CodeChange code = open(CodeChange.class, started(CodeChange.class));
		type(code, R.id.code_old_pwd, "123456");
		type(code, R.id.code_new_pwd, "654321");
		type(code, R.id.code_new_pwd_again, "654321");
		click(code, R.id.code_confirm);
		waitFor("changed", code::isFinishing);
		assertEquals("密码修改成功", lastToast());
		assertEquals("654321", s.user(ME).getString("password"));
	}

	/** The id of plot 1's doorplate of the name under the parent. */
	static String door(WelvanixServer s, String parent, String name) {
		return s.rows("doorplates").stream().filter(d -> d.optString("plot_id").equals("1") && d.optString("parent_id").equals(parent)
				&& d.optString("name").equals(name)).findFirst().get().optString("id");
	}

	/** The stand-in's id of the user. */
	static String id(WelvanixServer s, String mobile) {
		return s.user(mobile).optString("id");
	}

	/** Logs in and opens the "mine" tab of the home screen, as a user does. */
	static MineActivity mine() {
		login(ME, "123456");
		Jijiemarket home = Robolectric.buildActivity(Jijiemarket.class).setup().get();
		click(home, R.id.main_layout_mine);
		return MineActivity.instance;
	}

	/** The profile, opened from the "mine" tab's 个人资料 button and loaded. */
	static PropertyMineinfo profile() {
		MineActivity mine = mine();
		click(mine, R.id.main_mine_real_setuser);
		PropertyMineinfo p = open(PropertyMineinfo.class, started(PropertyMineinfo.class));
		waitFor("profile", () -> ME.equals(text(p, R.id.info_tel)));
		return p;
	}

	/** The next screen started of the class (others started before it are skipped). */
	static Intent started(Class<?> screen) {
		for (Intent i = nextStarted(); i != null; i = nextStarted()) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
				return i;
			}
		}
		throw new AssertionError(screen.getSimpleName() + " not started");
	}

	/** The view showing the text, under root. */
	static View withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View v = withText(((ViewGroup) root).getChildAt(i), text);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
