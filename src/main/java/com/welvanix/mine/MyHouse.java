/*
 * Lets the user pick a plot, building, unit and room through a chain of server lookups, then posts
 * the chosen plot and doorplate ids to bind the house. Each tap on a selection field sets parentId
 * (and, for unit and room, level) and calls loadBuildings, which issues a GET whose reply goes to
 * HouseResultHandler. The show*Picker methods turn such a JSON reply into items and open a
 * single-choice dialog whose selection is handled by a picker object that is given this activity.
 * The static instance and the static view getters let those outside classes reach the activity and
 * its text views.
 */
package com.welvanix.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import unnamed.CityPicker;
import unnamed.DistrictPicker;
import unnamed.GetRequest;
import unnamed.HouseResultHandler;
import unnamed.HouseSaveCallback;
import unnamed.PostRequest;
import unnamed.ProvincePicker;
import unnamed.TypePicker;

public class MyHouse extends Activity implements View.OnClickListener {

	private ImageButton backButton = null;
	
	private Button saveButton = null;
	
	private TextView houseText = null, buildingView = null, unitView = null, roomView = null;
	
	private RelativeLayout plotLayout = null, buildingLayout = null, unitLayout = null;
	
	/**
	 * Set in onCreate so that handler and picker classes can reach the activity. It keeps pointing
	 * at the most recently created instance.
	 */
	public static MyHouse instance = null;
	
	public ArrayList<String> plotNames, buildNames;
	
	private HouseAdapter adapter;
	
	/**
	 * Each show*Picker call whose reply has done true replaces this with a new list. It therefore
	 * holds the entries of the most recently parsed list.
	 */
	public ArrayList<AreaItem> items = null;
	
	public int index = 0;
	
	/**
	 * These static accessors expose the private text views to classes that hold a MyHouse
	 * reference. A null house argument throws NullPointerException.
	 */
	public static TextView getHouseText(MyHouse house) {
		return house.houseText;
	}
	
	public static TextView getBuildingView(MyHouse house) {
		return house.buildingView;
	}
	
	public static TextView getRoomView(MyHouse house) {
		return house.roomView;
	}
	
	public static TextView getUnitView(MyHouse house) {
		return house.unitView;
	}
	
	public String lastPlotName;
	
	public String lastBuildName;
	
	public String level;
	
	private ListView listView;

	public ArrayList<String> entries = null;
	
	public String token = null;
	
	/**
	 * Ids are strings holding integers, and "-1" marks a choice not yet made. onClick and
	 * loadBuildings parse them with Integer.parseInt, so a non-numeric value throws
	 * NumberFormatException.
	 */
	public String plotId = "-1";
	
	/**
	 * parentId picks the kind of lookup. "-1" calls getBuild with no parameters, "0" asks for the
	 * chosen plot's buildings, and a unit or room id asks for that entry's children. bindHouse
	 * also sends it as the doorplate id.
	 */
	public String parentId = "-1";
	
	public String unitId = "-1";
	
	public String roomId = "-1";
	
	public String statusId = "-1";
	
	public String name = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_mine_house_information);
        // Published before initialize, so callbacks created from here on can already use it.
        instance = this;
        initialize();
	}	
	
	public void initialize() {
		
		bindViews();
		
	}

	/**
	 * Finds the back and save buttons, the house text and the three selection fields, and routes
	 * all their clicks to onClick. The ids must exist in the layout set in onCreate, or the casts
	 * and listener calls fail.
	 */
	private void bindViews() {
		
		backButton = (ImageButton) this.findViewById(R.id.house_back_button);
		
		saveButton = (Button) this.findViewById(R.id.house_save_button);
		
		houseText = (TextView) this.findViewById(R.id.house_text);
		
		buildingView = (TextView) this.findViewById(R.id.building_relative_edit);
		
		unitView = (TextView) this.findViewById(R.id.unit_relative_edit);
		
		roomView = (TextView) this.findViewById(R.id.room_relative_edit);
		
		backButton.setOnClickListener(this);
		
		saveButton.setOnClickListener(this);
		
		houseText.setOnClickListener(this);
		
		buildingView.setOnClickListener(this);
		
		unitView.setOnClickListener(this);
		
		roomView.setOnClickListener(this);
		
	}

	/**
	 * Builds the query from the current ids. With parentId -1 no parameters are sent. Otherwise,
	 * once a plot is chosen, plot_id and parent_id are appended; for example plotId "12" and
	 * parentId "0" give ?plot_id=12&parent_id=0. The reply is handed to HouseResultHandler.
	 */
	public void loadBuildings() {
		
		String url = "";
			
		if (Integer.parseInt(parentId) == -1) {
			
			url = AppUtils.siteUrl + "property/index.php/PropertyMember/getBuild";
			
		} else if (Integer.parseInt(plotId) != -1) {
				
			url = AppUtils.siteUrl + "property/index.php/PropertyMember/getBuild" + "?plot_id=" + plotId + "&parent_id=" + parentId;
			
		} else {
				
			AppUtils.showToast(this, "error");
				
		}
				
		new GetRequest(this, url, new HouseResultHandler(this));
		
	}
	
	/**
	 * Expects {done, plots:[{plot_id, plot_name}]} and shows the plots in a dialog handled by
	 * ProvincePicker. Nothing is shown when done is false or the array is empty. A missing key
	 * throws JSONException to the caller.
	 */
	public void showPlotPicker(String content) throws JSONException {
		
		JSONObject jsonResults = new JSONObject(content);
		
		boolean done = jsonResults.getBoolean("done");
		
		if (done) {
			
			items = new ArrayList<AreaItem>();
			
			JSONArray array = jsonResults.getJSONArray("plots");
			
			// The loop variable shadows the index field, so that field is not changed here.
			for (int index = 0; index < array.length(); index ++) {	
				
				JSONObject obj = array.getJSONObject(index);
				
				String id = obj.get("plot_id").toString();
		    	
		    	String name = obj.get("plot_name").toString();
		    	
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
				dialog.setSingleChoiceItems(adapter, 1, new ProvincePicker(this));
							
				dialog.create().show();
				
			}	
			
		}
		
	}

	/**
	 * Parses the build array of id/name pairs the same way and hands the choice to CityPicker.
	 * When done is false, it tells the user the plot has no rooms yet, resets parentId to -1 and
	 * calls loadBuildings, which starts the lookup over from the top.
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
				dialog.setSingleChoiceItems(adapter, 1, new CityPicker(this));
							
				dialog.create().show();
				
			}			
			
		} else {
			
			AppUtils.showToast(this, "该物业暂时还没有房间可供选择，请重新选择小区");
			
			parentId = "-1";
			
			loadBuildings();
			
		}
		
	}
	
	/**
	 * Same build-array parsing, with the choice handled by DistrictPicker. Unlike showBuildPicker,
	 * it does nothing when done is false.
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
				dialog.setSingleChoiceItems(adapter, 1, new DistrictPicker(this));
							
				dialog.create().show();
				
			}			
			
		}
		
	}
	
	/**
	 * Same build-array parsing, with the choice handled by TypePicker. There is no fallback when
	 * done is false.
	 */
	public void showRoomPicker(String content) throws JSONException {
		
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
				dialog.setSingleChoiceItems(adapter, 1, new TypePicker(this));
							
				dialog.create().show();
				
			}
			
		}
		
	}

	/**
	 * Shows a loading dialog, then posts plotId and the current parentId to doBind;
	 * HouseSaveCallback handles the reply. The doorplate sent is whatever parentId holds at that
	 * moment.
	 */
	public void bindHouse() {
		
		NameValuePair[] nvps = {
				new NameValuePair("plot_id", plotId), 
				new NameValuePair("doorplate_id", parentId)
		};
		
		String url = AppUtils.siteUrl + "property/index.php/PropertyMember/doBind";
		
		AppUtils.showLoadingDialog(this, "正在加载...");
		
		new PostRequest(200, this, url, nvps, new HouseSaveCallback(this));
						
	}
	
	@Override
	public void onClick(View v) {
		
		// Each selection field needs an earlier value. Building checks plotId, unit checks unitId
		// and room checks roomId. While the checked id is still -1, a toast asks for the earlier
		// choice instead.
		switch (v.getId()) {
		
		case R.id.house_back_button:
			
			this.finish();
			
			break;
			
		case R.id.house_text:
			
			// Clearing parentId makes loadBuildings restart from the parameterless lookup.
			parentId = "-1";
			
			loadBuildings();
			
			break;
		
		case R.id.building_relative_edit:
			
			if (Integer.parseInt(plotId) != -1) {
				
				// parentId "0" together with the chosen plotId queries that plot's buildings.
				parentId = "0";
				
				loadBuildings();
				
			} else {
				
				AppUtils.showToast(this, "请先选择小区！");
				
			}
			
			break;
			
		case R.id.unit_relative_edit:
			
			if (Integer.parseInt(unitId) != -1) {
				
				// The stored unitId becomes the parent of the next lookup, and level is set to 2.
				parentId = unitId;
				
				level = "2";
				
				loadBuildings();
				
			} else {
			
				AppUtils.showToast(this, "请先选择楼号！");
			
			}
			
			break;
			
		case R.id.room_relative_edit:
			
			if (Integer.parseInt(roomId) != -1) {
				
				// The stored roomId becomes the parent of the next lookup, and level is set to 3.
				parentId = roomId;
				
				level = "3";
				
				loadBuildings();
				
			} else {
				
				AppUtils.showToast(this, "请先选择单元号！");
				
			}
			
			break;
			
		case R.id.house_save_button:
			
			bindHouse();
			
			break;	
			
		}
		
	}

}
