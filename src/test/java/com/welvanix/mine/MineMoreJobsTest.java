/*
 * Drives the private-message, points, points-shop and more-page screens end to end under
 * Robolectric. Each test seeds rows into the server that server() returns, then checks what the
 * screens show and which rows the server holds afterwards. Each flow either walks from the mine
 * screen or opens a screen directly, and follows each started intent to the next screen. Tests
 * wait on adapters, toasts or isFinishing because the screens fill in only after their requests
 * return. MineRulesTest also imports pm to seed messages.
 */
package com.welvanix.mine;

import static com.welvanix.WelvanixTestSupport.*;
import static com.welvanix.mine.MineJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvanix.browser.MessageBrowser;
import com.welvanix.gold.R;
import com.welvanix.main.MineActivity;
import com.welvanix.main.MoreActivity;
import com.welvanix.more.AboutWelvanix;
import com.welvanix.more.FeedBack;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.welvanix.WelvanixServer;

/** Y9–Y12: private messages, points, the points shop and the "more" page, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MineMoreJobsTest {

	/** Y9: the inbox lists a row per correspondent; a conversation shows, takes a reply, and deletes by long press. */
	@Test
	public void privateMessages() throws Exception {
		WelvanixServer s = server();
		JSONObject third = s.add("users", new JSONObject().put("user_name", "13800000003").put("portrait", ""));
		// add returns the stored row with its assigned id; that id is copied into user_id and used
		// as the sender below.
		third.put("user_id", third.getString("id"));
		String me = id(s, ME), li = id(s, LI);
		// Three messages 100 seconds apart: LI to me, my answer to LI, then the third user to me.
		// pm stores each one unread.
		pm(s, li, me, "明天几点开会？", 1700000000);
		JSONObject answer = pm(s, me, li, "上午九点", 1700000100);
		pm(s, third.getString("id"), me, "快递到了", 1700000200);

		click(mine(), R.id.main_mine_real_msg);
		MsgUser inbox = open(MsgUser.class, started(MsgUser.class));
		ListView list = inbox.findViewById(R.id.list);
		waitFor("inbox", () -> list.getAdapter() != null);
		// The inbox has two rows for three messages because it lists one row per correspondent.
		// Row 0 is the third user's message at +200, so rows run newest first.
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list), second = list.getAdapter().getView(1, null, list);
		assertEquals("快递到了", ((TextView) first.findViewById(R.id.msg_content)).getText().toString());
		assertEquals(LI, ((TextView) second.findViewById(R.id.msg_user_name)).getText().toString());
		// LI's row shows the unread marker because LI's message is still stored with new "1".
		assertEquals(View.VISIBLE, second.findViewById(R.id.msg_new).getVisibility());

		list.performItemClick(second, 1, 1);
		Intent talk = started(MyMessage.class);
		assertEquals(li, talk.getStringExtra("user_id"));
		MyMessage chat = open(MyMessage.class, talk);
		assertEquals(LI, text(chat, R.id.titleText));
		ListView msgs = chat.findViewById(R.id.list);
		waitFor("conversation", () -> msgs.getAdapter() != null);
		// The conversation runs oldest first, the reverse of the inbox order. Opening it sets the
		// first message's new to "0" on the server.
		assertEquals("[明天几点开会？, 上午九点]", contents(msgs));
		assertEquals("0", s.rows("pms").get(0).getString("new"));

		type(chat, R.id.input_back, "好的");
		click(chat, R.id.submit);
		// Three rows are the two seeded messages plus the reply, which appears only after the send
		// returns.
		waitFor("reply shown", () -> msgs.getAdapter().getCount() == 3);
		JSONObject reply = last(s.rows("pms"));
		assertEquals("好的", reply.getString("content"));
		assertEquals(li, reply.getString("to_id"));
		// parent_id is the id of my earlier answer, the newest message in the conversation, not
		// the id of the first message.
		assertEquals(answer.getString("id"), reply.getString("parent_id"));

		View row = msgs.getAdapter().getView(0, null, msgs);
		// A long press opens a popup window, and its delete item removes row 0, the oldest
		// message.
		row.findViewById(R.id.chat_layout).performLongClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.msg_del).performClick();
		waitFor("deleted", () -> msgs.getAdapter().getCount() == 2);
		assertEquals("[上午九点, 好的]", contents(msgs));
		// The server goes from four rows (three seeded plus the reply) to three, so the delete
		// reaches the server and not only the list.
		assertEquals(3, s.rows("pms").size());
	}

	/** Y10: my points show the total and the records; the rules button opens the rules page. */
	@Test
	public void pointsAndRules() throws Exception {
		WelvanixServer s = server();
		// The score field and the two records both come to 150, so this check does not tell which
		// of them the screen reads.
		s.user(ME).put("score", 150);
		s.add("scores", new JSONObject().put("user_id", id(s, ME)).put("title", "注册奖励").put("score", "+100").put("add_time", "1700000000"));
		s.add("scores", new JSONObject().put("user_id", id(s, ME)).put("title", "洗衣订单奖励").put("score", "+50").put("add_time", "1700000100"));
		click(mine(), R.id.main_mine_real_score);
		MyScore score = open(MyScore.class, started(MyScore.class));
		waitFor("points", () -> "150".equals(text(score, R.id.score)));
		ListView list = score.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		// Records run newest first: row 0 is the +50 record added later, and row 1 is the +100
		// record.
		assertEquals("洗衣订单奖励", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.score_title)).getText().toString());
		assertEquals("+100", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.score_value)).getText().toString());
		click(score, R.id.score_button);
		// The rules page is checked by fetching the address the WebView loaded and searching its
		// text.
		assertTrue(browse(started(MessageBrowser.class)).contains("积分规则"));
	}

	/** Y11: the points shop lists the prizes; my redemptions list what the office handed out to me. */
	@Test
	public void pointsShopAndMyRedemptions() throws Exception {
		WelvanixServer s = server();
		// Three redemptions are added, but only two belong to me; the LI row must not appear in my
		// list.
		s.add("redeems", new JSONObject().put("user_id", id(s, ME)).put("number", "1").put("add_time", "1700000000").put("title", "5元洗衣券")
				.put("address", "张店区华光路90号").put("store_name", "鲜果园"));
		s.add("redeems", new JSONObject().put("user_id", id(s, ME)).put("number", "2").put("add_time", "1700000100").put("title", "鲜果园10元代金券")
				.put("address", "张店区华光路90号").put("store_name", "鲜果园"));
		s.add("redeems", new JSONObject().put("user_id", id(s, LI)).put("number", "1").put("add_time", "1700000200").put("title", "5元洗衣券")
				.put("address", "").put("store_name", ""));
		click(mine(), R.id.main_mine_duihuan_rl);
		ScoreMarket shop = open(ScoreMarket.class, started(ScoreMarket.class));
		ListView prizes = shop.findViewById(R.id.list);
		waitFor("prizes", () -> prizes.getAdapter() != null);
		// No prizes are seeded here, so both shop rows come from data the server already holds.
		assertEquals(2, prizes.getAdapter().getCount());
		View prize = prizes.getAdapter().getView(1, null, prizes);
		assertEquals("5元洗衣券", ((TextView) prize.findViewById(R.id.prize_title)).getText().toString());
		// The cost label is a prefix followed by the prize's points, here 100.
		assertEquals("所需积分：100", ((TextView) prize.findViewById(R.id.prize_score)).getText().toString());

		click(shop, R.id.my_market);
		MyMarket market = open(MyMarket.class, started(MyMarket.class));
		ListView list = market.findViewById(R.id.list);
		waitFor("redemptions", () -> list.getAdapter() != null);
		// Two rows because LI's redemption is filtered out. Row 0 is the later redemption, so this
		// list is also newest first.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("鲜果园10元代金券", ((TextView) row.findViewById(R.id.market_title)).getText().toString());
		assertEquals("领取商家：鲜果园", ((TextView) row.findViewById(R.id.market_store)).getText().toString());
	}

	/** Y12: from the "more" page: help and protocol pages, the feedback form, and the hotline call. */
	@Test
	public void moreHelpProtocolFeedbackHotline() throws Exception {
		WelvanixServer s = server();
		click(mine(), R.id.main_mine_about_rl);
		MoreActivity more = open(MoreActivity.class, started(MoreActivity.class));
		// The ids run crosswise: more_page_feed opens the help page, and more_page_about (below)
		// opens the feedback form.
		click(more, R.id.more_page_feed);
		Intent help = started(MessageBrowser.class);
		// The help intent carries its title as an extra, and browse then checks the page body too.
		assertEquals("帮助中心", help.getStringExtra("title"));
		assertTrue(browse(help).contains("帮助中心"));
		click(more, R.id.more_page_protocal);
		assertTrue(browse(started(MessageBrowser.class)).contains("用户协议"));

		click(more, R.id.more_page_about);
		MyFeedback feed = open(MyFeedback.class, started(MyFeedback.class));
		type(feed, R.id.feed_edit, "小区路灯坏了");
		type(feed, R.id.contact_phone, "13800000001");
		click(feed, R.id.feed_button);
		// MyFeedback closes itself once the send succeeds, so isFinishing marks the end of the
		// request.
		waitFor("feedback sent", feed::isFinishing);
		assertEquals("感谢您的反馈", lastToast());
		JSONObject row = last(s.rows("feedback"));
		assertEquals("小区路灯坏了", row.getString("content"));
		// The stored row carries the logged-in user's id with the text; the typed phone is not
		// checked.
		assertEquals(id(s, ME), row.getString("user_id"));

		// The hotline asks first, and only the dialog's positive button leads to the call.
		// settle(0) runs before nextStarted reads the queue.
		click(more, R.id.more_page_tel);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle(0);
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// ACTION_CALL rather than ACTION_DIAL, so the number is called without the dialer screen
		// in between.
		assertEquals("tel:05550000000", call.getDataString());
	}

	/** Y12: the FeedBack form (nothing opens it) sends its text to the feedback address. */
	@Test
	public void feedBackForm() throws Exception {
		WelvanixServer s = server();
		FeedBack feed = open(FeedBack.class, null);
		// The & in the text makes the check fail unless the content reaches the server whole and
		// unescaped.
		type(feed, R.id.feedback_content, "希望增加停车位 & 充电桩");
		click(feed, R.id.feedback_submit);
		waitFor("sent", feed::isFinishing);
		assertEquals("发送成功！", lastToast());
		assertEquals("希望增加停车位 & 充电桩", last(s.rows("feedback")).getString("content"));
	}

	/** Y12: the about page (nothing opens it) shows the version, calls the hotline and opens the policy. */
	@Test
	public void aboutAndItsLinks() throws Exception {
		server();
		AboutWelvanix about = open(AboutWelvanix.class, null);
		assertEquals("当前版本：1.0", text(about, R.id.version));
		click(about, R.id.about_tel);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle(0);
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The about page's hotline differs from the one on the more page.
		assertEquals("tel:01005550100", call.getDataString());
		click(about, R.id.about_policy);
		Intent policy = started(MessageBrowser.class);
		assertEquals("http://www.app.example/property/index.php/PropertyCommon/ploicy", policy.getStringExtra("url"));
		assertTrue(browse(policy).contains("用户协议"));
	}

	/** A private message row in the stand-in. */
	static JSONObject pm(WelvanixServer s, String from, String to, String content, long time) throws Exception {
		// Each row starts unread (new "1") with parent_id "0", and add_time and last_update are
		// both the given time as a string. Returns the row add stored, including its id.
		return s.add("pms", new JSONObject().put("from_id", from).put("to_id", to).put("title", "").put("content", content)
				.put("add_time", String.valueOf(time)).put("last_update", String.valueOf(time)).put("new", "1")
				.put("parent_id", "0").put("status", "0"));
	}

	static String contents(ListView list) {
		// Builds "[a, b]" from each row's content text, the same shape as List.toString, so one
		// assertEquals checks both order and count.
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			sb.append(i > 0 ? ", " : "").append(((TextView) row.findViewById(R.id.content)).getText());
		}
		return sb.append("]").toString();
	}

	static JSONObject last(List<JSONObject> rows) {
		// Throws IndexOutOfBoundsException on an empty list, which fails the test.
		return rows.get(rows.size() - 1);
	}

	/** Opens MessageBrowser as the app does; returns the page the stand-in serves at the address it loads. */
	static String browse(Intent intent) throws Exception {
		MessageBrowser page = open(MessageBrowser.class, intent);
		// The URL the WebView last loaded must equal the intent's url extra before the page itself
		// is fetched.
		String url = shadowOf((WebView) page.findViewById(R.id.message_wv)).getLastLoadedUrl();
		assertEquals(intent.getStringExtra("url"), url);
		// The page is fetched through URL.openStream and decoded as UTF-8 for the text checks.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
