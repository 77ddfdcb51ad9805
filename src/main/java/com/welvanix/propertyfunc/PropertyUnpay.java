/*
 * Shows the logged-in user's unpaid property-fee orders and hands their total to the payment
 * screen. Each onResume calls loadUserData, which rebuilds the view references and an empty order
 * list, then sends the unpaid-orders request if the user is logged in. parseResponse turns a
 * response string into PropertyOrder objects with their items and fills the list, or shows the
 * server's message when done is false. The ids, amount and plot name it stores are what the pay
 * button forwards to PropertyPay. The static instance field points at this activity from onCreate
 * until onDestroy.
 */
package com.welvanix.propertyfunc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvanix.adapters.PropertyOrderAdapter;
import com.welvanix.gold.R;
import com.welvanix.push.WelvanixApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PropertyOrder;
import unnamed.PropertyOrderItem;
import unnamed.UserInfo;
import unnamed.MessageDialog2;
import unnamed.UnpaidOrdersListener;
import unnamed.ServerRequest;
import unnamed.AppUtils;

public class PropertyUnpay extends Activity implements View.OnClickListener{
	public static PropertyUnpay instance = null;
	private ListView orderList = null;
	public ArrayList<PropertyOrder> orders = null;
	private ProgressBar progressBar = null;
	private ImageButton backButton = null;
	private TextView totalMoneyText = null;
	private LinearLayout payTipLayout = null;
	private LinearLayout gotoPayLayout = null;
	private	PropertyOrder currentOrder = null;
	private String ids = null;
	private String amount = null;
	private String orderNumber = null;
	private String userName = null;
	private String plotName = null;
	private RelativeLayout relativeLayout = null;
	private TextView payNameText,payNameTipText = null;
	private TextView toastText = null;
	private UserInfo user = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.propety_order_paid);
		// Other code reaches this screen through the static field. It keeps the most recently
		// created activity until that activity is destroyed.
		instance = this;
		
	}
	/*登录后加载数据，未登录时给出提示*/
	public void loadUserData(){
		// Runs on every resume, so orders gets a fresh empty list each time and orders from an
		// earlier load are not added again alongside the new ones.
		initViews();
		user = ((WelvanixApplication)getApplication()).getUser_2();
		userName = user.getName();
		payNameText.setText("您好！ " + userName);
		if(WelvanixApplication.instance.IsLogin){
			//请求未支付的订单
			requestUnpaidOrders();
		}else{
			AppUtils.showToast(this,"你还没有登陆，请登陆后再试！");
			// No request is sent on this path, so the spinner is hidden here directly.
			progressBar.setVisibility(View.GONE);
		}
	}
	/*Views的初始化方法*/
	public void initViews(){
		relativeLayout = (RelativeLayout)findViewById(R.id.relativeLayout1);
		orderList = (ListView)findViewById(R.id.list);
		progressBar = (ProgressBar)findViewById(R.id.loadpg);
		orders = new ArrayList<PropertyOrder>();
		
		backButton = (ImageButton)findViewById(R.id.back);
		backButton.setOnClickListener(this);
		totalMoneyText = (TextView)findViewById(R.id.total_money);
		
		gotoPayLayout = (LinearLayout)findViewById(R.id.gotopay);
		gotoPayLayout.setOnClickListener(this);
		payTipLayout = (LinearLayout)findViewById(R.id.pay_tip);
		payNameText = (TextView)findViewById(R.id.pay_name);
		payNameTipText = (TextView)findViewById(R.id.pay_name_tip);
		toastText = (TextView)findViewById(R.id.toast);
	}
	/*请求未支付的账单*/
	public void requestUnpaidOrders(){
		String str = AppUtils.BASE_URL+"property/PropertyCheck/unPaidOrders";
		AppUtils.showLoadingDialog(this, "正在加载...");
		new ServerRequest(this, str, new UnpaidOrdersListener(this));
	}
	/*请求响应成功后解析数据*/
	public void parseResponse(String response) throws JSONException{
		JSONObject jsonObject_ = new JSONObject(response);
		// getBoolean throws JSONException when done is missing or not a boolean; otherwise the
		// value becomes the text "true" or "false" for the comparison.
		String done = jsonObject_.getBoolean("done")+"";
		if(done.equals("true")){
			orderList.setVisibility(View.VISIBLE);
			payTipLayout.setVisibility(View.GONE);
			// The result is discarded, but the call still throws JSONException if real_name is
			// absent, which stops parsing before anything below runs.
			jsonObject_.getString("real_name");
			String roomName = jsonObject_.getString("room_name");
			payNameTipText.setText("房间号：  "+roomName);
			JSONArray item_ = jsonObject_.getJSONArray("msg");
			amount = jsonObject_.getString("amount");
			orderNumber = jsonObject_.getString("order_number");
			plotName = jsonObject_.getString("plot_name");
			ids = jsonObject_.getString("ids");
			// Any integer of zero or more shows the total bar, so an order_number of "0" still
			// shows it; text that is not an integer throws NumberFormatException.
			if(Integer.parseInt(orderNumber)>=0){
				relativeLayout.setVisibility(View.VISIBLE);
				totalMoneyText.setText("总费用："+amount+"元");
			}
			for(int i=0;i<item_.length();i++){
				JSONObject object = item_.getJSONObject(i);
				String id = object.getString("id");
				String order_id = object.getString("order_id");
				String plot_id = object.getString("plot_id");
				String unit_id = object.getString("unit_id");
				String doorplate_id = object.getString("doorplate_id");
				String owner_id= object.getString("owner_id");	
				String order_amount = object.getString("order_amount");
				String status = object.getString("status");
				String add_time = object.getString("add_time");
				String pay_time  = object.getString("pay_time");
				String remark = object.getString("remark");
				String pay_code = object.getString("pay_code");
				String pay_log = object.getString("pay_log");
				JSONObject object1 = object.getJSONObject("property_owner");
				String owner_name = object1.getString("name");
				String room_name = object1.getString("room_name");
				PropertyOrder order = new PropertyOrder(id,order_id,plot_id,unit_id,doorplate_id,
						owner_id,order_amount,status,add_time,pay_time,remark,pay_code,
						pay_log,owner_name,room_name,plotName);
				//订单金额大于0时解析子账单
				if(Float.parseFloat(order_amount)>0){
					// order_item is read only when the amount is above zero, so an order amount of
					// "0.00" ends up with no items even if the array is present.
					JSONArray items_ = object.getJSONArray("order_item");
					for(int j=0;j<items_.length();j++){
						JSONObject object0 = items_.getJSONObject(j);
						PropertyOrderItem orderItem = new PropertyOrderItem(object0.getString("order_id"),
								object0.getString("cost_id"),object0.getString("cost_name"),
								object0.getString("cost_charge"));
						order.addItem(orderItem);
					}
				}
				orders.add(order);
			}
			// The adapter is attached only when msg held at least one order.
			if(orders.size()>0)orderList.setAdapter(new PropertyOrderAdapter(this, orders,1));
		}else{
			// Error codes 1 and 2 reset the greeting, 3 also shows the room number, and 4 replaces
			// the greeting with a request to complete the profile; any other code only gets the
			// dialog and the empty-state tip below.
			int errorNo = jsonObject_.getInt("error_status");
			if(errorNo == 1 || errorNo == 2){
				jsonObject_.getString("real_name");
				payNameText.setText("您好！ "+user.getName());
			}
			if(errorNo == 3){
				jsonObject_.getString("real_name");
				String roomName = jsonObject_.getString("room_name");
				payNameText.setText("您好！ "+user.getName());
				payNameTipText.setText("房间号： "+roomName);
			}
			if(errorNo == 4){
				payNameText.setText("请先完善信息！");
			}
			String msg = jsonObject_.getString("msg").toString();
			MessageDialog2 dialog = new MessageDialog2(this, R.style.menudialog,msg);
			dialog.show();
			orderList.setVisibility(View.GONE);
			payTipLayout.setVisibility(View.VISIBLE);
			toastText.setText("<<您好！目前您还没有未支付账单>>");
		}
		// Reached on both branches, but not when a JSON or number parsing exception escapes above.
		progressBar.setVisibility(View.GONE);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.gotopay:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// ids, amount and plotName stay null until a response with done true has been parsed.
			bundle.putString("order_id", ids);
			bundle.putString("total_fee", amount);
			bundle.putString("plot_name", plotName);
			intent.setClass(this, PropertyPay.class);
			intent.putExtras(bundle);
			startActivity(intent);
			// Finishing means going back from the payment screen skips this list.
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		loadUserData();
	}
	@Override
	protected void onDestroy() {
		// The field is cleared only while it still refers to this activity, so a newer instance
		// stored there is not wiped when an older one is destroyed.
		if(instance == this){
			instance = null;
		}
		super.onDestroy();
	}
}
