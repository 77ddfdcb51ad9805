package com.welvanix.miao;

import static com.welvanix.WelvanixTestSupport.*;
import static com.welvanix.miao.MiaoSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.welvanix.gold.R;
import com.welvanix.mine.MyMiao;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.welvanix.WelvanixServer;

/** Input checks and refusals of the store screens: the message shows and nothing is stored. */
@RunWith(RobolectricTestRunner.class)
public class MiaoRulesTest {
	WelvanixServer server;
	JSONObject row;

	@Before
	public void setUp() throws Exception {
		server = server();
		row = storeRow(server, "13800000001");
	}

	/** A store load the server refuses (the login is no longer known): its message, and not opened; delivery taps then do nothing. */
	@Test
	public void refusedStoreLoadShowsNotOpened() throws Exception {
		ActivityController<MyMiao> c = store("13800000001");
		assertEquals("已通过", text(c.get(), R.id.status_text));
		ShadowToast.reset();
		server.reset(); // the stand-in forgets every login
		MyMiao miao = back(c);
		assertEquals("请先登录", lastToast());
		assertEquals("未开通", text(miao, R.id.status_text));
		assertEquals("未入驻", text(miao, R.id.enter_status));

		ShadowToast.reset();
		MyMiao fresh = open(MyMiao.class, null); // no store ever loaded here
		waitFor("refusal", () -> lastToast() != null);
		click(fresh, R.id.miao_dispatch);
		click(fresh, R.id.dispatch_status);
		assertEquals("未开通", text(fresh, R.id.status_text));
	}

	/** Store info: each empty field has its message, checked in order; nothing is saved. */
	@Test
	public void storeInfoNeedsEveryField() throws Exception {
		click(store("13800000001").get(), R.id.miao_meterial);
		MiaoMeterial info = follow(MiaoMeterial.class);
		int[] fields = { R.id.name_text, R.id.address_text, R.id.desc_text, R.id.phone_text };
		String[] messages = { "店铺名称不能为空！", "店铺地址不能为空！", "店铺介绍不能为空", "服务电话不能为空" };
		for (int i = 0; i < fields.length; i++) {
			for (int f : fields) {
				type(info, f, "新" + f);
			}
			type(info, fields[i], "");
			click(info, R.id.meterial_ok);
			assertEquals(messages[i], lastToast());
		}
		settle(300);
		assertFalse(info.isFinishing());
		assertEquals("鲜果园|张店区华光路90号", row.getString("store_name") + "|" + row.getString("address"));
	}

	/** Adding goods: an empty name or price is refused on the phone, a price the server can't read by it. */
	@Test
	public void addGoodsChecks() throws Exception {
		click(store("13800000001").get(), R.id.miao_manager);
		MiaoManager goods = follow(MiaoManager.class);
		click(goods, R.id.manager_add);
		ManagerAdd add = open(ManagerAdd.class, startedForResult(goods, 100).intent);
		click(add, R.id.add_ok);
		assertEquals("商品名称不能为空！", lastToast());
		type(add, R.id.name_text, "红富士苹果");
		click(add, R.id.add_ok);
		assertEquals("商品价格不能为空！", lastToast());
		type(add, R.id.price_text, "七块");
		click(add, R.id.add_ok);
		waitToast("价格格式错误");
		assertFalse(add.isFinishing());
		assertEquals(5, server.rows("goods").size());
	}

	/** The owner's identity needs a photo and a name; without either nothing is sent. */
	@Test
	public void identityNeedsPhotoAndName() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(store("13800000001").get(), R.id.miao_apply);
		MiaoApply apply = follow(MiaoApply.class);
		click(apply, R.id.apply_ok);
		assertEquals("文件不存在或没有填写店主名称！", lastToast());

		click(apply, R.id.apply_edit);
		tap(ShadowDialog.getLatestDialog(), "从相册选择");
		IntentForResult pick = startedForResult(apply, 101);
		photo(new File(((Uri) pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), Color.GREEN);
		shadowOf(apply).receiveResult(pick.intent, Activity.RESULT_OK, null);
		type(apply, R.id.apply_name, "");
		click(apply, R.id.apply_ok);
		assertEquals("文件不存在或没有填写店主名称！", lastToast());
		settle(300);
		assertFalse(apply.isFinishing());
		assertEquals("|王强", row.getString("store_identify") + "|" + row.getString("owner_name"));
	}

	/** A city without a community: the message, the search bar hidden, and OK closes the screen. */
	@Test
	public void cityWithoutCommunity() throws Exception {
		server.row("plots", "3").put("city_id", "9"); // the office moved 济南's only community away
		click(store("13800000001").get(), R.id.miao_enter);
		MiaoCity city = follow(MiaoCity.class);
		waitFor("cities", () -> rows(city.listView) == 2);
		assertTrue(row(city.listView, 1).performClick());
		MiaoDepartment plots = follow(MiaoDepartment.class);
		waitFor("message", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("暂时还没小区加入！", ((TextView) d.findViewById(R.id.neirong)).getText().toString());
		assertEquals(View.GONE, plots.searchLayout.getVisibility());
		assertTrue(d.findViewById(R.id.ok).performClick());
		assertTrue(plots.isFinishing());
		assertEquals("1", row.getString("plot_id"));
	}

	/** Deleting the last goods item: the list goes and the server's message shows. */
	@Test
	public void lastGoodsDeleted() throws Exception {
		click(store("13800000002").get(), R.id.miao_manager);
		MiaoManager goods = follow(MiaoManager.class);
		waitFor("goods", () -> rows(goods.listView) == 1);
		assertTrue(row(goods.listView, 0).findViewById(R.id.goods_delete).performClick());
		waitToast("删除成功");
		waitFor("empty list", () -> goods.listView.getVisibility() == View.GONE);
		assertEquals("您还没有添加商品", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.neirong)).getText().toString());
		assertEquals(4, server.rows("goods").size());
	}
}
