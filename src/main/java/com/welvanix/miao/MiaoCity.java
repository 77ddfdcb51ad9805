/*
 * Fetches the list of cities from getCity and shows them in a list with a back button.
 * CityCallback hands the GET reply to parseCities, which fills the cities list the adapter was
 * built over in bindViews, so bindViews must run before loadCities.
 */
package com.welvanix.miao;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.welvanix.adapters.MiaoCityAdapter;
import com.welvanix.gold.R;
import com.welvanix.myviews.MyListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.CityCallback;
import unnamed.CityItem;
import unnamed.GetRequest;
import unnamed.MessageDialog2;

public class MiaoCity extends Activity implements View.OnClickListener{
	
	public ImageView		backView = null;
	/**
	 * Static reference to the most recently created instance, set in onCreate and used as the
	 * context for the loading dialog, the request and the adapter.
	 */
	public static MiaoCity	instance = null;
	public MyListView    listView = null;
	private ArrayList<CityItem> cities = null;
	private MiaoCityAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main_mine_city); 
		instance = this;
		init();
	}
	
	public void init(){
		bindViews();
		loadCities();
	}
	
	public void loadCities(){
		String url = AppUtils.siteUrl + "property/index.php/PropertyMember/getCity"; 
		AppUtils.showLoadingDialog(instance, "正在加载...");
		new GetRequest(instance, url, new CityCallback(this));
	}
	
	public void parseCities(String jsonString) {
		// Any JSON error, including a missing "done", "citys", "id" or "name", is only printed.
		// Cities parsed before the error stay in the list, but the adapter is not attached.
		try {
			JSONObject data = new JSONObject(jsonString);
			boolean result = data.getBoolean("done");
	 	   
			if (result){
	 		   JSONArray citys = data.getJSONArray("citys");
	 		   
	 		   for(int i=0; i<citys.length(); i++){
	 			   JSONObject cityObject = citys.getJSONObject(i);
	 			   String id = cityObject.getString("id");
	 			   String name = cityObject.getString("name");
	 			   CityItem city = new CityItem(id, name);
	 			   cities.add(city);
	 		   }
	 		   
	 		   // With an empty array the adapter is never attached, so the list shows nothing.
	 		   if (cities.size() > 0){
	 			   listView.setAdapter(adapter);
	 		   }
			} else {
				MessageDialog2 mDialog = new MessageDialog2(instance, R.style.menudialog, data.getString("msg").toString());
				mDialog.show(); 
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	public void bindViews(){
		backView		= (ImageView)findViewById(R.id.back);
		backView.setOnClickListener(this);
		listView        = (MyListView)findViewById(R.id.list);
		cities          = new ArrayList<CityItem>();
		adapter			= new MiaoCityAdapter(instance, cities);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.back:
				MiaoCity.this.finish();
				break;
		}
	}
}
