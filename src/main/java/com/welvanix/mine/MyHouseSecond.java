/*
 * Second-step house selector for a plot that the caller has already chosen: plot_id and plot_name
 * arrive in the intent. The user then picks building, unit and room through repeated getBuild
 * lookups whose replies go to SecondResultHandler. The show*Picker methods parse the build array
 * into items and open single-choice dialogs handled by the Second*Picker classes. Saving either
 * posts the plot and doorplate ids to change_plot, when the change extra is true, or returns them
 * to the caller as the activity result.
 */
package com.welvanix.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welvanix.adapters.HouseAdapter;
import com.welvanix.gold.R;

import java.util.ArrayList;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AreaItem;
import unnamed.AppUtils;
import unnamed.GetRequest;
import unnamed.PostRequest;
import unnamed.SecondCityPicker;
import unnamed.SecondProvincePicker;
import unnamed.SecondResultHandler;
import unnamed.SecondSubmitCallback;
import unnamed.SecondTypePicker;

public class MyHouseSecond extends Activity implements View.OnClickListener {

	private ImageButton backButton = null;
	
	private Button saveButton = null;
	
	private TextView buildingView = null, unitView = null, roomView = null, titleView = null;
	
	/**
	 * Most recently created instance, assigned in onCreate for the handler and picker classes to
	 * reach.
	 */
	public static MyHouseSecond instance = null;
	
	/**
	 * Static accessors for the private selection views. A null house argument throws
	 * NullPointerException.
	 */
	public static TextView getBuildingView(MyHouseSecond house) {
		
		return house.buildingView;
		
	}
	
	public static TextView getRoomView(MyHouseSecond house) {
		
		return house.roomView;
		
	}
	
	public static TextView getUnitView(MyHouseSecond house) {
		
		return house.unitView;
		
	}
	
	public ArrayList<String> options, choices;
	
	public String lastPlotName;
	
	public String lastBuildName;
	
	public String level;
	
	private ListView listView;
	
	private HouseAdapter adapter;
	
	public ArrayList<AreaItem> items = null;
	
	public int index = 0;

	public ArrayList<String> entries = null;
	
	public String token = null;
	
	/**
	 * Replaced in initialize by the plot_id extra, which every lookup and save then sends.
	 */
	public String plotId = "";
	
	public String parentId = "-1";
	
	public String unitId = "-1";
	
	public String roomId = "-1";
	
	public String statusId = "-1";
	
	public String plotName = "";
	
	/**
	 * Set from the change extra. In onClick it decides whether saving posts to the server or only
	 * returns the ids.
	 */
	private boolean changeMode;
	
	public String pending = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.main_mine_house_second);
        
        instance = this;
        
        initialize();
        
	}	
	
	public void initialize() {
		
		bindViews();
		
		// change defaults to false when absent. plot_id and plot_name are expected from the caller
		// and are used as given.
		changeMode = getIntent().getBooleanExtra("change", false);
		
		plotId = getIntent().getStringExtra("plot_id");
		
		plotName = getIntent().getStringExtra("plot_name");
		
		titleView.setText(plotName);
		
		Log.e("sdf", plotId);
		
		Log.e("sdf", plotName);
		
	}
	
	private void bindViews() {
		
		backButton = (ImageButton) this.findViewById(R.id.back);
		
		saveButton = (Button) this.findViewById(R.id.house_save_button);
		
		buildingView = (TextView) this.findViewById(R.id.building_relative_edit);
		
		unitView = (TextView) this.findViewById(R.id.unit_relative_edit);
		
		roomView = (TextView) this.findViewById(R.id.room_relative_edit);
		
		titleView = (TextView) this.findViewById(R.id.title_text);
		
		backButton.setOnClickListener(this);
		
		saveButton.setOnClickListener(this);
		
		buildingView.setOnClickListener(this);
		
		unitView.setOnClickListener(this);
		
		roomView.setOnClickListener(this);
		
	}
	
	/**
	 * Always sends both parent_id and plot_id; for example parentId "0" and plotId "12" give
	 * ?parent_id=0&plot_id=12. A loading dialog is shown on the static instance before the request
	 * goes out.
	 */
	public void loadBuildings() {
		
		String url = "http://www.portal.example/property/index.php/Register/getBuild?parent_id=" + parentId + "&plot_id=" + plotId;
		
		AppUtils.showLoadingDialog(MyHouseSecond.instance, "正在加载...");
				
		new GetRequest(this, url, new SecondResultHandler(this));
		
	}
	
	/**
	 * Parses the build array of id/name pairs and opens a dialog handled by SecondProvincePicker.
	 * When done is false, it tells the user there are no rooms to choose and closes the activity.
	 */
	public void showPlotPicker(String content) throws JSONException {
		
		JSONObject jsonResults = new JSONObject(content);
		
		boolean done = jsonResults.getBoolean("done");
		
		if (done) {
			
			items = new ArrayList<AreaItem>();
			
			JSONArray array = jsonResults.getJSONArray("build");
			
			// The loop variable shadows the index field, so that field stays unchanged.
			for (int index = 0; index < array.length(); index ++) {	
				
				JSONObject obj = array.getJSONObject(index);
				
				String id = obj.get("id").toString();
		    	
		    	String name = obj.get("name").toString();
		    	
		    	AreaItem item = new AreaItem(id, name);
		    	
		    	items.add(item);
		    	
			}
			
			if (items.size() > 0) {
				
				HouseAdapter adapter = new HouseAdapter(this, items);
						
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				
				dialog.setTitle("请选择");
				// 参数介绍
				// 第一个参数：弹出框的信息集合，一般为字符串集合
				// 第二个参数：被默认选中的，一个整数
				// 第三个参数：选中事件的内部类
				dialog.setSingleChoiceItems(adapter, 1, new SecondProvincePicker(this));
							
				dialog.create().show();
				
			}	
			
		} else {
			
			AppUtils.showToast(this, "该物业暂时还没有房间可供选择，请重新选择小区");
			
			finish();
			
		}
		
	}

	/**
	 * Same parsing, with the choice handled by SecondCityPicker. Nothing happens when done is
	 * false.
	 */
	public void showBuildPicker(String content) throws JSONException {
		
		JSONObject jsonResults = new JSONObject(content);
		
		boolean done = jsonResults.getBoolean("done");
		
		if (done) {
			
			items = new ArrayList<AreaItem>();
			
			JSONArray array = jsonResults.getJSONArray("build");
			
			for (int index = 0; index < array.length(); index ++) {	
				
				JSONObject obj = array.getJSONObject(index);
				
				String id = obj.get("id").toString();
		    	
		    	String name = obj.get("name").toString();
		    	
		    	AreaItem item = new AreaItem(id, name);
		    	
		    	items.add(item);
		    	
			}
			
			if (items.size() > 0) {
				
				HouseAdapter adapter = new HouseAdapter(this, items);
						
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				
				dialog.setTitle("请选择");
				// 参数介绍
				// 第一个参数：弹出框的信息集合，一般为字符串集合
				// 第二个参数：被默认选中的，一个整数
				// 第三个参数：选中事件的内部类
				dialog.setSingleChoiceItems(adapter, 1, new SecondCityPicker(this));
							
				dialog.create().show();
				
			}			
			
		}
		
	}
	
	/**
	 * Same parsing, with the choice handled by SecondTypePicker. Nothing happens when done is
	 * false.
	 */
	public void showUnitPicker(String content) throws JSONException {
		
		JSONObject jsonResults = new JSONObject(content);
		
		boolean done = jsonResults.getBoolean("done");
		
		if (done) {
			
			items = new ArrayList<AreaItem>();
			
			JSONArray array = jsonResults.getJSONArray("build");
			
			for (int index = 0; index < array.length(); index ++) {	
				
				JSONObject obj = array.getJSONObject(index);
				
				String id = obj.get("id").toString();
		    	
		    	String name = obj.get("name").toString();
		    	
		    	AreaItem item = new AreaItem(id, name);
		    	
		    	items.add(item);
		    	
			}
			
			if (items.size() > 0) {
				
				HouseAdapter adapter = new HouseAdapter(this, items);
						
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				
				dialog.setTitle("请选择");
				// 参数介绍
				// 第一个参数：弹出框的信息集合，一般为字符串集合
				// 第二个参数：被默认选中的，一个整数
				// 第三个参数：选中事件的内部类
				dialog.setSingleChoiceItems(adapter, 1, new SecondTypePicker(this));
							
				dialog.create().show();
				
			}			
			
		}
		
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.back:
			
			this.finish();
			
			break;
		
		case R.id.house_back_button:
			
			// Result code 0 equals RESULT_CANCELED, so the caller receives no ids.
			this.setResult(0);
			
			this.finish();
			
			break;
			
		case R.id.building_relative_edit:
			
				// Unlike the unit and room fields, no earlier choice is checked here, because
				// plotId already comes from the intent.
				parentId = "0";
				
				loadBuildings();
			
			break;
			
		case R.id.unit_relative_edit:
			
			// Unit and room need their stored id to be something other than "-1". That id then
			// becomes the parent of the next lookup, and level records the depth.
			if (Integer.parseInt(unitId) != -1) {
				
				parentId = unitId;
				
				level = "2";
				
				loadBuildings();
				
			} else {
			
				AppUtils.showToast(this, "请先选择楼号！");
			
			}
			
			break;
			
		case R.id.room_relative_edit:
			
			if (Integer.parseInt(roomId) != -1) {
				
				parentId = roomId;
				
				level = "3";
				
				loadBuildings();
				
			} else {
				
				AppUtils.showToast(this, "请先选择单元号！");
				
			}
			
			break;	
			
		case R.id.house_save_button:
			
			// In change mode, it posts plot_id and the current parentId as doorplate_id, and
			// SecondSubmitCallback handles the reply.
			if (changeMode) {
				
				AppUtils.showLoadingDialog(this, "正在修改...");
				
				NameValuePair[] nvps = {
						new NameValuePair("plot_id", plotId), 
						new NameValuePair("doorplate_id", parentId)
				};
				
				new PostRequest(200, this, "http://www.portal.example/property/index.php/PropertyMember/change_plot", nvps, new SecondSubmitCallback(this));
				
			} else {
				
				// Otherwise, the same two values go back as RESULT_OK extras and the activity
				// finishes, leaving the caller to use them.
				Intent intent = new Intent();
				
				intent.putExtra("plot_id", plotId);
				
				intent.putExtra("doorplate_id", parentId);
				
				this.setResult(RESULT_OK, intent);
				
				this.finish();
				
			}
			
			break;
			
		}
		
	}

}
