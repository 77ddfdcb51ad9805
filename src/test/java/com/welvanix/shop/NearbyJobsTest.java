/*
 * Covers the nearby tab's web page and its category dialog, the shops of one category, and the
 * discount list. The tab loads a page carrying the login token. The page reaches the app through a
 * javascript bridge, whose dialog starts the category screen. That screen lists shops nearest
 * first from the set location, and its menu switches to the shops of the user's plot; a row opens
 * the shop screen with its data. Discounts are listed newest first, and a pull-down reloads them.
 */
package com.welvanix.shop;

import static com.welvanix.WelvanixTestSupport.*;
import static com.welvanix.shop.ShopSteps.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.GridView;

import com.welvanix.gold.R;
import com.welvanix.main.Jijiemarket;
import com.welvanix.main.NearByActivityThird;
import com.welvanix.nearby.NearbyCategory;
import com.welvanix.nearby.NearbySale;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import standin.welvanix.WelvanixServer;
import unnamed.ShopData;
import unnamed.ShopDialog;

/** N1 the nearby tab, N2 nearby shops of a category, N4 nearby discounts. */
@RunWith(RobolectricTestRunner.class)
public class NearbyJobsTest {

	@Test
	public void n1NearbyTabOpensShopCategory() throws Exception {
		server();
		// The token returned by login is the one the tab must put in the page address.
		String token = login("13800000002", "123456");
		Jijiemarket home = open(Jijiemarket.class, null);
		click(home, R.id.main_layout_cart);
		WebView web = NearByActivityThird.instance.findViewById(R.id.wv);
		assertEquals("https://www.shop.example/property/PropertyRecharge/fruit?accessToken=" + token, Shadows.shadowOf(web).getLastLoadedUrl());

		// the page's link javascript:jijiegold.showDialog(), as the web view calls it
		Object bridge = Shadows.shadowOf(web).getJavascriptInterface("jijiegold");
		Method show = bridge.getClass().getDeclaredMethod("showDialog");
		assertTrue(show.isAnnotationPresent(JavascriptInterface.class));
		show.setAccessible(true);
		show.invoke(bridge);
		waitFor("categories", () -> ShadowDialog.getLatestDialog() instanceof ShopDialog && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog's content is a single grid of categories.
		GridView grid = (GridView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		// Lets the grid lay out its children before they are counted.
		settle(100);
		assertEquals(4, grid.getChildCount());
		assertEquals("水果生鲜", texts(grid.getChildAt(0)));
		assertEquals("家政维修", texts(grid.getChildAt(3)));

		// Tapping a category opens its shop list with the category's id and name, and closes the
		// dialog.
		assertTrue(grid.getChildAt(0).performClick());
		Intent next = nextStarted();
		assertEquals(NearbyCategory.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("cate_id"));
		assertEquals("水果生鲜", next.getStringExtra("cate_name"));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void n2NearbyShopsOfCategoryBothListTypes() throws Exception {
		WelvanixServer server = server();
		login("13800000002", "123456");
		// Binding the user to plot 1 matters only for the menu's community list.
		server.user("13800000002").put("plot_id", "1"); // the office bound the user to 阳光花园
		// 果蔬鲜 is close but in plot 2, while 城西果行 is in plot 1 but far off, so only the first joins
		// the nearby list.
		shop(server, "果蔬鲜", "1", "2", "36.8160", "118.0580"); // near, another plot
		shop(server, "城西果行", "1", "1", "36.9000", "118.2000"); // the user's plot, far away
		location(36.8135, 118.0555);
		NearbyCategory screen = open(NearbyCategory.class, new Intent().putExtra("cate_id", "1").putExtra("cate_name", "水果生鲜"));
		waitFor("nearby shops", () -> screen.listView.getAdapter() != null);
		assertEquals("水果生鲜", ((android.widget.TextView) screen.findViewById(R.id.nearby_text)).getText().toString());
		// Rows come nearest first, each ending with its distance in metres.
		assertEquals(Arrays.asList("鲜果园 送货上门 每日新鲜水果，满20元免费送货上门。 张店区华光路90号 营业时间：08:00-21:00 85米",
				"果蔬鲜 果蔬鲜，欢迎光临 张店区 营业时间：09:00-20:00 356米"), rows(screen.listView));

		// menu: the shops of my community
		click(screen, R.id.bbs_declare);
		tapMenu(R.id.share);
		// The community list holds the plot's shops whatever their distance, so 城西果行 appears
		// there.
		waitFor("my community's shops", () -> rows(screen.listView).size() == 2 && rows(screen.listView).get(1).startsWith("城西果行"));
		assertTrue(rows(screen.listView).get(0).startsWith("鲜果园"));

		// The first row opens the shop screen with a ShopData carrying the store id and the
		// distance without its unit.
		screen.listView.getAdapter().getView(0, null, screen.listView).performClick();
		Intent next = nextStarted();
		assertEquals(PropertyShopInfo.class.getName(), next.getComponent().getClassName());
		ShopData data = (ShopData) next.getSerializableExtra("data");
		assertEquals("1", data.getStoreId());
		assertEquals("85", data.getDistance());
	}

	@Test
	public void n4NearbyDiscountsRefresh() throws Exception {
		WelvanixServer server = server();
		login("13800000002", "123456");
		// One added discount plus the one already listed gives two rows, with the new one on top.
		server.add("discounts", discount("邻里便利店新品上架", "邻里便利店"));
		NearbySale sale = open(NearbySale.class, null);
		waitFor("discounts", () -> sale.listView.getAdapter() != null);
		assertEquals(2, rows(sale.listView).size());
		assertTrue(rows(sale.listView).get(0).startsWith("邻里便利店 ") && rows(sale.listView).get(0).endsWith("邻里便利店新品上架 邻里便利店新品上架，欢迎选购"));
		assertTrue(rows(sale.listView).get(1).endsWith("鲜果园周末8折 周六周日全场水果8折"));

		server.add("discounts", discount("翠湖洗衣开业酬宾", "翠湖洗衣"));
		long t = SystemClock.uptimeMillis();
		// A downward drag of 290 pixels over 300 ms, from y 10 to y 300, is the pull that starts a
		// reload.
		sale.listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		sale.listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 300, 0));
		// After the reload, the discount added last leads and the oldest stays at the bottom.
		waitFor("refreshed discounts", () -> rows(sale.listView).size() == 3);
		assertTrue(rows(sale.listView).get(0).endsWith("翠湖洗衣开业酬宾 翠湖洗衣开业酬宾，欢迎选购"));
		assertTrue(rows(sale.listView).get(2).endsWith("鲜果园周末8折 周六周日全场水果8折"));
	}

	/**
	 * Builds a discount row whose abstract is the title plus a welcome suffix, with a fixed image,
	 * head and time.
	 */
	static JSONObject discount(String title, String from) throws Exception {
		return new JSONObject().put("title", title).put("abstract", title + "，欢迎选购").put("image", "http://images.shop.example/d.png")
				.put("head", "static/store_2.png").put("from", from).put("add_time", "1700000000");
	}
}
