package com.welvanix.shop;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvanix.gold.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import standin.welvanix.WelvanixServer;

/** Steps the nearby, shop and goods tests share. */
final class ShopSteps {
	private ShopSteps() {
	}

	/** A fix from the phone's location service (what the Baidu stand-in reads). */
	static void location(double lat, double lng) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setAccuracy(20);
		l.setTime(System.currentTimeMillis());
		Shadows.shadowOf(lm).simulateLocation(l);
	}

	/** The texts of each row the list shows, as its adapter makes them. */
	static List<String> rows(ListView list) {
		List<String> out = new ArrayList<>();
		ListAdapter a = list.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()
				: list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			out.add(texts(a.getView(i, null, list)));
		}
		return out;
	}

	static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v.getVisibility() == View.VISIBLE && v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String t = texts(((ViewGroup) v).getChildAt(i));
			sb.append(sb.length() > 0 && !t.isEmpty() ? " " : "").append(t);
		}
		return sb.toString();
	}

	/** The window shown last (a popup menu or a dialog). */
	static View topWindow() {
		List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
		return views.get(views.size() - 1);
	}

	/** Taps a button of the popup menu shown last. */
	static void tapMenu(int id) {
		View b = topWindow().findViewById(id);
		assertTrue(b.performClick());
	}

	/** The text of the message dialog shown last, or null. */
	static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		TextView t = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.neirong);
		return t == null ? null : t.getText().toString();
	}

	/** The extras' text of a share chooser the app started. */
	static String shared(Intent chooser) {
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		return send == null ? null : send.getAction() + " " + send.getStringExtra(Intent.EXTRA_TEXT);
	}

	/** A shop the office approved, and its row. */
	static JSONObject shop(WelvanixServer server, String name, String cate, String plot, String x, String y) throws Exception {
		JSONObject s = server.add("stores", new JSONObject().put("user_id", "0").put("store_name", name).put("store_desc", name + "，欢迎光临")
				.put("cate_id", cate).put("plot_id", plot).put("phone", "0533-5550299").put("address", "张店区").put("address_x", x)
				.put("address_y", y).put("start_time", "09:00").put("end_time", "20:00").put("is_out", "0").put("out_amount", "0")
				.put("out_fee", "0").put("out_range", "1000").put("logo", "").put("status", "1").put("is_check", "0").put("view_number", 0)
				.put("dialog_number", 0));
		return s.put("store_id", s.getString("id"));
	}

	/** Goods the merchant of the store put on sale. */
	static void goods(WelvanixServer server, String store, int n) throws Exception {
		for (int i = 1; i <= n; i++) {
			JSONObject g = server.add("goods", new JSONObject().put("store_id", store).put("goods_name", "商品" + i).put("price", i + ".00")
					.put("price_shichang", i + 1 + ".00").put("brand", "").put("cate_name", "水果").put("default_image", "static/g" + i + ".png")
					.put("is_on", "1").put("add_time", "1700000000"));
			g.put("goods_id", g.getString("id"));
		}
	}

	/** Reviews of the store by the user. */
	static void reviews(WelvanixServer server, String store, String userId, int n) throws Exception {
		for (int i = 1; i <= n; i++) {
			server.add("qas", new JSONObject().put("store_id", store).put("user_id", userId).put("content", "评价" + i).put("add_time",
					String.valueOf(1700000000 + i)));
		}
	}
}
