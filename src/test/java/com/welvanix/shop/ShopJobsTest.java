/*
 * Follows one shop's detail screen, opened the way the nearby list opens it, with a store id and a
 * distance. The screen shows the store's fields and a short preview of its goods and reviews. From
 * there it leads to the dialer, the map, the full goods and review lists, the review form and the
 * share menu. Calls are counted on the server, and the map places one marker for the user and one
 * for the shop. Both full lists show ten rows first and load the rest on a scroll to the end.
 */
package com.welvanix.shop;

import static com.welvanix.WelvanixTestSupport.*;
import static com.welvanix.shop.ShopSteps.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.welvanix.gold.R;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.welvanix.WelvanixServer;
import unnamed.ShopData;

/** N3 a shop's details: call, map, goods, Q&A, review, share. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {

	/** The shop screen as a row of the nearby list opens it. */
	static PropertyShopInfo openShop(String storeId) {
		// Passes the distance "85" as the nearby list would; the map later shows it in metres.
		Intent i = new Intent().putExtra("data", new ShopData(storeId, "85"));
		PropertyShopInfo shop = open(PropertyShopInfo.class, i);
		return shop;
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void n3ShopDetailsCallAndShare() throws Exception {
		WelvanixServer server = server();
		String me = server.user("13800000002").getString("id");
		// Adds two reviews by the logged-in user on store 1 for the preview list.
		reviews(server, "1", me, 2);
		login("13800000002", "123456");
		PropertyShopInfo shop = openShop("1");
		waitFor("shop info", () -> text(shop, R.id.store_name).equals("鲜果园"));
		assertEquals("鲜果园", text(shop, R.id.shop_title));
		assertEquals("1", text(shop, R.id.number));
		assertEquals("0", text(shop, R.id.phone));
		assertEquals("每日新鲜水果，满20元免费送货上门。", text(shop, R.id.desc));
		assertEquals("张店区华光路90号", text(shop, R.id.address_text));
		// Hours, delivery support, range, minimum amount and fee are joined with spaces so they
		// can be compared at once.
		assertEquals("08:00--21:00 支持 2000 米 20 元 3 元", text(shop, R.id.store_time) + " " + text(shop, R.id.store_out) + " "
				+ text(shop, R.id.store_range) + " " + text(shop, R.id.store_amount) + " " + text(shop, R.id.store_fee));
		assertEquals(View.VISIBLE, shop.findViewById(R.id.out).getVisibility());
		LinearLayout goods = shop.findViewById(R.id.goods), qas = shop.findViewById(R.id.qas);
		// The preview shows three goods and the two reviews, newest first.
		assertEquals(3, goods.getChildCount());
		assertTrue(texts(goods.getChildAt(0)), texts(goods.getChildAt(0)).startsWith("赣南脐橙 5.60 元"));
		assertEquals(2, qas.getChildCount());
		assertTrue(texts(qas.getChildAt(0)), texts(qas.getChildAt(0)).matches("李姐 .+ 评价2"));

		// call: the dialer with the number, and the call counted
		click(shop, R.id.phone_linear);
		// Tapping the phone row starts the dialer with the store's number rather than placing a
		// call.
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0533-5550201", dial.getDataString());
		// The call is also logged on the server, raising the store's dialog_number to 1.
		waitFor("call logged", () -> server.row("stores", "1").optInt("dialog_number") == 1);

		// share from the menu
		click(shop, R.id.share);
		tapMenu(R.id.share);
		// The shared text is the store name followed by its description.
		assertEquals(Intent.ACTION_SEND + " 鲜果园:每日新鲜水果，满20元免费送货上门。", shared(nextStarted()));
	}

	@Test
	public void n3ShopMapShowsBothMarkers() throws Exception {
		server();
		login("13800000002", "123456");
		PropertyShopInfo shop = openShop("1");
		waitFor("shop info", () -> text(shop, R.id.store_name).equals("鲜果园"));
		click(shop, R.id.address);
		Intent next = nextStarted();
		assertEquals(ShopMap.class.getName(), next.getComponent().getClassName());

		// The location is set before the map opens, and the map reports the 85 metre distance the
		// shop screen passed.
		location(36.8135, 118.0555);
		ShopMap map = open(ShopMap.class, next);
		assertEquals("当前小区距商家(鲜果园)85米", text(map, R.id.distance_text));
		waitFor("my marker", () -> ShopMap.getMyMarker(map) != null);
		assertEquals(36.8135, ShopMap.getMyMarker(map).getPosition().latitude, 1e-9);
		// A second location fix is needed before the shop's marker is placed.
		location(36.8136, 118.0556); // the next fix
		waitFor("the shop's marker", () -> ShopMap.getStoreMarker(map) != null);
		Marker store = ShopMap.getStoreMarker(map);
		assertEquals(36.8141, store.getPosition().latitude, 1e-9);
		assertEquals(118.0561, store.getPosition().longitude, 1e-9);
	}

	@Test
	public void n3ShopGoodsAndQasPaged() throws Exception {
		WelvanixServer server = server();
		// Twelve goods and eleven reviews, enough to need a second page of each.
		goods(server, "1", 8); // 12 on sale
		reviews(server, "1", server.user("13800000001").getString("id"), 11);
		login("13800000002", "123456");
		PropertyShopInfo shop = openShop("1");
		waitFor("shop info", () -> text(shop, R.id.store_name).equals("鲜果园"));

		click(shop, R.id.goods_relative);
		ShopGoods goods = open(ShopGoods.class, nextStarted());
		waitFor("goods page 1", () -> rows(goods.listView).size() == 10);
		// Goods come newest first, each with its on-sale state.
		assertEquals("商品8 ￥8.00 已上架", rows(goods.listView).get(0));
		scrollToEnd(goods.listView);
		waitFor("goods page 2", () -> rows(goods.listView).size() == 12);
		assertEquals("烟台苹果 ￥6.80 已上架", rows(goods.listView).get(11));

		click(shop, R.id.qas_relative);
		ShopQas qas = open(ShopQas.class, nextStarted());
		waitFor("reviews page 1", () -> rows(qas.listView).size() == 10);
		// Review 11, the newest, leads the first ten; scrolling to the end loads the last one,
		// review 1.
		assertTrue(rows(qas.listView).get(0).matches("王师傅 .+ 评价11"));
		scrollToEnd(qas.listView);
		waitFor("reviews page 2", () -> rows(qas.listView).size() == 11);
		assertTrue(rows(qas.listView).get(10).matches("王师傅 .+ 评价1"));
	}

	@Test
	public void n3AddReview() throws Exception {
		WelvanixServer server = server();
		login("13800000002", "123456");
		PropertyShopInfo shop = openShop("1");
		waitFor("shop info", () -> text(shop, R.id.store_name).equals("鲜果园"));
		click(shop, R.id.share);
		// The menu's save item opens the review form for this store.
		tapMenu(R.id.save);
		ShopRemark remark = open(ShopRemark.class, nextStarted());
		type(remark, R.id.content, "水果很新鲜，送货快");
		click(remark, R.id.remark_ok);
		waitFor("review saved", remark::isFinishing);
		assertEquals("评论成功", lastToast());
		List<JSONObject> qas = server.rows("qas");
		assertEquals(1, qas.size());
		assertEquals("1", qas.get(0).getString("store_id"));
		assertEquals("水果很新鲜，送货快", qas.get(0).getString("content"));
		// The review is stored under the store's id and the logged-in user's id.
		assertEquals(server.user("13800000002").getString("id"), qas.get(0).getString("user_id"));
	}
}
