/*
 * Lists the logged-in user's saved addresses and lets the user add an address, delete one or go to
 * login. Every onResume calls refresh, which re-finds the views, builds a new empty address list
 * and adapter, and then either requests the list from the server or, when logged out, shows the
 * login panel. parseAddresses fills the list from a JSON reply and switches between the list and
 * the empty-state layout. deleteAddress sends a delete request by id with a callback given this
 * activity. The static accessors let other classes read or replace the list, adapter and load
 * counter.
 */
package com.welvanix.washing;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvanix.adapters.AddressAdapter;
import com.welvanix.gold.R;
import com.welvanix.main.LoginActivity;
import com.welvanix.myviews.MyListView;
import com.welvanix.push.WelvanixApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AddressDepartmentListener;
import unnamed.AddressItem;
import unnamed.AddressListCallback;
import unnamed.AddressLoadCallback;
import unnamed.AppUtils;
import unnamed.GetRequest;

public class AddressActivity extends Activity implements View.OnClickListener {

	/**
	 * An instance field (not static), set in onCreate and used as the Context for dialogs,
	 * requests and activity starts.
	 */
	public AddressActivity self = null;
	private TextView addAddressView;
	
	private LinearLayout loginLayout = null;
	private Button loginButton = null;
	public MyListView listView = null;
	private LinearLayout nullLayout;
	/**
	 * Recreated on each refresh, so every resume starts empty and reloads from the server instead
	 * of appending to old entries.
	 */
	private ArrayList<AddressItem> addresses = null;
	private AddressAdapter adapter = null;
	private Button backButton = null;
	
	/**
	 * Only read in this class; while it stays 0, loadAddresses shows a loading dialog.
	 */
	private int loadCount = 0;
	
	/**
	 * Uses a raw ArrayList, so a caller can pass a list of any element type.
	 */
	public static void setAddresses(AddressActivity activity, ArrayList addresses){
		activity.addresses = addresses;
	}

	public static ArrayList getAddresses(AddressActivity activity) {
		return activity.addresses;
	}

	public static void setAdapter(AddressActivity activity, AddressAdapter adapter){
		activity.adapter = adapter;
	}
	
	public static AddressAdapter getAdapter(AddressActivity activity){
		return activity.adapter;
	}
	
	public static int getLoadCount(AddressActivity activity) {
		return activity.loadCount;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.address_mine);
		self = this;
	}
 
	public void refresh() 
	{
		// findViews runs before the login check because both branches use loginLayout.
		findViews();
		if(WelvanixApplication.instance.IsLogin)
		{
			loginLayout.setVisibility(View.GONE);
			loadAddresses();
		} 
		else
		{
			loginLayout.setVisibility(View.VISIBLE);
		}
	}
	
	public void findViews() 
	{
		backButton = (Button)findViewById(R.id.back);
		backButton.setOnClickListener(this);
		loginLayout = (LinearLayout)findViewById(R.id.gotologin);
		loginButton = (Button)findViewById(R.id.clickToLogin);
		loginButton.setOnClickListener(this);
		listView = (MyListView)findViewById(R.id.list);
		addresses = new ArrayList<AddressItem>();
		// The adapter holds the same list object that parseAddresses fills, and its item listener
		// is given this activity.
		adapter = new AddressAdapter(self,addresses,false);
		adapter.setOnItemDepartment(new AddressDepartmentListener(this));
		nullLayout = (LinearLayout)findViewById(R.id.address_null);
		addAddressView = (TextView)findViewById(R.id.add_address);
		addAddressView.setOnClickListener(this);
	}
	
	public void loadAddresses(){
		String url = "http://laundry.example/index.php?m=PropertyAddress";
		// The loading dialog is shown only while loadCount is 0.
		if(loadCount == 0){
			AppUtils.showLoadingDialog(self, "正在加载...");
		}
		new GetRequest(self, url, new AddressLoadCallback(this));
	}
	
	/**
	 * Expects a boolean "done" and an "address" array whose items have nine string fields. After
	 * parsing, if there is at least one entry, the list is shown with the adapter. If there are
	 * none, the empty layout is shown, but the adapter is still attached. When done is false, only
	 * visibility changes. A JSON error just prints the stack trace and leaves visibility
	 * unchanged.
	 */
	public void parseAddresses(String data){
		try {
			JSONObject json = new JSONObject(data);
	    	boolean done = json.getBoolean("done");
	    	if(done){
	    		JSONArray items = json.getJSONArray("address");
	    		for(int i=0;i<items.length();i++){
	    			JSONObject obj = items.getJSONObject(i);
	    			String addressId = obj.getString("id");
	    			String realName = obj.getString("real_name");
	    			String addTime = obj.getString("add_time");
	    			String address = obj.getString("address");
	    			String tel = obj.getString("tel");
	    			String cityId = obj.getString("city_id");
	    			String regionId = obj.getString("region_id");
	    			String cityName = obj.getString("city_name");
	    			String regionName = obj.getString("region_name");
	    			AddressItem item = new AddressItem(addressId, realName, addTime, cityName, regionName,address, tel,cityId,regionId);
	    			addresses.add(item);
	    		}
	    		if(addresses.size() > 0){
	    			nullLayout.setVisibility(View.GONE);
	    			listView.setVisibility(View.VISIBLE);
	    			listView.setAdapter(adapter);	
	    		}else{
	    			nullLayout.setVisibility(View.VISIBLE);
	    			listView.setVisibility(View.GONE);
	    			listView.setAdapter(adapter);
	    		}
	    	}else{
	    		nullLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
	    	}
		} catch (JSONException e) {
		e.printStackTrace();
		}
	}
	
	public void deleteAddress(String addressId){
		// The address id is appended to the query string as given.
		String url = "http://laundry.example/index.php?m=PropertyAddress&a=del&address_id="+addressId;
		new GetRequest(self, url, new AddressListCallback(this));
	}
	
	@Override  
	protected void onResume() {
		super.onResume();
		refresh();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View view)
	{
		switch(view.getId())
		{
		case R.id.back:
			finish();
			break;
		case R.id.add_address:
			// Adding an address requires login; a logged-out user gets a toast instead.
			if(WelvanixApplication.instance.IsLogin){
				Bundle data = null;
				AppUtils.startActivityWithBundle(self, data, AddAddress.class);
			}else{
				AppUtils.showToast(self, "您还没有登录，请先登录！");
			}
			break;
		case R.id.clickToLogin:
			Bundle data = null;
			AppUtils.startActivityWithBundle(self, data, LoginActivity.class);
			break;
		}
	}
}
