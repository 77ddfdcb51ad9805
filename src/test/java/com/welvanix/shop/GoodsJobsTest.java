/*
 * Runs a store's goods list and a product's detail screen against the server, reading list rows
 * with rows() and started screens with nextStarted. The list loads ten rows first, and a scroll to
 * the end fetches the rest. The detail screen links to the store, the picture gallery, the
 * favourite, the message to the merchant and the share menu. The buyer is a different user from
 * the merchant, so favourites and messages are stored under their own ids.
 */
package com.welvanix.shop;

import static com.welvanix.WelvanixTestSupport.*;
import static com.welvanix.shop.ShopSteps.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvanix.gold.R;
import com.welvanix.goods.GoodInfo;
import com.welvanix.goods.GoodInfoSlide;
import com.welvanix.store.SendMsm;
import com.welvanix.store.StoreGood;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.welvanix.WelvanixServer;

/** N5 a store's goods list, N6 a product's detail. */
@RunWith(RobolectricTestRunner.class)
public class GoodsJobsTest {

	@Test
	public void n5StoreGoodsPaged() throws Exception {
		WelvanixServer server = server();
		// Adds eight goods to store 1, giving the twelve on sale that the trailing comment counts.
		goods(server, "1", 8); // 12 on sale
		StoreGood store = open(StoreGood.class, new Intent().putExtra("store_id", "1"));
		ListView list = store.findViewById(R.id.list);
		// The first page holds ten rows, newest first, so the product added last leads.
		waitFor("goods page 1", () -> rows(list).size() == 10);
		assertEquals("商品8 ￥8.00 ￥9.00", rows(list).get(0));
		scrollToEnd(list);
		// Scrolling to the end loads the other two; the apple, product 1, comes last.
		waitFor("goods page 2", () -> rows(list).size() == 12);
		assertEquals("烟台苹果 ￥6.80 ￥8.00", rows(list).get(11));

		// Tapping row 11 opens the detail screen with that product's id.
		list.getAdapter().getView(11, null, list).performClick();
		Intent next = nextStarted();
		assertEquals(GoodInfo.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("good_id"));
	}

	@Test
	public void n6GoodInfoImagesFavouriteAskAndShare() throws Exception {
		WelvanixServer server = server();
		// Gives product 1 two pictures for the pager and the gallery.
		server.row("goods", "1").put("images", new JSONArray().put("static/goods_1.png").put("static/goods_1b.png"));
		login("13800000002", "123456");
		// An unknown id loads no product, so the ask and store buttons must start nothing.
		GoodInfo missing = open(GoodInfo.class, new Intent().putExtra("good_id", "999"));
		settle(500);
		click(missing, R.id.consel); // no product loaded: nothing to ask about, no shop to go to
		click(missing, R.id.gotostore);
		assertNull(nextStarted());
		GoodInfo good = open(GoodInfo.class, new Intent().putExtra("good_id", "1"));
		waitFor("the product", () -> good.findViewById(R.id.regist_scroller).getVisibility() == View.VISIBLE);
		assertEquals("烟台苹果", text(good, R.id.goodsname));
		assertEquals("优选价： 6.80元  市场价：8.00元", text(good, R.id.price));
		assertEquals("水果", text(good, R.id.good_cate));
		assertEquals("鲜果园", text(good, R.id.store_name));
		assertEquals("地址:张店区华光路90号", text(good, R.id.store_add));
		// The store link opens that shop's goods list with its id.
		click(good, R.id.gotostore); // the shop's goods (N5)
		Intent toStore = nextStarted();
		assertEquals(StoreGood.class.getName(), toStore.getComponent().getClassName());
		assertEquals("1", toStore.getStringExtra("store_id"));

		// the pictures, and the gallery a tap opens
		ViewPager pager = good.findViewById(R.id.goods_images);
		assertEquals(2, pager.getAdapter().getCount());
		ImageView first = pager.findViewById(R.id.img_page);
		// The tap is made only once the picture has loaded into the first page.
		waitFor("the picture", () -> first.getDrawable() instanceof BitmapDrawable);
		assertTrue(first.performClick());
		GoodInfoSlide slide = open(GoodInfoSlide.class, nextStarted());
		assertEquals(2, ((ViewPager) slide.findViewById(R.id.goods_images)).getAdapter().getCount());

		// favourite
		click(good, R.id.sc);
		// A favourite stores one collect row for the product and disables the button, so it can't
		// be sent twice.
		waitFor("favourite", () -> "收藏成功".equals(lastToast()));
		List<JSONObject> collects = server.rows("collects");
		assertEquals(1, collects.size());
		assertEquals("1", collects.get(0).getString("item_id"));
		assertFalse(good.findViewById(R.id.sc).isEnabled());

		// ask the merchant
		click(good, R.id.consel);
		// The message screen is prefilled with the store name as recipient and the product name
		// between hashes.
		SendMsm ask = open(SendMsm.class, nextStarted());
		assertEquals("鲜果园", text(ask, R.id.user_name));
		assertEquals("#烟台苹果#", text(ask, R.id.msg_content));
		type(ask, R.id.msg_content, "#烟台苹果# 今天还有货吗？");
		click(ask, R.id.msg_send);
		waitFor("message sent", ask::isFinishing);
		assertEquals("发送成功", lastToast());
		JSONObject pm = server.rows("pms").get(0);
		// The message goes to the user 13800000001, the store's side, not to the buyer who sent
		// it.
		assertEquals(server.user("13800000001").getString("id"), pm.getString("to_id"));
		assertEquals("#烟台苹果# 今天还有货吗？", pm.getString("content"));

		// share from the menu
		click(good, R.id.share);
		// The share is an ACTION_SEND whose text carries the product name, its price and a link to
		// the product.
		tapMenu(R.id.share);
		assertEquals(Intent.ACTION_SEND + " 喵星社区:烟台苹果只卖6.80元；赶快来看看吧！http://www.shop.example/goods/1", shared(nextStarted()));
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
