/*
 * Lists the user's saved vehicle records fetched from the server and lets the user add new ones.
 * Each onResume checks login, rebuilds the views, list and adapter, then starts an HttpTask whose
 * reply goes to LawSaveCallback. parseLaws turns the JSON reply into LawItem entries and attaches
 * the adapter. The static instance and the static accessors give classes outside this one access
 * to the screen and to its private list and refresh flag.
 */
package com.welvanix.propertyfunc;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.welvanix.adapters.PropertyLawAdapter;
import com.welvanix.gold.R;
import com.welvanix.main.LoginActivity;
import com.welvanix.myviews.MyListView;
import com.welvanix.push.WelvanixApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.HttpTask;
import unnamed.LawDeleteListener;
import unnamed.LawItem;
import unnamed.LawRefreshListener;
import unnamed.LawSaveCallback;
import unnamed.MessageDialog2;

public class PropertyLaw extends Activity implements View.OnClickListener {

	/**
	 * Set in onCreate to the most recently created screen, and used as the Context for toasts,
	 * dialogs, the adapter and HttpTask.
	 */
	public static PropertyLaw instance = null;

	public ImageView backButton = null;
	public ImageView addButton = null;
	public MyListView listView = null;

	private ArrayList<LawItem> lawList = null;
	private PropertyLawAdapter adapter = null;

	/**
	 * Set from outside through setRefreshing and read by the next parseLaws call, which clears it
	 * again.
	 */
	private boolean refreshing = false;

	/**
	 * After a successful parse, holds the id of the last entry in the reply's array.
	 */
	String lastId = null;

	/**
	 * Returns the list field itself rather than a copy.
	 */
	public static ArrayList<LawItem> getLawList(PropertyLaw law) {
		return law.lawList;
	}

	public static void setRefreshing(PropertyLaw law, boolean isRefreshing) {
		law.refreshing = isRefreshing;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.property_law);
		instance = this;
	}

	/**
	 * Runs on every resume, so views, list and adapter are recreated each time. When not logged in,
	 * the login screen is started and this screen finishes without loading.
	 */
	private void checkLoginAndLoad() {
		initViews();
		if (WelvanixApplication.instance.IsLogin == false) {
			AppUtils.showToast(instance, "请先登录！");
			AppUtils.startActivityWithBundle(instance, null, LoginActivity.class);
			finish();
			return;
		}
		loadLaws();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		addButton = (ImageView) findViewById(R.id.add_law);
		addButton.setOnClickListener(this);

		listView = (MyListView) findViewById(R.id.list);
		lawList = new ArrayList<LawItem>();
		adapter = new PropertyLawAdapter(instance, this, lawList);
		adapter.setOnItemDelListener(new LawDeleteListener(this));
		listView.setOnRefreshListener(new LawRefreshListener(this));
	}

	/**
	 * 加载违法行为信息
	 */
	public void loadLaws() {

		// Same path that PropertyLawAdd posts new records to.
		String url = AppUtils.siteUrl + "property/index.php/PropertyCarSearch";

		AppUtils.showLoadingDialog(instance, "正在加载...");
		new HttpTask(instance, url, new LawSaveCallback(this));
	}

	public void parseLaws(String data) {
		// A refresh clears the list and ends the refresh indicator before parsing.
		if (refreshing) { // 如果已经刷新了，那么清除之前的数据
			lawList.clear();
			adapter.notifyDataSetChanged();
			listView.onRefreshComplete();
			refreshing = false;
		}
		try {
			JSONObject json = new JSONObject(data);
			// A missing "done" key throws JSONException, which is only printed below, so the list
			// stays as it was.
			boolean done = json.getBoolean("done");
			if (done) {
				// The single "url" value is shared by every item built from this reply.
				String pu = json.getString("url");
				JSONArray ja = json.getJSONArray("msg");
				for (int i = 0; i < ja.length(); i++) {
					JSONObject temp = ja.getJSONObject(i);
					lastId = temp.getString("id");
					String type = temp.getString("car_type");
					String number = temp.getString("car_no");
					String frame = temp.getString("car_province");
					String brand = temp.getString("body_num");
					temp.getString("province");
					String city = temp.getString("city");
					String desc = temp.getString("car_brand");
					// The values reach LawItem in the order url, id, car_type, car_no,
					// car_province, body_num, city, car_brand.
					LawItem item = new LawItem(pu, lastId, type, number, frame, brand, city, desc);
					lawList.add(item);
				}
				// An empty array leaves the adapter unset and the list's visibility unchanged.
				if (lawList.size() > 0) {
					listView.setVisibility(View.VISIBLE);
					listView.setAdapter(adapter);
				}
			} else {
				// On failure "msg" is read as a string, whereas on success it is read as an array.
				MessageDialog2 dialog = new MessageDialog2(instance, R.style.menudialog, json
						.getString("msg").toString());
				dialog.show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 移除违法行为信息
	 * 
	 */
	public void removeLaw(int index) {
		// index must lie within the list, otherwise ArrayList throws IndexOutOfBoundsException.
		lawList.remove(index);
		if (lawList.size() > 0) {
			// Setting the adapter again redraws the shortened list; when the last item goes, the
			// list is hidden instead.
			listView.setAdapter(adapter);
		} else {
			listView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Because loading happens here, coming back from PropertyLawAdd or the login screen
		// reloads the list from the server.
		checkLoginAndLoad();// 检查登录并加载信息
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.add_law:
			// No result is awaited here; the list is refreshed by onResume when this screen
			// returns.
			AppUtils.startActivityWithBundle(instance, null, PropertyLawAdd.class);
			break;
		}
	}
}
