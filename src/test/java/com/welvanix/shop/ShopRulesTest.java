/*
 * Checks the refusals behind the nearby, shop and goods screens: blank input caught on the screen,
 * refusals that come back from the server, and actions a guest may not take. Each case shows a
 * toast or a dialog and leaves the screen open. The closing row counts prove that nothing was
 * stored.
 */
package com.welvanix.shop;

import static com.welvanix.WelvanixTestSupport.*;
import static com.welvanix.shop.ShopSteps.*;
import static org.junit.Assert.*;

import android.content.Intent;

import com.welvanix.gold.R;
import com.welvanix.goods.GoodInfo;
import com.welvanix.main.LoginActivity;
import com.welvanix.nearby.NearbyCategory;
import com.welvanix.store.SendMsm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.welvanix.WelvanixServer;

/** The checks, refusals and log-in rule the nearby, shop and goods jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ShopRulesTest {

	@Test
	public void blankReviewOrMessageIsNotSent() throws Exception {
		WelvanixServer server = server();
		login("13800000002", "123456");
		ShopRemark remark = open(ShopRemark.class, new Intent().putExtra("store_id", "1"));
		// Spaces alone count as a blank review.
		type(remark, R.id.content, "   ");
		click(remark, R.id.remark_ok);
		assertEquals("评论不能为空！", lastToast());

		SendMsm ask = open(SendMsm.class, new Intent().putExtra("name", "鲜果园").putExtra("tip", "烟台苹果"));
		// The message text is checked before the recipient.
		type(ask, R.id.msg_content, "");
		click(ask, R.id.msg_send);
		assertEquals("输入不能为空", lastToast());
		type(ask, R.id.msg_content, "还有货吗？");
		type(ask, R.id.user_name, "");
		click(ask, R.id.msg_send);
		// A cleared recipient field is refused even when the message text is present.
		assertEquals("接收人的用户名不能为空", lastToast());

		// Waits so that a request sent by mistake would show up in the rows checked below.
		settle(300);
		assertFalse(remark.isFinishing() || ask.isFinishing());
		assertTrue(server.rows("qas").isEmpty() && server.rows("pms").isEmpty());
	}

	@Test
	public void serverRefusalsAreShown() throws Exception {
		WelvanixServer server = server();
		// This user is the one messages to 鲜果园 go to, which makes the last case a message to
		// oneself.
		login("13800000001", "123456");
		// no shop of the category near me
		location(36.8135, 118.0555);
		// Category 4 has no shop near the set location.
		open(NearbyCategory.class, new Intent().putExtra("cate_id", "4").putExtra("cate_name", "家政维修"));
		waitFor("no shops", () -> "附近暂无商家".equals(dialogText()));
		// a shop the office closed
		server.row("stores", "2").put("status", "0");
		open(PropertyShopInfo.class, new Intent().putExtra("data", new unnamed.ShopData("2", "30")));
		waitFor("closed shop", () -> "该店铺不存在".equals(dialogText()));
		// a shop with no goods and no reviews
		String id = shop(server, "果蔬鲜", "1", "1", "36.8160", "118.0580").getString("id");
		open(ShopGoods.class, new Intent().putExtra("store_id", id));
		waitFor("no goods", () -> "该店铺暂无商品".equals(dialogText()));
		open(ShopQas.class, new Intent().putExtra("store_id", id));
		waitFor("no reviews", () -> "暂无评论".equals(dialogText()));
		// asking my own shop
		SendMsm ask = open(SendMsm.class, new Intent().putExtra("name", "鲜果园").putExtra("tip", "烟台苹果"));
		// The prefilled message is sent as it stands; the refusal shows as a toast and the screen
		// stays open.
		click(ask, R.id.msg_send);
		waitFor("refused", () -> "不能给自己发私信".equals(lastToast()));
		assertFalse(ask.isFinishing());
		assertTrue(server.rows("pms").isEmpty());
	}

	@Test
	public void guestsAreSentToLogIn() throws Exception {
		// No login here: the product still loads, but acting on it needs one.
		WelvanixServer server = server();
		GoodInfo good = open(GoodInfo.class, new Intent().putExtra("good_id", "1"));
		waitFor("the product", () -> good.findViewById(R.id.sc).isEnabled());
		click(good, R.id.sc);
		Intent next = nextStarted();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The login screen is started with a type extra of 200.
		assertEquals(200, next.getIntExtra("type", 0));

		ShopRemark remark = open(ShopRemark.class, new Intent().putExtra("store_id", "1"));
		type(remark, R.id.content, "不错");
		click(remark, R.id.remark_ok);
		// The review form checks the login only when sending.
		waitFor("refused", () -> "请先登录".equals(lastToast()));
		assertFalse(remark.isFinishing());
		settle(300);
		assertTrue(server.rows("collects").isEmpty() && server.rows("qas").isEmpty());
	}
}
