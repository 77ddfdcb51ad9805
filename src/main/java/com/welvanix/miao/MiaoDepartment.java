/*
 * Lists the properties of one city and lets the user post a chosen plot to editPlot. The launching
 * intent supplies the city id and name, and the id goes into the getPropertyByCity query.
 * DepartmentCallback passes the reply to parsePlots. The confirm button submits plotId, which is
 * set through setPlotId.
 */
package com.welvanix.miao;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvanix.adapters.MiaoDepartmentAdapter;
import com.welvanix.gold.R;
import com.welvanix.myviews.MyListView;

import java.util.ArrayList;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.DepartmentCallback;
import unnamed.DepartmentEmptyListener;
import unnamed.DepartmentItem;
import unnamed.DepartmentItemListener;
import unnamed.GetRequest;
import unnamed.MessageDialog2;
import unnamed.PlotCallback;
import unnamed.PostRequest;

public class MiaoDepartment extends Activity implements View.OnClickListener{
	
	/**
	 * Static reference to the latest instance, assigned in onCreate and used as the context for
	 * dialogs, requests and the adapter.
	 */
	public static MiaoDepartment instance = null;
	public ImageView		backView = null;
	public MyListView    listView = null;
	public TextView      titleView = null;
	public RelativeLayout  searchLayout = null;
	public EditText         searchEdit = null;
	public Button         searchButton = null;
	public ImageView      searchIcon = null;
	public String         cityId = null;
	public String         cityName = null;
	private Button        okButton = null;
	/**
	 * Starts as an empty string, so confirming before setPlotId has been called posts an empty
	 * plot_id.
	 */
	private String        plotId = "";
	private ImageView     photoView = null;
	
	private ArrayList<DepartmentItem> departments = null;
	private MiaoDepartmentAdapter adapter;
	
	public static void setPlotId(MiaoDepartment miaoDepartment, String plotId) {
		miaoDepartment.plotId = plotId;
	}
	
	public static ImageView getPhotoView(MiaoDepartment miaoDepartment) {
		return miaoDepartment.photoView;
	}
	
	public static void setPhotoView(MiaoDepartment miaoDepartment, ImageView photoView) {
		miaoDepartment.photoView = photoView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main_mine_department); 
		instance = this;
		init();
	}
	
	public void init(){
		// bindViews runs first so that titleView exists before the city name is shown.
		bindViews();
		cityId = this.getIntent().getStringExtra("id"); 
		cityName = this.getIntent().getStringExtra("name"); 
		titleView.setText(cityName);
		loadPlots();
	}
	
	public void loadPlots(){
		// String concatenation turns a missing "id" extra into the text "city_id=null".
		String url = AppUtils.siteUrl + "property/index.php/PropertyMember/getPropertyByCity?city_id=" + cityId; 
		AppUtils.showLoadingDialog(instance, "正在加载...");
		new GetRequest(instance, url, new DepartmentCallback(this));
	}

	/**
	 * Each entry of "propertys" needs plot_name, address and plot_id, passed to DepartmentItem in
	 * the order name, address, id. JSON errors are only printed, which leaves the adapter
	 * unattached.
	 */
	public void parsePlots(String jsonString) {
		try {
			JSONObject data = new JSONObject(jsonString);
			boolean result = data.getBoolean("done");
	 	   
			if (result){
	 		   JSONArray propertys = data.getJSONArray("propertys");
	 		   
	 		   for(int i=0; i<propertys.length(); i++){
	 			   JSONObject propertyObject = propertys.getJSONObject(i);
	 			   String name = propertyObject.getString("plot_name");
	 			   String address = propertyObject.getString("address");
	 			   String id = propertyObject.getString("plot_id");
	 			   DepartmentItem department = new DepartmentItem(name, address, id);
	 			   departments.add(department);
	 		   }
	 		   
	 		   if (departments.size() > 0){
	 			   listView.setAdapter(adapter);
	 		   }
			} else {
				// When done is false, the search row is hidden and a fixed message is shown
				// instead of the server's msg, with DepartmentEmptyListener attached to the
				// dialog.
				searchLayout.setVisibility(View.GONE);
				MessageDialog2 mDialog = new MessageDialog2(instance, R.style.menudialog, "暂时还没小区加入！");
				mDialog.setListener(new DepartmentEmptyListener(this));
				mDialog.show(); 
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	private void bindViews(){
		backView		= (ImageView)findViewById(R.id.back);
		backView.setOnClickListener(this);
		titleView       = (TextView)findViewById(R.id.city_title);
		searchLayout    = (RelativeLayout)findViewById(R.id.search_linear);
		searchEdit      = (EditText)findViewById(R.id.search_text);
		searchButton    = (Button)findViewById(R.id.search_button);
		searchButton.setOnClickListener(this);
		searchIcon      = (ImageView)findViewById(R.id.department_search);
		searchIcon.setOnClickListener(this);
		okButton        = (Button)findViewById(R.id.department_ok);
		// The confirm button is made visible in code, so its visibility does not depend on the
		// layout default.
		okButton.setVisibility(View.VISIBLE);
		okButton.setOnClickListener(this);
		listView        = (MyListView)findViewById(R.id.list);
		departments     = new ArrayList<DepartmentItem>();
		adapter			= new MiaoDepartmentAdapter(instance, departments);
		adapter.setOnItemDepartment(new DepartmentItemListener(this));
	}
	
	public void submitPlot(){
		String url = AppUtils.siteUrl + "property/index.php/PropertyStore/editPlot";
		NameValuePair[] data = { 
				  new NameValuePair("plot_id", plotId)
				};  
		// The server reply is handled by PlotCallback; this method does not finish the activity.
		new PostRequest(200, instance, url, data, new PlotCallback(this));	
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.back:
				MiaoDepartment.this.finish();
				break;
				
			case R.id.department_ok:
				submitPlot();
				break;
		}
	}
}
