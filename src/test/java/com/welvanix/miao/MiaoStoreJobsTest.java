package com.welvanix.miao;

import static com.welvanix.WelvanixTestSupport.*;
import static com.welvanix.miao.MiaoSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.welvanix.MediaStoreStandIn;
import com.welvanix.gold.R;
import com.welvanix.mine.MyMiao;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.welvanix.WelvanixServer;

/** 我的小铺 (Mine → 我的小铺): status, applying, logo, delivery switch, owner identity. */
@RunWith(RobolectricTestRunner.class)
public class MiaoStoreJobsTest {
	/**
	 * Replaced before every test in setUp, so no test sees another test's store rows.
	 */
	WelvanixServer server;

	@Before
	public void setUp() throws Exception {
		server = server();
		// Photos are written under the external storage directory, which needs mounted storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // an sd card for photos
		// Lets MediaStoreStandIn.file turn a camera EXTRA_OUTPUT uri into a file the test can
		// write the shot to.
		MediaStoreStandIn.install();
	}

	/** M1: each status the office gives the store and the community entry shows on 我的小铺. */
	@Test
	public void m1StatusInEachState() throws Exception {
		// The seeded store for this number is approved and entered in 阳光花园; the other states are
		// set on its row below.
		ActivityController<MyMiao> c = store("13800000001");
		MyMiao miao = c.get();
		assertEquals("已通过", text(miao, R.id.status_text));
		assertEquals("已入驻", text(miao, R.id.enter_status));
		assertEquals("阳光花园", text(miao, R.id.plot_name));
		assertEquals("水果生鲜", text(miao, R.id.cate_name));
		Button register = miao.findViewById(R.id.miao_register);
		assertEquals("已通过", register.getText().toString());
		assertFalse(register.isClickable());
		ImageView logo = miao.findViewById(R.id.image); // static/store_1.png, from the server
		// Passes once the drawable no longer comes from the sale_image placeholder, meaning the
		// server's logo has replaced it.
		waitFor("logo", () -> shadowOf(logo.getDrawable()).getCreatedFromResId() != R.drawable.sale_image);

		JSONObject row = storeRow(server, "13800000001");
		String[][] states = { // status, pstatus, status text, entry text, register button
				{ "-1", "-1", "未开通", "未入驻", "申请开通" }, { "0", "0", "审核中", "审核中", "审核中" }, { "2", "2", "被拒绝", "被拒绝", "申请开通" } };
		for (String[] s : states) {
			// Non-zero counts are set so the "7 个" and "3 个" checks prove that these values were
			// read from the row.
			row.put("status", s[0]).put("pstatus", s[1]).put("view_number", 7).put("dialog_number", 3);
			// Each state gets a fresh login and a fresh load rather than a resume of the old
			// screen.
			c.destroy();
			c = store("13800000001");
			miao = c.get();
			assertEquals(s[2], text(miao, R.id.status_text));
			assertEquals(s[3], text(miao, R.id.enter_status));
			// The community name is hidden only when pstatus is "-1".
			assertEquals(s[1].equals("-1") ? View.GONE : View.VISIBLE, miao.findViewById(R.id.plot_name).getVisibility());
			register = miao.findViewById(R.id.miao_register);
			assertEquals(s[4], register.getText().toString());
			// The register button is unclickable only while the store is under review (status
			// "0"); "-1" and "2" both offer 申请开通 and stay clickable.
			assertEquals(s[0].equals("0"), !register.isClickable());
			assertEquals("7 个", text(miao, R.id.view_number));
			assertEquals("3 个", text(miao, R.id.dialog_number));
		}
	}

	/** M2: a store never opened applies; the office sees it pending and the screen closes. */
	@Test
	public void m2ApplyToOpen() throws Exception {
		// Status "-1" makes this a store that was never opened, so the register button offers
		// 申请开通.
		JSONObject row = storeRow(server, "13800000002").put("status", "-1");
		MyMiao miao = store("13800000002").get();
		assertEquals("未开通", text(miao, R.id.status_text));
		click(miao, R.id.miao_register);
		waitToast("申请已提交，请等待审核");
		assertTrue(miao.isFinishing());
		// Applying writes status "0" to the row, which is why the reload below shows 审核中.
		assertEquals("0", row.getString("status"));
		assertEquals("审核中", text(store("13800000002").get(), R.id.status_text));
	}

	/** M3: a new logo from the album, then from the camera, cropped and uploaded. */
	@Test
	public void m3ChangeLogo() throws Exception {
		JSONObject row = storeRow(server, "13800000001");
		MyMiao miao = store("13800000001").get();

		click(miao, R.id.miao_image);
		tap(ShadowDialog.getLatestDialog(), "从相册选择");
		// Request code 4 is the album pick; the cropped result comes back under request code 3.
		IntentForResult pick = startedForResult(miao, 4);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		File album = photo(new File(Environment.getExternalStorageDirectory(), "DCIM/shop.png"), Color.RED);
		shadowOf(miao).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));
		File cropped = crop(miao, 3);
		waitToast("小铺头像修改成功");
		String logo = row.getString("logo");
		assertNotEquals("static/store_1.png", logo);
		// The stored logo must be the cropped file byte for byte, not the original album photo.
		assertArrayEquals(Files.readAllBytes(cropped.toPath()), server.file(logo));

		click(miao, R.id.image);
		tap(ShadowDialog.getLatestDialog(), "拍照");
		IntentForResult shot = startedForResult(miao, 2);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		photo(MediaStoreStandIn.file(out), Color.BLUE);
		// Clearing the logo means the check below can only pass on a logo written by this camera
		// upload.
		row.put("logo", "");
		// The camera returns no data intent; the shot is read from the EXTRA_OUTPUT file written
		// just above.
		shadowOf(miao).receiveResult(shot.intent, Activity.RESULT_OK, null);
		cropped = crop(miao, 3);
		waitToast("小铺头像修改成功");
		assertArrayEquals(Files.readAllBytes(cropped.toPath()), server.file(row.getString("logo")));
	}

	/** M4: delivery off, the delivery row refuses, delivery on opens the delivery terms. */
	@Test
	public void m4DeliveryOnOff() throws Exception {
		JSONObject row = storeRow(server, "13800000001");
		MyMiao miao = store("13800000001").get();
		View icon = miao.findViewById(R.id.dispatch_status);
		// Delivery starts switched on (dispatch_ok).
		assertEquals(R.drawable.dispatch_ok, shadowOf(icon.getBackground()).getCreatedFromResId());

		click(miao, R.id.dispatch_status);
		waitToast("设置成功");
		assertEquals("0", row.getString("is_out"));
		assertEquals(R.drawable.dispatch_cancel, shadowOf(icon.getBackground()).getCreatedFromResId());
		// Switching delivery off starts no screen.
		assertNull(nextStarted());
		click(miao, R.id.miao_dispatch);
		// The refusal toast is checked right after the click, without waiting.
		assertEquals("请先打开配送开关！", lastToast());
		assertNull(nextStarted());

		click(miao, R.id.dispatch_status);
		waitToast("设置成功");
		assertEquals("1", row.getString("is_out"));
		// Switching delivery back on opens the delivery terms, whose minimum order reads 20.
		MiaoDispatch terms = follow(MiaoDispatch.class);
		assertEquals("20", text(terms, R.id.go_money));
	}

	/** M8: the owner's ID photo (album, then retaken with the camera and the system crop) and name. */
	@Test
	public void m8OwnerIdentity() throws Exception {
		JSONObject row = storeRow(server, "13800000001");
		click(store("13800000001").get(), R.id.miao_apply);
		MiaoApply apply = follow(MiaoApply.class);
		assertEquals("王强", text(apply, R.id.apply_name));
		// The ID photo view stays hidden until a photo has been chosen.
		assertEquals(View.GONE, apply.findViewById(R.id.image).getVisibility());

		click(apply, R.id.apply_edit);
		tap(ShadowDialog.getLatestDialog(), "从相册选择");
		IntentForResult pick = startedForResult(apply, 101);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// The album pick also asks for a crop, with aspectX set and an EXTRA_OUTPUT file for the
		// result.
		assertEquals(360, pick.intent.getIntExtra("aspectX", 0));
		Uri out = pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// No real album crop runs here, so the test writes the cropped photo to that output file
		// itself.
		photo(new File(out.getPath()), Color.GREEN); // the album's crop writes the chosen part there
		shadowOf(apply).receiveResult(pick.intent, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, apply.findViewById(R.id.image).getVisibility());

		click(apply, R.id.apply_image);
		tap(ShadowDialog.getLatestDialog(), "拍照");
		IntentForResult shot = startedForResult(apply, 201);
		File shotFile = MediaStoreStandIn.file(shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// The camera writes to the same file as the album crop, so the retaken photo replaces the
		// first one.
		assertEquals(out.getPath(), shotFile.getPath());
		byte[] photo = Files.readAllBytes(photo(shotFile, Color.BLUE).toPath());
		shadowOf(apply).receiveResult(shot.intent, Activity.RESULT_OK, null);
		// After the camera shot, the system crop is started under the album's request code 101 and
		// works on that same file.
		IntentForResult cut = startedForResult(apply, 101);
		assertEquals("com.android.camera.action.CROP", cut.intent.getAction());
		assertEquals(out, cut.intent.getData());
		shadowOf(apply).receiveResult(cut.intent, Activity.RESULT_OK, null);

		type(apply, R.id.apply_name, "王小强");
		click(apply, R.id.apply_ok);
		waitToast("资料已提交，请等待审核");
		assertTrue(apply.isFinishing());
		assertEquals("王小强", row.getString("owner_name"));
		assertArrayEquals(photo, server.file(row.getString("store_identify")));
	}
}
