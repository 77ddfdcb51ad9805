/*
 * Collects a new delivery address (recipient name, phone, region and street) and posts it to the
 * server. On creation it finds its views and requests the region list for the application's
 * current city. parseRegions turns a JSON reply into entries of the regions list, and tapping the
 * region field opens a wheel popup backed by that same list. The static accessors let other
 * classes that hold an AddAddress read or set its region view, region id, city id and wheel index.
 * submit checks the four fields in order and sends a five-field POST whose reply goes to an
 * AddressResultCallback.
 */
package com.welvanix.washing;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvanix.adapters.CityAddressAdapter;
import com.welvanix.gold.R;
import com.welvanix.push.WelvanixApplication;

import java.util.ArrayList;

import kankan.wheel.widget.WheelView;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AddressCancelListener;
import unnamed.AddressConfirmListener;
import unnamed.AddressItem;
import unnamed.AddressResultCallback;
import unnamed.AddressSaveCallback;
import unnamed.AddressWheelListener;
import unnamed.AppUtils;
import unnamed.GetRequest;
import unnamed.PostRequest;

public class AddAddress extends Activity implements View.OnClickListener {

	/**
	 * Set in onCreate to the latest created activity and used as the Context for the loading
	 * dialog, toasts and requests, so it has to be assigned before setup runs.
	 */
	public static AddAddress instance = null;
	
	private Button backButton = null;
	private TextView okView = null;
	private EditText nameEdit = null;
	private EditText telEdit = null;
	private EditText streetEdit = null;
	private TextView regionView = null;
	private RelativeLayout homeLayout = null;
	/**
	 * Public and replaced by a new window on every showRegionPicker call.
	 */
	public PopupWindow popupWindow;
	
	/**
	 * Sent as city_id on submit; stays empty until setCityId assigns it.
	 */
	private String cityId = "";
	/**
	 * Sent as region_id on submit; null until setRegionId assigns it.
	 */
	private String regionId;
	/**
	 * Created in findViews and appended to by parseRegions; the picker adapter is handed this same
	 * list, so regions parsed before the picker opens appear in it.
	 */
	private ArrayList<AddressItem> regions = null;
	private String unusedText;
	
	/**
	 * Stored and read only through setIndex and getIndex; nothing inside this class reads it
	 * directly.
	 */
	private int index = 0;
	
	/**
	 * These static accessors take the activity as an argument, which gives other classes access to
	 * otherwise private fields.
	 */
	public static TextView getRegionView(AddAddress activity) {
		return activity.regionView;
	}

	public static void setRegionId(AddAddress activity, String regionId) {
		activity.regionId = regionId;
	}

	public static void setCityId(AddAddress activity, String cityId) {
		activity.cityId = cityId;
	}

	public static ArrayList<AddressItem> getRegions(AddAddress activity) {
		return activity.regions;
	}

	public static void setIndex(AddAddress activity, int index) {
		activity.index = index;
	}
	
	public static int getIndex(AddAddress activity){
		return activity.index;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_address);
		// Assigned before setup because loadRegions passes instance as the Context for its dialog
		// and request.
		instance = this;
		setup();
	}
	
	public void setup(){
		findViews();
		// findViews runs first so the regions list exists before any reply can be parsed into it.
		loadRegions();
	}
	
	public void findViews() {
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		okView = (TextView)findViewById(R.id.ok);
		okView.setOnClickListener(this);
		nameEdit = (EditText)findViewById(R.id.add_name);
		telEdit = (EditText)findViewById(R.id.add_tel);
		streetEdit = (EditText)findViewById(R.id.add_street);
		regionView = (TextView)findViewById(R.id.add_region);
		regionView.setOnClickListener(this);
		// A new empty list on every findViews call, so earlier entries are dropped.
		regions = new ArrayList<AddressItem>();
		homeLayout = (RelativeLayout)findViewById(R.id.home);
	}
	
	public void showRegionPicker(){
		LayoutInflater layoutInflater = LayoutInflater.from(instance);
		View view = layoutInflater.inflate(R.layout.menu_address, null);
		// This local wheel shadows the regions field; the adapter still reads the field's list
		// through getRegions.
		WheelView regions = (WheelView) view.findViewById(R.id.day);
		CityAddressAdapter adapter = new CityAddressAdapter(this, AddAddress.getRegions(this));
		adapter.setItemResource(R.layout.wheel_text_item);
		adapter.setItemTextResource(R.id.text);
		regions.addScrollingListener(new AddressWheelListener(this));
		regions.setViewAdapter(adapter);
		regions.setDrawShadows(false);
		TextView confirmView = (TextView) view.findViewById(R.id.ok);
		confirmView.setOnClickListener(new AddressConfirmListener(this));
		TextView cancelView = (TextView) view.findViewById(R.id.cancel);
		cancelView.setOnClickListener(new AddressCancelListener(this));
		// Full screen width, with height wrapping the inflated menu.
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		// 显示窗口
		popupWindow.showAtLocation(homeLayout, Gravity.CENTER, 0, 0);
		// The animation style is set after the popup is shown, and update re-applies the window's
		// properties afterwards.
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.update();
	}
	
	public void loadRegions(){
		// The city id comes from the application's current city object and is appended to the
		// query string.
		String url = "http://laundry.example/index.php?m=PropertyAddress&a=add&city_id="+((WelvanixApplication)getApplication()).getCity().getId();
		AppUtils.showLoadingDialog(instance, "正在加载...");
		new GetRequest(instance, url, new AddressSaveCallback(this));
	}
	
	/**
	 * Expects an object with a boolean "done" and a "regions" array whose items carry string "id",
	 * "city_id" and "name". Entries are appended without clearing, so a second call adds
	 * duplicates. When done is false nothing is added. On a JSON error the stack trace is printed,
	 * and items parsed before the bad one stay in the list.
	 */
	public void parseRegions(String data){
		try {
			JSONObject json = new JSONObject(data);
	    	boolean done = json.getBoolean("done");
	    	if(done){
	    		JSONArray items = json.getJSONArray("regions");
	    		for(int i=0;i<items.length();i++){
	    			JSONObject obj = items.getJSONObject(i);
	    			String regionId = obj.getString("id");
	    			String cityId = obj.getString("city_id");
	    			String regionName = obj.getString("name");	    			
	    			AddressItem item = new AddressItem(regionId,cityId,regionName);
	    			regions.add(item);
	    		}
	    	}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void submit(){
		// Checks run in order (name, phone, region text, street), and only the first empty one
		// gets a toast. Only an exact empty string is rejected, so whitespace passes.
		if(nameEdit.getText().toString().equals("")){
			AppUtils.showToast(instance, "收货人不能为空！");
		}else if(telEdit.getText().toString().equals("")){
			AppUtils.showToast(instance, "手机号码不能为空！");
		}else if(regionView.getText().toString().equals("")){
			AppUtils.showToast(instance, "所在区域不能为空");
		}else if(streetEdit.getText().toString().equals("")){
			AppUtils.showToast(instance, "街道地址不能为空");
		}else{
			// The region and city ids come from the fields set through the static setters, not
			// from the region text that was checked above.
			NameValuePair [] values = new NameValuePair[5];
			values[0] = new NameValuePair("region_id", regionId);
			values[1] = new NameValuePair("city_id", cityId);
			values[2] = new NameValuePair("address", streetEdit.getText().toString());
			values[3] = new NameValuePair("tel", telEdit.getText().toString());
			values[4] = new NameValuePair("real_name", nameEdit.getText().toString());
			new PostRequest(200, instance, "http://laundry.example/index.php?m=PropertyAddress&a=add", values, new AddressResultCallback(this));
		}
	}
	
	@Override
	public void onClick(View v) {
		// Back closes the screen, ok submits, and the region field opens the picker.
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.ok:
			submit();
			break;
		case R.id.add_region:
			showRegionPicker();
			break;
		}
	}
}
