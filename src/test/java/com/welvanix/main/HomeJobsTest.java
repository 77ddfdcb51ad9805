package com.welvanix.main;

import static com.welvanix.WelvanixTestSupport.*;
import static com.welvanix.main.MainSteps.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.welvanix.browser.WelvanixBrowser;
import com.welvanix.gold.R;
import com.welvanix.goods.GoodInfo;
import com.welvanix.mine.MyHouseSecond;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.welvanix.WelvanixServer;
import unnamed.AppUtils;

/** Jobs H1–H3 (the home tab) and U1–U2 (update checks). */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
	@Test
	public void h1HomeDashboard() throws Exception {
		WelvanixServer s = server();
		bound(s, ME);
		PropertyActivity p = home(true);
		assertEquals("阳光花园", text(p, R.id.top_relative_tv));
		assertTrue(shown(p, R.id.property_pay_num));
		assertEquals("2", text(p, R.id.property_pay_num));
		assertFalse(shown(p, R.id.top_relative_shenhe));
		JSONArray fruits = s.seed().getJSONObject("home").getJSONArray("fruits");
		int[][] tiles = { { R.id.main_fruits_1_title, R.id.main_fruits_1_price }, { R.id.main_fruits_2_title, R.id.main_fruits_2_price },
				{ R.id.main_fruits_3_title, R.id.main_fruits_3_price }, { R.id.main_fruits_4_title, R.id.main_fruits_4_price } };
		for (int i = 0; i < 4; i++) {
			assertEquals(fruits.getJSONObject(i).getString("name"), text(p, tiles[i][0]));
			assertEquals(fruits.getJSONObject(i).getString("price"), text(p, tiles[i][1]));
		}
		assertEquals(2, ((ViewPager) p.findViewById(R.id.vPager)).getAdapter().getCount());
		assertEquals(s.user(ME).getString("user_id"), app().getUserId_2());
		assertEquals("王师傅", app().getData().getBrand());
		// the start-up config, kept for the splash
		waitFor("start-up config", () -> AppUtils.readFile("startbg.txt", p).contains("Is_Show"));
		assertEquals(s.seed().getJSONObject("start").getString("url"), new JSONObject(AppUtils.readFile("startbg.txt", p)).getString("url"));
	}

	@Test
	public void h1UnboundUserSeesReviewMarkAndNoBadge() throws Exception {
		server();
		PropertyActivity p = home(true);
		// An account with no bound house gets the placeholder header, the review mark, and no bill
		// badge.
		assertEquals("请选择小区", text(p, R.id.top_relative_tv));
		assertTrue(shown(p, R.id.top_relative_shenhe));
		assertFalse(shown(p, R.id.property_pay_num));
	}

	@Test
	public void h2SwitchCommunityAndRoom() throws Exception {
		WelvanixServer s = server();
		bound(s, ME);
		PropertyActivity p = home(true);
		click(p, R.id.top_relative_tv);
		Intent toCity = started(ChooseCityActivity.class);
		// The home starts the chooser with change set to true, which the chooser shows as a 修改小区
		// title.
		assertTrue(toCity.getBooleanExtra("change", false));
		ChooseCityActivity city = open(ChooseCityActivity.class, toCity);
		assertEquals("修改小区", text(city, R.id.titleText));
		MyHouseSecond house = chooseRoom(city, 0, 0, 0, 0, 1); // 淄博市 翠湖小区 A座 1单元 1102
		assertEquals("翠湖小区", text(house, R.id.title_text));
		ListView plots = city.findViewById(R.id.activity_choosecity_listView2);
		// After a room is picked, the plot list still holds both plots of the chosen city.
		assertEquals(2, plots.getAdapter().getCount());
		click(house, R.id.house_save_button);
		waitFor("saved", house::isFinishing);
		assertEquals("修改成功", lastToast());
		returnResult(city, house.getIntent(), house);
		assertTrue(city.isFinishing());
		waitFor("home reloaded", () -> text(p, R.id.top_relative_tv).equals("翠湖小区"));
		JSONObject u = s.user(ME);
		assertEquals("2", u.getString("plot_id"));
		assertEquals("1102", s.row("doorplates", u.getString("doorplate_id")).getString("name"));
	}

	@Test
	public void h3OpenTileAndBanner() throws Exception {
		WelvanixServer s = server();
		PropertyActivity p = home(true);
		// The fruit at index 1 belongs to the second tile, main_fruits_2.
		JSONObject fruit = s.seed().getJSONObject("home").getJSONArray("fruits").getJSONObject(1);
		click(p, R.id.main_fruits_2);
		Intent tile = started(WelvanixBrowser.class);
		assertEquals(fruit.getString("url"), tile.getStringExtra("url"));
		WelvanixBrowser page = open(WelvanixBrowser.class, tile);
		WebView web = page.findViewById(R.id.wv);
		String html = loadPage(web);
		assertEquals(fruit.getString("name"), text(page, R.id.titleText));
		String link = "http://www.mall.example/good/2";
		assertTrue(html.contains(link));
		// A true return means the app handles the goods link itself, by starting GoodInfo with the
		// id taken from the link.
		assertTrue(Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link)); // the goods link
		Intent good = started(GoodInfo.class);
		assertEquals("2", good.getStringExtra("good_id"));
		GoodInfo info = open(GoodInfo.class, good);
		String name = fruit.getString("name");
		waitFor("goods", () -> text(info, R.id.goodsname).equals(name));

		// each banner slide opens its page
		ViewPager banner = p.findViewById(R.id.vPager);
		// The pager is given a fixed 480×200 size and laid out, so that it holds slide views that
		// can be clicked.
		banner.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		banner.layout(0, 0, 480, 200);
		// The opened addresses are compared as sets, so the order in which the pager keeps its
		// child views does not matter.
		Set<String> opened = new HashSet<>();
		for (int i = 0; i < banner.getChildCount(); i++) {
			banner.getChildAt(i).findViewById(R.id.img_page).performClick();
			opened.add(started(WelvanixBrowser.class).getStringExtra("url"));
		}
		Set<String> slides = new HashSet<>();
		JSONArray a = s.seed().getJSONObject("home").getJSONArray("slides");
		for (int i = 0; i < a.length(); i++) {
			slides.add(a.getJSONObject(i).getString("url"));
		}
		assertEquals(slides, opened);
	}

	@Test
	public void h3TilesNeedLoginAndAnOpenShop() throws Exception {
		WelvanixServer s = server();
		// On this opening of the home, both the tile and the header refuse with the not-logged-in
		// toast and start nothing.
		PropertyActivity p = home(false);
		click(p, R.id.main_fruits_1);
		assertEquals("您还没有登录，请先登录！", lastToast());
		click(p, R.id.top_relative_tv);
		assertEquals("您还没有登录，请先登录！", lastToast());
		assertNull(nextStarted());
		// Setting fruits_done to false in the seed makes the reopened home answer a tile tap with
		// 尚未开通 instead of opening a page.
		s.seed().getJSONObject("home").put("fruits_done", false);
		p = home(true);
		click(p, R.id.main_fruits_3);
		assertEquals("尚未开通，敬请期待！", lastToast());
		assertNull(nextStarted());
	}

	@Test
	public void u1ManualUpdateCheck() throws Exception {
		WelvanixServer s = server();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		home(true);
		MoreActivity more = openMore();
		click(more, R.id.more_page_update); // the same version
		assertEquals("当前已是最新版本！", lastToast());
		// When the version is current, only the toast appears and no prompt dialog is shown.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		s.seed().getJSONObject("home").getJSONObject("version").put("android", "1.0.1"); // a three-part version
		// Each check reopens MoreActivity, so it fetches the version that was just changed in the
		// seed.
		more = openMore();
		click(more, R.id.more_page_update);
		assertEquals("发现新版本，是否立即更新？", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		s.seed().getJSONObject("home").getJSONObject("version").put("android", "1.1"); // the office publishes 1.1
		more = openMore();
		click(more, R.id.more_page_update);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本，是否立即更新？", Shadows.shadowOf(prompt).getMessage().toString());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertInstalled(s);
	}

	@Test
	public void u2AutomaticUpdateCheck() throws Exception {
		WelvanixServer s = server();
		s.seed().getJSONObject("app_version").put("version", 5); // the version the app has
		home(true);
		// Settling 1.5 s gives the background check time to answer; with equal versions, no prompt
		// may appear.
		settle(1500);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// A version one above the app's own makes the next start show the update prompt.
		s.seed().getJSONObject("app_version").put("version", 6);
		home(false); // the next start
		waitFor("prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("版本更新", Shadows.shadowOf(prompt).getMessage().toString());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertInstalled(s);
		// The download toast confirms that the package was fetched before it was handed to the
		// installer.
		assertEquals("下载成功！", lastToast());
	}

	/** MoreActivity, opened from the mine tab's about row, with its version reply in. */
	private static MoreActivity openMore() {
		// The about row is reached through Jijiemarket.instance, so a home must already be open
		// when this is called.
		click(Jijiemarket.instance, R.id.main_layout_mine);
		click(MineActivity.instance, R.id.main_mine_about_rl);
		MoreActivity more = open(MoreActivity.class, started(MoreActivity.class));
		// The loading dialog closes when the version reply arrives, so waiting for it to close
		// means the check's answer is in.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor("version", () -> !loading.isShowing());
		return more;
	}

	/** The downloaded package handed to the installer is the one the stand-in offers. */
	private static void assertInstalled(WelvanixServer s) throws Exception {
		// Only peeks, so the intent stays queued for nextStarted() below; the wait ends once the
		// next started screen is a VIEW intent.
		waitFor("installer", () -> {
			Intent i = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			return i != null && Intent.ACTION_VIEW.equals(i.getAction());
		});
		Intent install = nextStarted();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("file", install.getData().getScheme());
		assertArrayEquals(s.file("download/welvanix.apk"), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}
}
