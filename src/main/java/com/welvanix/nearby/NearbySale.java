/*
 * Shows a pull-to-refresh list of discounts. onCreate binds the views once and requests the list.
 * The reply is parsed by parseDiscounts into Discount objects appended to the list shared with the
 * adapter. setRefreshing lets other classes mark a reload, and when that flag is set the next
 * parsed reply first clears the old items and ends the list's refresh indicator. A failed reply
 * shows the server's msg in a dialog with a reply listener.
 */
package com.welvanix.nearby;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvanix.adapters.NearbySaleAdapter;
import com.welvanix.gold.R;
import com.welvanix.main.Jijiemarket;
import com.welvanix.myviews.MyListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.Discount;
import unnamed.GetRequest;
import unnamed.MessageDialog2;
import unnamed.NearbySaleCallback;
import unnamed.NearbySaleRefreshListener;
import unnamed.NearbySaleReplyListener;

public class NearbySale extends Activity implements View.OnClickListener {

	public static NearbySale instance = null;
	public ImageView backButton = null;
	public MyListView listView = null;
	public ArrayList<Discount> sales = null;
	public NearbySaleAdapter adapter = null;
	/**
	 * Guards initOnce, so views are bound and the first request is sent only once per activity
	 * instance.
	 */
	private boolean initialized = false;
	private boolean refreshing = false;
	private LinearLayout payTipLayout = null;
	private TextView toastText = null;

	public static void setRefreshing(NearbySale activity, boolean refreshing) {
		activity.refreshing = refreshing;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.nearby_main_sale);
		instance = this;
		initOnce();
	}

	public void initOnce() {
		if (initialized == false) {
			initialized = true;
			initViews();
			loadDiscounts();
		}
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		listView = (MyListView) this.findViewById(R.id.nearby_sale_list);
		sales = new ArrayList<Discount>();
		adapter = new NearbySaleAdapter(NearbySale.this, sales);
		payTipLayout = (LinearLayout) findViewById(R.id.pay_tip);
		toastText = (TextView) findViewById(R.id.toast);
		listView.setOnRefreshListener(new NearbySaleRefreshListener(this));
	}

	public void loadDiscounts() {
		if (!AppUtils.isNetworkAvailable(NearbySale.this)) {
			// Without a network the whole layout is replaced by the no-network screen, and no
			// request is sent.
			this.setContentView(R.layout.nonet);
		} else {
			String uRIString = AppUtils.siteUrl
					+ "property/index.php/PropertyAround/discounts";
			AppUtils.showLoadingDialog(this, "正在加载。。。");
			new GetRequest(this, uRIString, new NearbySaleCallback(this));
		}
	}

	public void parseDiscounts(String str) {

		// Clearing comes before parsing, so a reload replaces items instead of appending; it also
		// runs when the reply turns out to be a failure, which leaves the list empty.
		if (refreshing) {
			sales.clear();
			adapter.notifyDataSetChanged();
			listView.onRefreshComplete();
			refreshing = false;
		}
		try {
			JSONObject jsonObject = new JSONObject(str);
			Boolean done = jsonObject.getBoolean("done");
			if (done) {
				JSONArray jsonArray = jsonObject.getJSONArray("discounts");
				for (int i = 0; i < jsonArray.length(); i++) {
					// get throws JSONException on a missing key, and a JSON null value becomes the
					// string "null" through toString.
					JSONObject jo = (JSONObject) jsonArray.get(i);
					Discount discount = new Discount(jo.get("id").toString(), jo
							.get("title").toString(),
							jo.get("abstract").toString(), jo.get("add_time")
									.toString(), jo.get("image").toString(),
							jo.get("head").toString(),
							jo.get("from").toString());
					this.sales.add(discount);
				}
				// Called after each successful parse, so the list rebinds to the adapter that
				// holds every item parsed so far.
				listView.setAdapter(adapter);
			} else {
				MessageDialog2 dialog = new MessageDialog2(NearbySale.instance,
						R.style.menudialog, jsonObject.getString("msg")
								.toString());
				dialog.setListener(new NearbySaleReplyListener(this));
				dialog.show();
			}
		} catch (JSONException e) {
			// By the time any reply is parsed, initialized is already true, so this call does
			// nothing and only the report below takes effect.
			initOnce();
			AppUtils.reportException(NearbySale.instance, e);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		}
	}

}
