/*
 * Robolectric tests for the property services reached from the home tab: notices, messages to the
 * office, phone book, repairs and news. Each test seeds the shared server object and opens the
 * home screen. It follows the activity each tap starts and waits on list counts, so paging shows
 * up as counts growing in tens. Screens started for a result are opened with the captured request
 * and answered with returnResult. This makes the list screen reload. The repair test also writes
 * pictures, crops them through the crop helper and counts finished uploads with uploads.
 */
package com.welvanix.property;

import static com.welvanix.WelvanixTestSupport.*;
import static com.welvanix.property.PropertyTestSteps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;

import java.io.File;

import com.welvanix.MediaStoreStandIn;
import com.welvanix.gold.R;
import com.welvanix.browser.MessageBrowser;
import com.welvanix.main.CropActivity;
import com.welvanix.main.PropertyActivity;
import com.welvanix.propertyfunc.PropertyMessage;
import com.welvanix.news.NewsCommunity;
import com.welvanix.news.NewsPolicy;
import com.welvanix.news.NewsZibo;
import com.welvanix.propertyfunc.PropertyMessageInfo;
import com.welvanix.propertyfunc.PropertyNews;
import com.welvanix.propertyfunc.PropertyRepair;
import com.welvanix.propertyfunc.PropertyRepairAdd;
import com.welvanix.propertyfunc.PropertyRepairInfo;
import com.welvanix.propertyfunc.PropertyService;
import com.welvanix.propertyfunc.PropertyServiceAdd;
import com.welvanix.propertyfunc.PropertyWordAdd;
import com.welvanix.propertyfunc.PropertyWordInfo;
import com.welvanix.propertyfunc.PropertyWordList;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.shadows.ShadowEnvironment;

import standin.welvanix.WelvanixServer;

/** Property services from the home tab: notices, messages, phone book, repairs, news. */
@RunWith(RobolectricTestRunner.class)
public class PropertyJobsTest {

	/** P1: the notices of my plot, three pages, and one notice's detail. */
	@Test
	public void p1Notices() throws Exception {
		WelvanixServer server = server();
		loginBound(server);
		// Nineteen notices for plot 1 plus one for plot 2, which must never appear in the list.
		for (int i = 1; i <= 19; i++) {
			server.add("notices", o("plot_id", "1", "title", "通知" + i, "abstruct", "摘要" + i, "content", "正文" + i, "publish_time", "1700000000"));
		}
		server.add("notices", o("plot_id", "2", "title", "别的小区", "abstruct", "", "content", "", "publish_time", "1700000000"));
		PropertyActivity home = open(PropertyActivity.class, null);
		click(home, R.id.property_msg);
		PropertyMessage notices = follow(PropertyMessage.class);
		ListView list = notices.findViewById(R.id.list);
		// "通知19" first shows the newest notice comes first.
		waitFor("first page", () -> count(list) == 10);
		assertEquals("通知19", text(row(list, 0), R.id.item_title));
		scrollToEnd(list);
		waitFor("second page", () -> count(list) == 20);
		scrollToEnd(list);
		// The total is 22, not 19, so the server already holds plot-1 notices besides those added;
		// the third page brings the last two, one of them "电梯年检".
		waitFor("third page", () -> count(list) == 22);
		assertEquals("电梯年检", text(row(list, 20), R.id.item_title));

		row(list, 0).performClick();
		PropertyMessageInfo info = follow(PropertyMessageInfo.class);
		assertEquals("通知19", text(info, R.id.title));
		assertEquals("正文19", text(info, R.id.content));
		// Only that some time text is shown is checked, not its format.
		assertFalse(text(info, R.id.time).isEmpty());
	}

	/** P2: the first message on an empty board, then my messages to the office (two pages), a reply the office left. */
	@Test
	public void p2MessagesToTheOffice() throws Exception {
		WelvanixServer server = server();
		JSONObject me = loginBound(server);
		PropertyActivity home = open(PropertyActivity.class, null);
		click(home, R.id.property_word);
		PropertyWordList words = follow(PropertyWordList.class);
		ListView list = words.findViewById(R.id.list);
		// An empty board shows the tip and hides the list.
		waitFor("empty board", () -> words.findViewById(R.id.pay_tip).isShown() && !list.isShown());

		click(words, R.id.send_msg);
		// The message screen is opened with the exact intent the list asked for, so returnResult
		// below can answer that request.
		android.content.Intent req = request(words);
		PropertyWordAdd add = open(PropertyWordAdd.class, req);
		type(add, R.id.msg_content, "楼道灯坏了");
		click(add, R.id.msg_send);
		waitFor("posted", add::isFinishing);
		assertEquals("留言成功，请静候物业给你回复", lastToast());
		JSONObject posted = server.rows("words").get(0);
		assertEquals("楼道灯坏了", posted.getString("msg_body"));
		assertEquals(me.getString("id"), posted.getString("user_id"));
		// Delivering the result makes the list reload, which swaps the tip for the list.
		returnResult(words, req, add);
		waitFor("first message shown", () -> count(list) == 1 && list.isShown() && !words.findViewById(R.id.pay_tip).isShown());
		assertEquals("楼道灯坏了", text(row(list, 0), R.id.item_content));

		// Eleven more messages, only the last one replied; together with the first that makes
		// twelve.
		for (int i = 1; i <= 11; i++) {
			server.add("words", o("plot_id", "1", "user_id", me.get("id"), "msg_body", "留言" + i, "msg_reply", i == 11 ? "已安排维修" : "", "add_time",
					"1700000000", "reply_time", "0", "is_reply", i == 11 ? "1" : "0"));
		}
		click(home, R.id.property_word);
		PropertyWordList again = follow(PropertyWordList.class);
		ListView all = again.findViewById(R.id.list);
		waitFor("first page", () -> count(all) == 10);
		scrollToEnd(all);
		// Twelve rows come as ten and then two.
		waitFor("second page", () -> count(all) == 12);

		// Row 0 is "留言11", the newest and the one with a reply.
		assertEquals("已回复", text(row(all, 0), R.id.item_status));
		row(all, 0).performClick();
		PropertyWordInfo info = follow(PropertyWordInfo.class);
		assertEquals("留言11", text(info, R.id.word));
		assertEquals("已安排维修", text(info, R.id.reply_word));

		click(again, R.id.send_msg); // sent from the second page: the list starts again at page 1
		android.content.Intent req2 = request(again);
		PropertyWordAdd add2 = open(PropertyWordAdd.class, req2);
		type(add2, R.id.msg_content, "电梯异响");
		click(add2, R.id.msg_send);
		waitFor("posted", add2::isFinishing);
		returnResult(again, req2, add2);
		// Back to ten rows after the reload, with the new message first.
		waitFor("page 1 again", () -> count(all) == 10);
		assertEquals("电梯异响", text(row(all, 0), R.id.item_content));
	}

	/** P3: the phone book of my plot, and a number suggested for the office to review. */
	@Test
	public void p3PhoneBook() throws Exception {
		WelvanixServer server = server();
		loginBound(server);
		PropertyActivity home = open(PropertyActivity.class, null);
		click(home, R.id.surround_service);
		PropertyService book = follow(PropertyService.class);
		ListView list = book.findViewById(R.id.list);
		// The list shows three entries for my plot.
		waitFor("phone book", () -> count(list) == 3);
		assertEquals("供电服务", text(row(list, 0), R.id.item_title));
		assertEquals("0533-5550101", text(row(list, 2), R.id.item_content));

		click(book, R.id.add_phone);
		PropertyServiceAdd add = follow(PropertyServiceAdd.class);
		type(add, R.id.input_name, "开锁服务");
		type(add, R.id.input_tel, "0533-5550110");
		click(add, R.id.submit);
		waitFor("suggested", add::isFinishing);
		assertEquals("提交成功，请静候物业审核", lastToast());
		// Index 4 is the fifth row, so the server held four before it, one more than the list
		// showed.
		JSONObject tel = server.rows("tels").get(4);
		assertEquals("开锁服务", tel.getString("name"));
		assertEquals("0533-5550110", tel.getString("tel"));
		// A suggested number is stored with is_pass "0".
		assertEquals("0", tel.getString("is_pass"));
	}

	/**
	 * P4: a repair with an album photo and a camera photo (both through CropActivity, uploaded to
	 * the Qiniu stand-in), listed over two pages, its detail, a replied repair marked done, the
	 * repair notice page.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void p4Repair() throws Exception {
		// Native graphics mode decodes real bitmaps, which the width checks near the end depend
		// on.
		WelvanixServer server = server();
		JSONObject me = loginBound(server);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MediaStoreStandIn.install();
		// Ten repairs of mine; only the tenth has a reply, with status "1".
		for (int i = 1; i <= 10; i++) {
			server.add("repairs", o("uid", me.get("id"), "plot_id", "1", "title", "报修" + i, "description", "厨房水管漏水已经两天了请尽快派人维修", "contact",
					"王强", "tel", USER, "pictures", "{\"images\":[]}", "reply", i == 10 ? "明天上午派师傅上门" : "", "create_time", "1700000000",
					"status", i == 10 ? "1" : "0", "name", i == 10 ? "张师傅" : "", "phone_mob", i == 10 ? "13900000000" : ""));
		}
		PropertyActivity home = open(PropertyActivity.class, null);
		click(home, R.id.property_repair);
		PropertyRepair repairs = follow(PropertyRepair.class);
		ListView list = repairs.findViewById(R.id.list);
		waitFor("repairs", () -> count(list) == 10);

		click(repairs, R.id.bbs_declare);
		repairs.menuPopup.getContentView().findViewById(R.id.share).performClick();
		Intent req = request(repairs);
		PropertyRepairAdd add = open(PropertyRepairAdd.class, req);
		// Polling on the phone field waits for the account prefill before the name is checked.
		waitFor("contact prefill", () -> text(add, R.id.contact_tel).equals(USER));
		assertEquals("王强", text(add, R.id.contact_name));
		// slot 1 from the album
		click(add, R.id.image_add_1);
		tapInDialog("从相册选择");
		Intent pick = request(add);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// The album picture is written to the cache dir and handed back as a file URI in the data
		// intent.
		File album = photo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png"));
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));
		crop(add);
		// uploads counts only non-empty addresses, so it reaches 1 after the first slot and 2
		// after the second.
		waitFor("album photo uploaded", () -> !add.uploading && uploads(add) == 1);
		// slot 2 from the camera
		click(add, R.id.image_add_2);
		tapInDialog("拍照");
		Intent shoot = request(add);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.getAction());
		photo(MediaStoreStandIn.file(shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
		// As in the album case, the camera result is followed by a crop request that crop answers.
		shadowOf(add).receiveResult(shoot, Activity.RESULT_OK, null);
		crop(add);
		waitFor("camera photo uploaded", () -> !add.uploading && uploads(add) == 2);

		type(add, R.id.title, "电梯故障");
		type(add, R.id.des, "二号楼电梯停在三楼不动了，按钮没有反应，请尽快处理");
		click(add, R.id.submit);
		waitFor("reported", add::isFinishing);
		// Index 10 is the eleventh row, the first after the ten seeded.
		JSONObject saved = server.rows("repairs").get(10);
		assertEquals("电梯故障", saved.getString("title"));
		assertEquals("王强", saved.getString("contact"));
		// pictures is JSON holding an images array whose entries each carry a url.
		org.json.JSONArray images = new JSONObject(saved.getString("pictures")).getJSONArray("images");
		assertEquals(2, images.length());
		for (int i = 0; i < 2; i++) {
			String url = images.getJSONObject(i).getString("url");
			assertTrue(url, url.startsWith("http://example-bucket.qiniudn.com/"));
			// The key after the last '/' must be a file the server stored.
			assertNotNull("not stored: " + url, server.file(url.substring(url.lastIndexOf('/') + 1)));
		}
		returnResult(repairs, req, add);
		waitFor("reloaded", () -> count(list) == 10 && text(row(list, 0), R.id.item_title).equals("电梯故障"));
		scrollToEnd(list);
		// The ten seeded repairs plus the new one give eleven rows, paged ten then one.
		waitFor("second page", () -> count(list) == 11);

		row(list, 0).performClick();
		PropertyRepairInfo info = follow(PropertyRepairInfo.class);
		assertEquals("电梯故障", text(info, R.id.title));
		// The new repair is still at its first status.
		assertEquals("等待查看", text(info, R.id.status));
		// Each slot's background is polled until it is a decoded bitmap 400 pixels wide, which
		// shows that the uploaded picture loaded back.
		for (int id : new int[] { R.id.image_add_1, R.id.image_add_2 }) {
			waitFor("photo shown", () -> info.findViewById(id).getBackground() instanceof android.graphics.drawable.BitmapDrawable
					&& ((android.graphics.drawable.BitmapDrawable) info.findViewById(id).getBackground()).getBitmap().getWidth() == 400);
		}

		// Row 1 is "报修10", the seeded repair with a reply.
		assertEquals("已回复", text(row(list, 1), R.id.item_status));
		row(list, 1).performClick();
		PropertyRepairInfo replied = follow(PropertyRepairInfo.class);
		assertEquals("明天上午派师傅上门", text(replied, R.id.reply));
		assertEquals("张师傅", text(replied, R.id.reply_name_tip));
		click(replied, R.id.reply_ok);
		waitFor("done", replied::isFinishing);
		assertEquals("报修已完成", lastToast());
		// Confirming the replied repair (index 9) sets its status to "3".
		assertEquals("3", server.rows("repairs").get(9).getString("status"));

		click(repairs, R.id.bbs_declare);
		repairs.menuPopup.getContentView().findViewById(R.id.save).performClick();
		assertEquals("http://www.shop.example/property/index.php/PropertyCommon/repair", started(MessageBrowser.class).getStringExtra("url"));
	}

	/** Crops the picture the add screen hands to CropActivity and returns the crop to it. */
	private static void crop(PropertyRepairAdd add) {
		// request returns the intent the add screen started for CropActivity. Saving there and
		// passing its result back hands the crop to the add screen, which then uploads it.
		Intent req = request(add);
		CropActivity crop = open(CropActivity.class, req);
		click(crop, R.id.save);
		returnResult(add, req, crop);
	}

	/** The photo addresses the add screen holds (one per finished upload). */
	private static int uploads(PropertyRepairAdd add) {
		// Each empty address counts as a slot without an upload; for example ["x", ""] gives 1.
		int n = 0;
		for (Object url : PropertyRepairAdd.getImageUrls(add)) {
			n += url.toString().isEmpty() ? 0 : 1;
		}
		return n;
	}

	/** P5: community news in three tabs, the community tab over two pages. */
	@Test
	public void p5News() throws Exception {
		WelvanixServer server = server();
		loginBound(server);
		// Ten type-1 items fill the community tab's first page; one item each for types 2 and 3
		// goes to the other tabs.
		for (int i = 1; i <= 10; i++) {
			server.add("news", o("type", "1", "title", "社区活动" + i, "abstract", "活动简介" + i, "content", "", "add_time", "1700000000"));
		}
		server.add("news", o("type", "2", "title", "淄博新闻二", "abstract", "", "content", "", "add_time", "1700000000"));
		server.add("news", o("type", "3", "title", "政策解读二", "abstract", "", "content", "", "add_time", "1700000000"));
		PropertyActivity home = open(PropertyActivity.class, null);
		click(home, R.id.property_new);
		// The news screen is built from the intent the home screen started and kept in a
		// controller, so it can be destroyed at the end.
		ActivityController<PropertyNews> newsController = Robolectric.buildActivity(PropertyNews.class, started(PropertyNews.class)).setup();
		PropertyNews news = newsController.get();
		// The tab pages are reached through their static instance fields.
		ListView community = NewsCommunity.instance.findViewById(R.id.list);
		waitFor("community news", () -> count(community) == 10);
		assertEquals("社区活动10", text(row(community, 0), R.id.item_title));
		assertEquals("活动简介10", text(row(community, 0), R.id.item_content));
		scrollToEnd(community);
		waitFor("second page", () -> count(community) == 11);
		// Row 10 is an item the server already held, on the second page.
		assertEquals("社区义诊活动", text(row(community, 10), R.id.item_title));

		click(news, R.id.news_zibo);
		ListView zibo = NewsZibo.instance.findViewById(R.id.list);
		// Each of the other tabs shows its one seeded item plus one the server already held.
		waitFor("city news", () -> count(zibo) == 2);
		// Tapping the city-news tab moves the pager to page 1.
		assertEquals(1, news.viewPager.getCurrentItem());
		assertEquals("淄博新闻二", text(row(zibo, 0), R.id.item_title));
		assertEquals("淄博新开三条公交线路", text(row(zibo, 1), R.id.item_title));

		click(news, R.id.news_policy);
		ListView policy = NewsPolicy.instance.findViewById(R.id.list);
		waitFor("policy news", () -> count(policy) == 2);
		assertEquals("物业服务收费新规", text(row(policy, 1), R.id.item_title));
		click(news, R.id.news_back_button);
		newsController.pause().stop().destroy(); // the tab pages end with the screen
		// Once the screen is destroyed, the community page's instance field is null.
		assertNull(NewsCommunity.instance);
	}
}
