package com.welvanix.miao;

import static com.welvanix.WelvanixTestSupport.*;
import static com.welvanix.miao.MiaoSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import com.ai.android.picker.TimePicker;
import com.welvanix.gold.R;
import com.welvanix.mine.MyMiao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import standin.welvanix.WelvanixServer;

/** The store's settings screens opened from 我的小铺. */
@RunWith(RobolectricTestRunner.class)
public class MiaoSettingsJobsTest {
	WelvanixServer server;
	JSONObject row;

	@Before
	public void setUp() throws Exception {
		server = server();
		row = storeRow(server, "13800000001");
	}

	/** M5: minimum amount, fee and range, shown as stored and saved. */
	@Test
	public void m5DeliveryTerms() throws Exception {
		click(store("13800000001").get(), R.id.miao_dispatch);
		MiaoDispatch terms = follow(MiaoDispatch.class);
		assertEquals("20", text(terms, R.id.go_money));
		assertEquals("3", text(terms, R.id.to_money));
		// Whether a range circle is selected shows only through its drawable, so image() compares
		// the resource it was created from.
		assertEquals(R.drawable.dispatch_circle_press, image(terms, R.id.distance2)); // 2000 m stored
		assertEquals(R.drawable.dispatch_circle_normal, image(terms, R.id.distance3));
		type(terms, R.id.go_money, "30");
		type(terms, R.id.to_money, "5");
		// Tapping distance3 selects 3000 m, which the save must store as out_range 3000 together
		// with is_out 1.
		click(terms, R.id.distance3);
		assertEquals(R.drawable.dispatch_circle_press, image(terms, R.id.distance3));
		click(terms, R.id.dispatch_ok);
		waitToast("设置成功");
		assertTrue(terms.isFinishing());
		assertEquals("30 5 3000 1", row.getString("out_amount") + " " + row.getString("out_fee") + " " + row.getString("out_range") + " "
				+ row.getString("is_out"));
	}

	private static int image(MiaoDispatch terms, int id) {
		// getCreatedFromResId gives the drawable resource the ImageView shows, telling the press
		// circle from the normal one.
		return shadowOf(((android.widget.ImageView) terms.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** M6: name, address, description, phone and the position the location fix gives. */
	@Test
	public void m6StoreInfoAndPosition() throws Exception {
		MyMiao home = store("13800000001").get();
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// GPS is enabled before MiaoMeterial opens so the screen can take the fix simulated below.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		click(home, R.id.miao_meterial);
		MiaoMeterial info = follow(MiaoMeterial.class);
		assertEquals("鲜果园", text(info, R.id.name_text));
		assertEquals("0533-5550201", text(info, R.id.phone_text));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(36.82);
		fix.setLongitude(118.06);
		fix.setTime(System.currentTimeMillis());
		// The simulated fix supplies the position the save must store: 36.82 as address_x and
		// 118.06 as address_y; settle lets the listener receive it first.
		shadowOf(lm).simulateLocation(fix);
		settle(100);
		type(info, R.id.name_text, "鲜果园二店");
		type(info, R.id.address_text, "张店区华光路92号");
		type(info, R.id.desc_text, "新鲜水果，满30元送货");
		type(info, R.id.phone_text, "0533-5550299");
		click(info, R.id.meterial_ok);
		waitToast("保存成功");
		assertTrue(info.isFinishing());
		assertEquals("鲜果园二店|张店区华光路92号|新鲜水果，满30元送货|0533-5550299|36.82|118.06", row.getString("store_name") + "|"
				+ row.getString("address") + "|" + row.getString("store_desc") + "|" + row.getString("phone") + "|"
				+ row.getString("address_x") + "|" + row.getString("address_y"));
	}

	/** M7: opening and closing time picked in the time popup. */
	@Test
	public void m7OpeningHours() throws Exception {
		click(store("13800000001").get(), R.id.miao_time);
		MiaoTime time = follow(MiaoTime.class);
		assertEquals("08:00", text(time, R.id.start));
		assertEquals("21:00", text(time, R.id.end));
		// Picks 07:30 for opening and 22:05 for closing; the start and end labels must show both
		// values zero-padded.
		pick(time, R.id.on_time, 7, 30);
		pick(time, R.id.off_time, 22, 5);
		assertEquals("07:30", text(time, R.id.start));
		assertEquals("22:05", text(time, R.id.end));
		click(time, R.id.time_ok);
		waitToast("营业时间设置成功");
		assertTrue(time.isFinishing());
		assertEquals("07:30-22:05", row.getString("start_time") + "-" + row.getString("end_time"));
	}

	/**
	 * Opens the time popup by tapping the row, sets hour and minute on its picker, and confirms;
	 * the popup must then be closed.
	 */
	private static void pick(MiaoTime time, int row, int hour, int minute) {
		click(time, row);
		assertTrue(time.popupWindow.isShowing());
		TimePicker picker = time.popupWindow.getContentView().findViewById(R.id.timePicker);
		picker.setHourOfDay(hour);
		picker.setMinute(minute);
		assertTrue(time.popupWindow.getContentView().findViewById(R.id.ok).performClick());
		assertFalse(time.popupWindow.isShowing());
	}

	/** M9: a city, then a community in it; the office sees the request and 我的小铺 shows it pending. */
	@Test
	public void m9JoinCommunity() throws Exception {
		// With plot 0 and pstatus -1 the store counts as not joined, so MyMiao must show 未入驻.
		row.put("plot_id", "0").put("pstatus", "-1");
		ActivityController<MyMiao> home = store("13800000001");
		assertEquals("未入驻", text(home.get(), R.id.enter_status));
		click(home.get(), R.id.miao_enter);
		MiaoCity city = follow(MiaoCity.class);
		waitFor("cities", () -> rows(city.listView) == 2);
		assertEquals("济南市", text(row(city.listView, 1), R.id.city_name));
		// Row 0 is 淄博市; the community screen shows it as its title.
		assertTrue(row(city.listView, 0).performClick());
		MiaoDepartment plots = follow(MiaoDepartment.class);
		assertEquals("淄博市", text(plots, R.id.city_title));
		waitFor("communities", () -> rows(plots.listView) == 2);
		assertEquals("阳光花园", text(row(plots.listView, 1), R.id.plot_name));
		assertTrue(row(plots.listView, 0).performClick()); // 翠湖小区
		click(plots, R.id.department_ok);
		waitToast("申请已提交，请等待物业审核");
		assertTrue(plots.isFinishing());
		assertTrue(city.isFinishing());
		// The request stores plot 2 with pstatus 0, which MyMiao must show as 审核中 once it reloads.
		assertEquals("2 0", row.getString("plot_id") + " " + row.getString("pstatus"));
		MyMiao miao = back(home);
		assertEquals("审核中", text(miao, R.id.enter_status));
		assertEquals("翠湖小区", text(miao, R.id.plot_name));
	}

	/** M10: the category list marks the current one; the one picked is saved and shown on 我的小铺. */
	@Test
	public void m10Category() throws Exception {
		MyMiao miao = store("13800000001").get();
		click(miao, R.id.miao_category);
		// Request code 301 lets MyMiao recognise the category result when returnResult hands it
		// back.
		IntentForResult req = startedForResult(miao, 301);
		MiaoCategory cats = open(MiaoCategory.class, req.intent);
		waitFor("categories", () -> rows(cats.listView) == 4);
		// The current category is marked by the single_press background on its row.
		assertEquals(R.drawable.single_press, shadowOf(row(cats.listView, 0).findViewById(R.id.cate_select).getBackground()).getCreatedFromResId());
		assertEquals("餐饮美食", text(row(cats.listView, 2), R.id.cate_name));
		assertTrue(row(cats.listView, 2).performClick());
		click(cats, R.id.cate_ok);
		waitToast("分类设置成功");
		// The category is saved on the server before the result goes back, so MyMiao only needs to
		// show the new name.
		assertEquals("3", row.getString("cate_id"));
		returnResult(miao, req, cats);
		assertEquals("餐饮美食", text(miao, R.id.cate_name));
	}

	/** M11: the goods list, a goods item added, one deleted. */
	@Test
	public void m11Goods() throws Exception {
		click(store("13800000001").get(), R.id.miao_manager);
		MiaoManager goods = follow(MiaoManager.class);
		waitFor("goods", () -> rows(goods.listView) == 4);
		// Before the add, row 0 shows 赣南脐橙; after the add, the new item takes row 0.
		assertEquals("赣南脐橙|￥5.60|已上架", names(goods.listView).get(0));

		click(goods, R.id.manager_add);
		IntentForResult req = startedForResult(goods, 100);
		ManagerAdd add = open(ManagerAdd.class, req.intent);
		type(add, R.id.name_text, "红富士苹果");
		type(add, R.id.price_text, "7.50");
		click(add, R.id.add_ok);
		waitToast("添加成功");
		returnResult(goods, req, add);
		waitFor("goods added", () -> rows(goods.listView) == 5);
		assertEquals("红富士苹果|￥7.50|已上架", names(goods.listView).get(0));

		// Row 3 is 海南香蕉; deleting it must leave four rows and remove it from the server.
		assertTrue(row(goods.listView, 3).findViewById(R.id.goods_delete).performClick()); // 海南香蕉
		waitToast("删除成功");
		waitFor("goods deleted", () -> rows(goods.listView) == 4);
		assertFalse(names(goods.listView).toString().contains("海南香蕉"));
		List<String> stored = new ArrayList<>();
		for (JSONObject g : server.rows("goods")) {
			if (g.getString("store_id").equals(row.getString("id"))) {
				stored.add(g.getString("goods_name"));
			}
		}
		assertEquals("[烟台苹果, 新疆葡萄, 赣南脐橙, 红富士苹果]", stored.toString());
	}

	private static List<String> names(ListView list) {
		List<String> out = new ArrayList<>();
		// getChildAt reads laid-out row views, so names() covers only the rows the list has
		// created.
		for (int i = 0; i < rows(list); i++) {
			out.add(text(list.getChildAt(i), R.id.goods_name) + "|" + text(list.getChildAt(i), R.id.goods_price) + "|"
					+ text(list.getChildAt(i), R.id.goods_status));
		}
		return out;
	}
}
