/*
 * Books a laundry pickup. The user picks a day and a two-hour slot from a wheel popup, sets a
 * quantity of 1 to 3 bags, chooses one of their saved addresses and may add a note. Each onResume
 * calls refresh, which re-finds the views and, when the user is logged in, requests the addresses
 * together with a tip banner. parseAddresses fills the list and shows or hides the address,
 * empty-state and submit controls. addressId changes only through setAddressId or when
 * parseAddresses clears it. submit requires time text and an address, then posts word, address_id,
 * get_time and quantity.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvanix.adapters.AddressAdapter;
import com.welvanix.adapters.DataArrayAdapter;
import com.welvanix.gold.R;
import com.welvanix.main.LoginActivity;
import com.welvanix.myviews.MyListView;
import com.welvanix.push.WelvanixApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AddressItem;
import unnamed.AppUtils;
import unnamed.BookActivityCancelClickListener;
import unnamed.BookActivityConfirmClickListener;
import unnamed.BookActivityOrderCallback;
import unnamed.BookActivityWheelListener;
import unnamed.BookDepartmentListener;
import unnamed.BookResultCallback;
import unnamed.BookWheelListener;
import unnamed.GetRequest;
import unnamed.PostRequest;

public class BookActivity extends Activity implements View.OnClickListener {

	public static BookActivity instance = null;
	
	public Button backButton;
	private ImageView plusView;
	public Button checkAddressButton = null;
	public LinearLayout bookLayout = null;
	public TextView dayText = null;
	public EditText wordEdit;
	public EditText quantityEdit = null;
	public Button okButton;
	public LinearLayout remarkLayout;
	public LinearLayout bookTimeLayout;
	public RelativeLayout homeLayout = null;
	public PopupWindow timePopup;
	public TextView timeText;
	
	private LinearLayout loginLayout = null;
	private Button loginButton = null;
	public MyListView listView = null;
	public LinearLayout okTimeLayout;
	private TextView emptyView = null;
	
	/**
	 * Read once when the activity is constructed, so month and dayOfMonth hold the creation day
	 * for the activity's whole life.
	 */
	Calendar calendar = Calendar.getInstance();
	private int month = calendar.get(Calendar.MONTH);
	private int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
	/**
	 * Calendar.MONTH is zero-based, hence the +1; for example, month 2 and day 5 give "3月5日".
	 */
	public String dateText = "" + (month + 1) + "月" + dayOfMonth + "日";
	
	public LinearLayout tipLayout = null;
	private TextView tipText;
	
	/**
	 * Defaults to the first of the five slots that getTimeSlot and the slot wheel use.
	 */
	public String timeSlot = "08:00-10:00";
	private ArrayList<AddressItem> addresses = null;
	private AddressAdapter adapter = null;
	
	private String addressId = "";
	
	/**
	 * The counter that the plus and minus buttons keep between 1 and 3. submit sends
	 * quantityEdit's text, not this value, so a value typed into the field is sent without
	 * updating the counter.
	 */
	private int quantity = 1;
	private ImageView minusView;
	
	/**
	 * Together with the clearing in parseAddresses, this is the only way addressId changes;
	 * refresh does not reset it, so a chosen id survives a resume.
	 */
	public static void setAddressId(BookActivity activity, String addressId){
		activity.addressId = addressId;
	}
	
	/**
	 * Reached only through the static getIcon and setIcon; nothing in this class reads it.
	 */
	private ImageView icon = null;

	public static ImageView getIcon(BookActivity activity) {
		return activity.icon;
	}

	public static void setIcon(BookActivity activity, ImageView icon) {
		activity.icon = icon;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.book_home);
		instance = this;
	}

	public void refresh() {
		findViews();
		tipText.setFocusable(true);
		// When logged out, the booking and remark areas are hidden and no request is made.
		if(WelvanixApplication.instance.IsLogin){
			loginLayout.setVisibility(View.GONE);
			bookLayout.setVisibility(View.VISIBLE);
			remarkLayout.setVisibility(View.VISIBLE);
			loadAddresses();
		}else{
			loginLayout.setVisibility(View.VISIBLE);
			bookLayout.setVisibility(View.GONE);
			remarkLayout.setVisibility(View.GONE);
		}
	}

	public void findViews() {
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		
		plusView = (ImageView)findViewById(R.id.plus);
		plusView.setOnClickListener(this);
		
		minusView = (ImageView)findViewById(R.id.minus);
		minusView.setOnClickListener(this);
		
		loginLayout = (LinearLayout)findViewById(R.id.gotologin);
		loginButton = (Button)findViewById(R.id.clickToLogin);
		loginButton.setOnClickListener(this);
		emptyView = (TextView)findViewById(R.id.address_null);
		
		tipText = (TextView)findViewById(R.id.ellipsize_text);
		tipLayout = (LinearLayout)findViewById(R.id.ellipsize);
		
		okButton = (Button)findViewById(R.id.ok);
		okButton.setOnClickListener(this);
		
		bookTimeLayout = (LinearLayout)findViewById(R.id.book_time);
		bookTimeLayout.setOnClickListener(this);
		
		okTimeLayout = (LinearLayout)findViewById(R.id.ok_time);
		okTimeLayout.setOnClickListener(this);
		
		bookLayout = (LinearLayout)findViewById(R.id.book);
		remarkLayout = (LinearLayout)findViewById(R.id.book_remark);
		wordEdit = (EditText)findViewById(R.id.book_edit);
		quantityEdit = (EditText)findViewById(R.id.book_text);
		homeLayout = (RelativeLayout)findViewById(R.id.home);
		
		dayText = (TextView)findViewById(R.id.text_day);
		timeText = (TextView)findViewById(R.id.text_time);
		
		listView = (MyListView)findViewById(R.id.list);
		addresses = new ArrayList<AddressItem>();
		// A fresh adapter over a fresh list on every refresh. Its item listener is given this
		// activity.
		adapter = new AddressAdapter(instance,addresses,true);
		adapter.setOnItemDepartment(new BookDepartmentListener(this));
		
		checkAddressButton = (Button)findViewById(R.id.check_address);
		checkAddressButton.setOnClickListener(this);
	}
	
	public void loadAddresses(){
		String url = "http://laundry.example/index.php?m=PropertyAddress";
		// Unlike AddressActivity, the loading dialog is shown on every load.
		AppUtils.showLoadingDialog(instance, "正在加载...");
		new GetRequest(instance, url, new BookResultCallback(this));
	}
	
	/**
	 * Expects "done", a "tip" object with "content" and "is_tip", and an "address" array of nine
	 * string fields. Because the tip is read first, a missing or malformed tip throws before any
	 * address is added, and the catch shows a load-failure toast. With an empty list or done
	 * false, addressId is cleared and the submit button is hidden, so an address from an earlier
	 * load can't be submitted.
	 */
	public void parseAddresses(String data){
		try {
			JSONObject json = new JSONObject(data);
	    	boolean done = json.getBoolean("done");
	    	if(done){
	    		JSONObject tipItem = json.getJSONObject("tip");
        		String content = tipItem.getString("content");
        		boolean isTip = tipItem.getBoolean("is_tip");
        		if(isTip){
        			tipLayout.setVisibility(View.VISIBLE);
        			tipText.setText(content);
        		}else{
        			tipLayout.setVisibility(View.GONE);
        		}
	    		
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
	    			AddressItem item = new AddressItem(addressId, realName, addTime,cityName,regionName, address, tel,cityId,regionId);
	    			addresses.add(item);
	    		}
	    		if(addresses.size() > 0){
	    			emptyView.setVisibility(View.GONE);
	    			listView.setVisibility(View.VISIBLE);
	    			listView.setAdapter(adapter);
	    			checkAddressButton.setVisibility(View.VISIBLE);
	    		}else{
	    			listView.setVisibility(View.GONE);
	    			emptyView.setVisibility(View.VISIBLE);
	    			checkAddressButton.setVisibility(View.GONE);
	    			addressId = "";
	    		}
	    		
	    	}else{
	    		listView.setVisibility(View.GONE);
	    		tipLayout.setVisibility(View.GONE);
	    		emptyView.setVisibility(View.VISIBLE);
	    		checkAddressButton.setVisibility(View.GONE);
	    		addressId = "";
	    	}
		} catch (JSONException e) {
			e.printStackTrace();
			AppUtils.showToast(instance, "地址加载失败！");
		}
	}
	
	/**
	 * Rolls today's day of year forward by k; roll stays inside the current year. The result uses
	 * the "MMM dd" pattern in the device's default locale, followed by "日". For example, k = 2 on
	 * 5 March in an English locale gives "Mar 07日".
	 */
	public String formatDate(int k){
    	Calendar cal = Calendar.getInstance(Locale.US);
        cal = (Calendar) cal.clone();
        cal.roll(Calendar.DAY_OF_YEAR, k);
        String s = "" + (month + 1) + "月" + k + "日";
    	SimpleDateFormat sdf = new SimpleDateFormat("MMM dd");
        s = sdf.format(cal.getTime());
        s = "" + s + "日";
        return s;
    }
	
	/**
	 * Maps wheel positions 0 to 4 onto the five slots, in the same order as the slot wheel; for
	 * example, 3 gives "14:00-16:00". Any other value falls back to the first slot.
	 */
	public String getTimeSlot(int k){
		String timeSlot = "08:00-10:00";
		if(k == 0){
			timeSlot = "08:00-10:00";
		}else if(k == 1){
			timeSlot = "10:00-12:00";
		}else if(k == 2){
			timeSlot = "12:00-14:00";
		}else if(k == 3){
			timeSlot = "14:00-16:00";
		}else if(k == 4){
			timeSlot = "16:00-18:00";
		}
		return timeSlot;
	}
	
	/**
	 * Builds a new popup on each call. The slot wheel lists the same strings in the same order as
	 * getTimeSlot, so a wheel index maps directly to a slot. The day wheel is fed a US-locale
	 * calendar of the current moment, and every listener is given this activity.
	 */
	public void showTimePicker(){
		LayoutInflater layoutInflater = LayoutInflater.from(instance);
		View view = layoutInflater.inflate(R.layout.book_menu_time, null);
		WheelView ampmSpinner = (WheelView) view.findViewById(R.id.ampm);
		ArrayWheelAdapter<String> adapter2 = new ArrayWheelAdapter<String>(this, new String[] {"08:00-10:00","10:00-12:00","12:00-14:00","14:00-16:00","16:00-18:00"});
		adapter2.setItemResource(R.layout.wheel_text_item);
		adapter2.setItemTextResource(R.id.text);
		ampmSpinner.addScrollingListener(new BookWheelListener(this));
		ampmSpinner.setViewAdapter(adapter2);
		ampmSpinner.setDrawShadows(false);
		Calendar cal = Calendar.getInstance(Locale.US);
		WheelView daySpinner = (WheelView) view.findViewById(R.id.day);
		daySpinner.setViewAdapter(new DataArrayAdapter(this, cal));
		daySpinner.addScrollingListener(new BookActivityWheelListener(this));
		daySpinner.setDrawShadows(false);
		TextView confirmView = (TextView) view.findViewById(R.id.ok);
		confirmView.setOnClickListener(new BookActivityConfirmClickListener(this));
		TextView cancelView = (TextView) view.findViewById(R.id.cancel);
		cancelView.setOnClickListener(new BookActivityCancelClickListener(this));
		
		timePopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		timePopup.setOutsideTouchable(true);
		// 显示窗口
		timePopup.showAtLocation(homeLayout, Gravity.CENTER, 0, 0);
		// As in the address picker, the animation style is set after showing and then applied by
		// update.
		timePopup.setAnimationStyle(R.style.PopupAnimation);
		timePopup.update();
 	}
	
	public void submit(){
		// The day and slot texts are concatenated, so the result is empty only when both are
		// empty.
		String getTime = dayText.getText().toString() + timeText.getText().toString();
		if(getTime.equals("")){
			AppUtils.showToast(instance, "上门时间不能为空！");
		}else if(addressId.equals("")){
			AppUtils.showToast(instance, "请选择地址！");
		}else{
			// The order of these four pairs does not depend on which fields are filled; an empty
			// note is sent as an empty word.
			NameValuePair[] items = new NameValuePair[4];
			items[0] = new NameValuePair("word", wordEdit.getText().toString());
			items[1] = new NameValuePair("address_id", addressId);
			items[2] = new NameValuePair("get_time", getTime);
			items[3] = new NameValuePair("quantity", quantityEdit.getText().toString());
			AppUtils.showLoadingDialog(instance, "正在加载...");
			new PostRequest(200, instance, "http://laundry.example/index.php?m=PropertyOrder&a=add_order", items, new BookActivityOrderCallback(this));
		}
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
	public void onClick(View view) {
		// The ok button opens the add-address screen (login required), while check_address is the
		// button that actually submits the booking.
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.ok:
			if(WelvanixApplication.instance.IsLogin){
				Bundle data = null;
				AppUtils.startActivityWithBundle(instance, data, AddAddress.class);
			}else{
				AppUtils.showToast(instance, "您还没有登录，请先登录！");
			}
			break;
		case R.id.clickToLogin:
			Bundle data = null;
			AppUtils.startActivityWithBundle(instance, data, LoginActivity.class);
			break;
		case R.id.book_time:
			showTimePicker();
			break;
		case R.id.ok_time:
			// Clears both time texts and resets the slot and date to their defaults before
			// reopening the picker, so leftover values don't carry over.
			timeText.setText("");
			dayText.setText("");
			timeSlot = "08:00-10:00";
			dateText = "" + (month+1) + "月" + dayOfMonth + "日";
			showTimePicker();
			break;
		case R.id.minus:
			// At 1 the count stays at 1 and a toast is shown. The field is rewritten either way,
			// so any typed text is replaced by the counter.
			if(quantity <= 1){
				AppUtils.showToast(instance, "数量不能小于1袋！");
			}else{
				quantity --;
			}
			quantityEdit.setText(String.valueOf(quantity));
			break;
		case R.id.plus:
			// At 3 the count stays at 3 and a toast is shown. As with minus, the field is
			// rewritten from the counter.
			if(quantity >= 3){
				AppUtils.showToast(instance, "数量不能大于3袋！");
			}else{
				quantity ++;
			}
			quantityEdit.setText(String.valueOf(quantity));
			break;
		case R.id.check_address:
			submit();
			break;
		}
	}
}
