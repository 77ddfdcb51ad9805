/*
 * Lists cities from the server. onCreate stores this in the static instance, and findViews creates
 * an empty list and its adapter. loadCities shows a loading dialog and starts a GET whose reply
 * reaches parseCities through a CitiesLoadCallback. Because the list is shared with the adapter,
 * parsed entries show once the adapter is attached.
 */
package com.welvanix.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.welvanix.adapters.MyCityAdapter;
import com.welvanix.gold.R;
import com.welvanix.myviews.MyListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.CitiesLoadCallback;
import unnamed.CityItem;
import unnamed.GetRequest;
import unnamed.MessageDialog2;

public class MyCity extends Activity implements View.OnClickListener {
	/**
	 * Holds the most recently created activity. It is used as the context for the dialog, the
	 * request and the adapter.
	 */
	public static MyCity instance = null;
	public ImageView backButton = null;
	public MyListView listView = null;
	
	private ArrayList<CityItem> cities = null;
	private MyCityAdapter adapter = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main_mine_city);
		// Assigned before initialize, because findViews and loadCities both use it.
		instance = this;
		this.initialize();
	}
	
	public void initialize() {
		this.findViews();
		this.loadCities();
	}
	
	public void loadCities() {
		String url = AppUtils.siteUrl + "property/index.php/PropertyMember/getCity";
		AppUtils.showLoadingDialog(instance, "正在加载...");
		new GetRequest(instance, url, new CitiesLoadCallback(this));
	}
	
	/**
	 * Reads done. When true, each object in citys supplies an id and a name, appended as a
	 * CityItem. When false, the server's msg text is shown in a dialog. A missing key or malformed
	 * reply is caught and only printed, so the items added before the failure stay in the list.
	 */
	public void parseCities(String result) {
		try {
			JSONObject obj3 = new JSONObject(result);
			if (obj3.getBoolean("done")) {
				JSONArray city = obj3.getJSONArray("citys");
				for (int i = 0; i < city.length(); i++) {
					JSONObject temp1 = city.getJSONObject(i);
					String id = temp1.getString("id");
					String name = temp1.getString("name");
					CityItem temp = new CityItem(id, name);
					this.cities.add(temp);
				}
				// An empty citys array attaches nothing and shows no dialog.
				if (this.cities.size() > 0) {
					this.listView.setAdapter(this.adapter);
				}
			} else {
				MessageDialog2 m = new MessageDialog2(instance,
						R.style.menudialog, obj3.getString("msg").toString());
				m.show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void findViews() {
		this.backButton = (ImageView)this.findViewById(R.id.back);
		this.backButton.setOnClickListener(this);
		
		this.listView = (MyListView)this.findViewById(R.id.list);
		this.cities = new ArrayList<CityItem>();
		
		this.adapter = new MyCityAdapter(instance, this.cities);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		default:
			break;
		}
	}
}
