package com.welvanix.miao;

import static com.welvanix.WelvanixTestSupport.click;
import static com.welvanix.WelvanixTestSupport.lastToast;
import static com.welvanix.WelvanixTestSupport.login;
import static com.welvanix.WelvanixTestSupport.nextStarted;
import static com.welvanix.WelvanixTestSupport.open;
import static com.welvanix.WelvanixTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welvanix.gold.R;
import com.welvanix.main.CropActivity;
import com.welvanix.main.MineActivity;
import com.welvanix.mine.MyMiao;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import standin.welvanix.WelvanixServer;

/** Steps of the store jobs: Mine → 我的小铺 and the screens it opens. */
final class MiaoSteps {
	private MiaoSteps() {
	}

	/** Logs in and opens 我的小铺 from the Mine tab; the store is loaded. */
	static ActivityController<MyMiao> store(String mobile) throws Exception {
		login(mobile, "123456");
		MineActivity mine = open(MineActivity.class, null);
		mine.init(); // what Jijiemarket runs when the Mine tab is shown
		click(mine, R.id.main_mine_xiaopu_rl);
		Intent next = nextStarted();
		assertEquals(MyMiao.class.getName(), next.getComponent().getClassName());
		ActivityController<MyMiao> c = Robolectric.buildActivity(MyMiao.class, next).setup();
		waitLoaded(c.get());
		return c;
	}

	/** Back on 我的小铺 from a screen it opened: onResume loads the store again. */
	static MyMiao back(ActivityController<MyMiao> c) {
		((TextView) c.get().findViewById(R.id.view_number)).setText("");
		c.pause().resume();
		waitLoaded(c.get());
		return c.get();
	}

	private static void waitLoaded(MyMiao miao) {
		waitFor("store", () -> text(miao, R.id.view_number).endsWith("个") || lastToast() != null);
	}

	/** The screen the activity started last, opened from its intent. */
	static <T extends Activity> T follow(Class<T> screen) {
		Intent next = nextStarted();
		assertNotNull("nothing started", next);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return open(screen, next);
	}

	static IntentForResult startedForResult(Activity caller, int requestCode) {
		IntentForResult r = shadowOf(caller).getNextStartedActivityForResult();
		assertNotNull("nothing started for result", r);
		assertEquals(requestCode, r.requestCode);
		return r;
	}

	/** Hands the finished child's result back to its caller. */
	static void returnResult(Activity caller, IntentForResult request, Activity child) {
		assertTrue(child.isFinishing());
		shadowOf(caller).receiveResult(request.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Saves the crop the caller started (CropActivity) and hands its result back; the cropped file. */
	static File crop(Activity caller, int requestCode) {
		IntentForResult req = startedForResult(caller, requestCode);
		assertEquals(CropActivity.class.getName(), req.intent.getComponent().getClassName());
		CropActivity crop = open(CropActivity.class, req.intent);
		click(crop, R.id.save);
		returnResult(caller, req, crop);
		return new File(req.intent.getStringExtra("topath"));
	}

	/** A photo as the camera or the album leaves it. */
	static File photo(File f, int color) throws Exception {
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	static JSONObject storeRow(WelvanixServer server, String mobile) throws Exception {
		String uid = server.user(mobile).getString("id");
		for (JSONObject s : server.rows("stores")) {
			if (s.getString("user_id").equals(uid)) {
				return s;
			}
		}
		throw new AssertionError("no store for " + mobile);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Waits for a toast shown after this call. */
	static void waitToast(String text) {
		waitFor("toast " + text, () -> text.equals(lastToast()));
		ShadowToast.reset();
	}

	/** Taps the view showing this text in a dialog. */
	static void tap(Dialog d, String text) {
		View v = find(d.getWindow().getDecorView(), text);
		assertNotNull("no " + text, v);
		assertTrue(v.performClick());
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** Rows of a list once its adapter is set, laid out as on screen. */
	static int rows(ListView list) {
		if (list.getAdapter() == null) {
			return 0;
		}
		list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(3000, MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 3000);
		return list.getChildCount();
	}

	static View row(ListView list, int i) {
		assertTrue(rows(list) > i);
		return list.getChildAt(i);
	}
}
