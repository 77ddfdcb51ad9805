/*
 * Lists the properties in one city. The city id and name arrive as intent extras, and the name
 * becomes the title. loadDepartments requests the properties for that id, and a
 * DepartmentsLoadCallback hands the reply to parseDepartments. The department list is shared with
 * its adapter, so parsed items appear once the adapter is attached. The search image opens
 * DepartmentSearch, and the back image closes this screen.
 */
package com.welvanix.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvanix.adapters.MyDepartmentAdapter;
import com.welvanix.gold.R;
import com.welvanix.myviews.MyListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.DepartmentItem;
import unnamed.DepartmentsLoadCallback;
import unnamed.EmptyDialogListener;
import unnamed.GetRequest;
import unnamed.MessageDialog2;

public class MyDepartment extends Activity implements View.OnClickListener {
	/**
	 * Set in onCreate before initialize, so it is available as a context in findViews and
	 * loadDepartments.
	 */
	public static MyDepartment instance = null;
	public ImageView backButton = null;
	public MyListView listView = null;
	public TextView cityTitle = null;
	public RelativeLayout searchLayout = null;
	public EditText searchText = null;
	public Button searchButton = null;
	public ImageView departmentSearchButton = null;
	public String cityId = null;
	public String cityName = null;
	
	private ArrayList<DepartmentItem> departments = null;
	private MyDepartmentAdapter adapter = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main_mine_department);
		instance = this;
		this.initialize();
	}
	
	/**
	 * findViews must run first because the title view it finds is written a few lines later.
	 */
	public void initialize() {
		this.findViews();
		
		Intent intent = this.getIntent();
		this.cityId = intent.getStringExtra("id");
		this.cityName = intent.getStringExtra("name");
		this.cityTitle.setText(this.cityName);
		this.loadDepartments();
	}
	
	/**
	 * The city id is appended to the query string as it is. If the id extra is missing, string
	 * concatenation puts the text null into the URL.
	 */
	public void loadDepartments() {
		String url = AppUtils.siteUrl
				+ "property/index.php/PropertyMember/getPropertyByCity?city_id="
				+ this.cityId;
		AppUtils.showLoadingDialog(instance, "正在加载...");
		new GetRequest(instance, url, new DepartmentsLoadCallback(this));
	}
	
	/**
	 * A done reply supplies a propertys array whose objects need plot_name, address and plot_id,
	 * passed to DepartmentItem in that order. A reply with done false hides the search bar and
	 * shows a dialog with an EmptyDialogListener attached. JSON errors are caught and printed, and
	 * the items added before the failure are kept.
	 */
	public void parseDepartments(String result) {
		try {
			JSONObject obj3 = new JSONObject(result);
			if (obj3.getBoolean("done")) {
				JSONArray city = obj3.getJSONArray("propertys");
				for (int i = 0; i < city.length(); i++) {
					JSONObject temp1 = city.getJSONObject(i);
					String plotName = temp1.getString("plot_name");
					String address = temp1.getString("address");
					String plotId = temp1.getString("plot_id");
					DepartmentItem department = new DepartmentItem(plotName, address, plotId);
					this.departments.add(department);
				}
				// The adapter is attached only when at least one item exists; an empty array shows
				// nothing and no dialog.
				if (this.departments.size() > 0) {
					this.listView.setAdapter(this.adapter);
				}
			} else {
				this.searchLayout.setVisibility(View.GONE);
				MessageDialog2 m = new MessageDialog2(instance, R.style.menudialog, "暂时还没小区加入！");
				m.setListener(new EmptyDialogListener(this));
				m.show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void findViews() {
		this.backButton = (ImageView)this.findViewById(R.id.back);
		this.backButton.setOnClickListener(this);
		this.cityTitle = (TextView)this.findViewById(R.id.city_title);
		this.searchLayout = (RelativeLayout)this.findViewById(R.id.search_linear);
		this.searchText = (EditText)this.findViewById(R.id.search_text);
		this.searchButton = (Button)this.findViewById(R.id.search_button);
		// The search button sends clicks to onClick, but its id has no branch there, so those
		// clicks reach the default case.
		this.searchButton.setOnClickListener(this);
		this.departmentSearchButton = (ImageView)this.findViewById(R.id.department_search);
		this.departmentSearchButton.setOnClickListener(this);
		this.listView = (MyListView)this.findViewById(R.id.list);
		this.departments = new ArrayList<DepartmentItem>();
		this.adapter = new MyDepartmentAdapter(instance, this.departments);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.department_search:
			// Passes a null bundle and the target class to the helper.
			AppUtils.startActivityWithBundle(instance, null, DepartmentSearch.class);
			break;
		default:
			break;
		}
	}
}
