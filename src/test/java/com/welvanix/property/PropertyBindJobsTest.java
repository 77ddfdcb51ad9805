/*
 * Robolectric tests for the owner binding form and the house binding screens, run against a server
 * object built per test by server(). Each step acts on the screen and then checks the rows that
 * server stores. The form test gets a portrait through a capture request and then a crop request.
 * Each request is answered with receiveResult after a picture is written to the output it names.
 * The form is then sent twice, to show that the second send keeps the stored sex and car. The
 * house test uses the pick helper on each picker, saves, views and unbinds the house, then walks
 * the city and plot lists.
 */
package com.welvanix.property;

import static com.welvanix.WelvanixTestSupport.*;
import static com.welvanix.property.PropertyTestSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.RadioButton;

import com.welvanix.MediaStoreStandIn;
import com.welvanix.gold.R;
import com.welvanix.mine.DepartmentSearch;
import com.welvanix.mine.MyCity;
import com.welvanix.mine.MyDepartment;
import com.welvanix.mine.MyHouse;
import com.welvanix.mine.MyHouseBinded;
import com.welvanix.mine.MyHouseSecond;
import com.welvanix.propertyfunc.SetPropertyInfoSecond;
import com.welvanix.push.WelvanixApplication;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.welvanix.WelvanixServer;

/** The owner binding form and binding a house (screens nothing in the app opens: started from their intents). */
@RunWith(RobolectricTestRunner.class)
public class PropertyBindJobsTest {

	/** P11: the binding form filled from the server, a portrait shot, cropped and uploaded, the form sent; sent again, the stored sex stays. */
	@Test
	public void p11OwnerForm() throws Exception {
		WelvanixServer server = server();
		loginBound(server);
		// Storage state and the media store hooks are set before the form opens, so they are
		// already in place when the photo dialog's camera choice builds its request.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MediaStoreStandIn.install();
		SetPropertyInfoSecond form = open(SetPropertyInfoSecond.class, null);
		// Polling on the name field makes sure the server fill has finished; the phone and sex
		// checks after it read values that fill set.
		waitFor("form filled", () -> text(form, R.id.user_name).equals("王强"));
		assertEquals(USER, text(form, R.id.phone_mob));
		// The checked man button reflects the sex stored on the server before this test changes
		// it.
		assertTrue(((RadioButton) form.findViewById(R.id.man_button)).isChecked());

		click(form, R.id.image_add_1);
		tapInDialog("拍照");
		// request returns the intent the form started for a result; its EXTRA_OUTPUT is where the
		// shot must be written.
		Intent shoot = request(form);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.getAction());
		// The picture has to exist at that output before the result is delivered, because the
		// capture result below carries no data intent.
		photo(MediaStoreStandIn.file(shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
		shadowOf(form).receiveResult(shoot, Activity.RESULT_OK, null);
		Intent crop = request(form);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop intent names its own "output" extra, so a second picture is written there
		// before the crop result arrives.
		photo(MediaStoreStandIn.file(crop.getParcelableExtra("output")));
		shadowOf(form).receiveResult(crop, Activity.RESULT_OK, new Intent());
		// The upload counts as done only once uploading is false and the close button is showing;
		// the following wait checks uploading again on its own.
		waitFor("portrait uploaded", () -> !form.uploading && form.closeButton.isShown());
		waitFor("upload answered", () -> !form.uploading);

		type(form, R.id.property_reason, "本人为2号楼业主");
		click(form, R.id.woman_button);
		click(form, R.id.gotoset);
		waitFor("sent", form::isFinishing);
		assertEquals("提交成功，请等待物业审核", lastToast());
		JSONObject me = server.user(USER);
		assertEquals("本人为2号楼业主", me.getString("apply_reason"));
		// Choosing the woman button is stored as sex "0".
		assertEquals("0", me.getString("sex"));
		String portrait = me.getString("portrait");
		// The portrait is kept as a full URL.
		assertTrue(portrait, portrait.startsWith("http://welvanix-static.qiniudn.com/"));
		// The text after the last '/' is used as the file key, so a URL ending "/abc.png" is
		// looked up as "abc.png".
		assertNotNull(server.file(portrait.substring(portrait.lastIndexOf('/') + 1)));
		// The car field holds Base64-encoded JSON text; after the first send it decodes to an
		// empty array.
		assertEquals("[]", new String(Base64.getDecoder().decode(me.getString("car")), StandardCharsets.UTF_8));

		String car = Base64.getEncoder().encodeToString("[{\"car_type\":\"小型车\",\"car_number\":\"鲁C12345\"}]".getBytes(StandardCharsets.UTF_8));
		// The encoded car list is written straight into the server's user row, so the second send
		// can be shown to leave it as it is.
		server.user(USER).put("car", car);
		SetPropertyInfoSecond again = open(SetPropertyInfoSecond.class, null); // sent again, sex and car untouched
		waitFor("form filled", () -> text(again, R.id.user_name).equals("王强"));
		// Nothing on the form is changed before this send, so it submits only what the form
		// loaded.
		click(again, R.id.gotoset);
		waitFor("sent again", again::isFinishing);
		assertEquals("0", server.user(USER).getString("sex"));
		assertEquals(car, server.user(USER).getString("car"));
	}

	/** P12: a house bound through the pickers, shown bound, unbound; then the city and plot lists. */
	@Test
	public void p12BindHouse() throws Exception {
		WelvanixServer server = server();
		login(USER, PASSWORD);
		MyHouse house = open(MyHouse.class, null);
		// Each index is a position in that picker's item list; with the server's data, building
		// index 1 and room index 2 give the texts asserted below.
		pick(house, R.id.house_text, 0);
		pick(house, R.id.building_relative_edit, 1);
		pick(house, R.id.unit_relative_edit, 0);
		pick(house, R.id.room_relative_edit, 2);
		assertEquals("阳光花园", text(house, R.id.house_text));
		assertEquals("2号楼", text(house, R.id.building_relative_edit));
		assertEquals("1单元", text(house, R.id.unit_relative_edit));
		assertEquals("201", text(house, R.id.room_relative_edit));
		click(house, R.id.house_save_button);
		// The row is read before the save finishes, and the checks after later waits read this
		// same object, relying on it being the server's live row.
		JSONObject me = server.user(USER);
		waitFor("bound", () -> "绑定成功".equals(lastToast()));
		assertEquals("1", me.getString("plot_id"));
		// The user's doorplate_id is the key into the doorplates table, whose name is the room
		// picked.
		assertEquals("201", server.row("doorplates", me.getString("doorplate_id")).getString("name"));

		// The status extra "1" opens the screen in its bound state.
		MyHouseBinded bound = open(MyHouseBinded.class, new Intent().putExtra("status", "1"));
		waitFor("plot info", () -> text(bound, R.id.binded_name1).equals("阳光花园"));
		assertEquals("住址：2号楼1单元201", text(bound, R.id.binded_house));
		assertEquals("张店区华光路88号", text(bound, R.id.binded_address));
		click(bound, R.id.binded_tel);
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:0533-5550101"), dial.getData());
		click(bound, R.id.binded_button);
		waitFor("unbound", bound::isFinishing);
		assertEquals("解绑成功", lastToast());
		assertEquals("", me.getString("plot_id"));
		// Unbinding must leave the application's refresh flag set.
		assertTrue(WelvanixApplication.instance.getReflash());

		MyCity city = follow(MyCity.class);
		ListView cities = city.findViewById(R.id.list);
		waitFor("cities", () -> count(cities) == 2);
		assertEquals("淄博市", text(row(cities, 0), R.id.city_name));
		row(cities, 0).performClick();
		MyDepartment plots = follow(MyDepartment.class);
		assertEquals("淄博市", text(plots, R.id.city_title));
		ListView list = plots.findViewById(R.id.list);
		waitFor("plots", () -> count(list) == 2);
		assertEquals("翠湖小区", text(row(list, 0), R.id.plot_name));
		assertEquals("张店区华光路88号", text(row(list, 1), R.id.plot_address));
		click(plots, R.id.department_search);
		assertNotNull(follow(DepartmentSearch.class));
		// started reads the intent for MyHouseSecond without opening it; the second plot row
		// carries plot id "1".
		row(list, 1).performClick();
		Intent second = started(MyHouseSecond.class);
		assertEquals("1", second.getStringExtra("plot_id"));
		assertEquals("阳光花园", second.getStringExtra("plot_name"));
	}

	/** Taps a picker field of MyHouse and chooses the item from the list it shows. */
	private static void pick(MyHouse house, int field, int item) {
		// The newest dialog is recorded before the tap, so the wait notices a new picker rather
		// than the one left from the previous pick.
		android.app.Dialog before = ShadowAlertDialog.getLatestAlertDialog();
		click(house, field);
		waitFor("picker", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		// settle lets the item click's handling run before the caller reads the field or picks
		// again.
		settle(20);
	}
}
