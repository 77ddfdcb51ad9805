/*
 * Shows one order's details. onCreate binds the views, reads the order ID from the launching
 * intent and starts a GET request whose callback is built around this activity. parseOrder turns a
 * JSON response into the name, phone, pickup time, status label, full address and a list of log
 * entries. resizeListView then stretches the log list so every entry shows at full height. The
 * static instance field is the context for the adapter, dialogs and request, so onCreate sets it
 * before init runs.
 */
package com.welvanix.washing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvanix.adapters.OrderInfoAdapter;
import com.welvanix.gold.R;
import com.welvanix.myviews.MyListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.GetRequest;
import unnamed.OrderInfoCallback;
import unnamed.OrderLog;

 /**
 * 订单详情类
 *
 */
public class OrderInfoActivity extends Activity implements OnClickListener{
	public static OrderInfoActivity instance = null;	//实例化自己
	public Button backButton = null;					//返回按钮
	public TextView addressView = null;					//收货地址
	public TextView nameView;							//姓名显示
	public TextView telView;							//电话显示
	public TextView timeView;							//上门取件时间
	public TextView statusView;							//订单状态
	/**
	 * Only the value 0 makes requestOrder show the loading dialog, and nothing in this class
	 * changes it.
	 */
	public int loadingState = 0;						//加载状态
	/**
	 * Replaced in init by the "order_id" intent extra, which is null if the caller did not supply
	 * one. The value is appended to the request URL as it is.
	 */
	public String orderId = "";							//订单ID
	public MyListView listView = null;					// 订单日志listview
	/**
	 * Shared with the adapter built in bindViews, so entries added in parseOrder reach the list
	 * without a new adapter.
	 */
	private ArrayList<OrderLog> logs = null;			// 订单日志列表
	private OrderInfoAdapter adapter = null;			// 适配器

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_info);
		instance = this;
		init();
	}

	/**
	 * 初始化
	 */
	public void init() {
		bindViews();
		Intent intent=getIntent();
		//从上个页面中获取订单ID
		orderId=intent.getStringExtra("order_id");
		requestOrder();
	}

	/**
	 * 绑定view
	 */
	public void bindViews() {
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		nameView=(TextView) findViewById(R.id.info_name);
		telView=(TextView) findViewById(R.id.info_tel);
		timeView=(TextView) findViewById(R.id.info_time);
		statusView=(TextView) findViewById(R.id.info_status);
		addressView=(TextView) findViewById(R.id.info_address);
		listView = (MyListView) findViewById(R.id.list);
		logs = new ArrayList<OrderLog>();
		adapter = new OrderInfoAdapter(instance, logs);
	}
	/**
	 * 向显示的url请求订单内容（http请求）
	 */
	public void requestOrder() {
		String url = "http://service.example/index.php?m=PropertyOrder&a=order_info&order_id=" + orderId;
		if (loadingState == 0) {
			AppUtils.showLoadingDialog(instance, "正在加载...");	// 显示加载
		}
		new GetRequest(instance, url,new OrderInfoCallback(this));
	}

	/**
	 * JSON解析
	 * @param result
	 */
	public void parseOrder(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// When "done" is false, nothing on screen changes.
			if (jsonObject.getBoolean("done")) {
				JSONObject order_info = jsonObject.getJSONObject("order_info");
				String getTime = order_info.getString("get_time");
				String status = order_info.getString("status");
				String is_praise = order_info.getString("is_praise");
				String real_name = order_info.getString("real_name");
				String tel = order_info.getString("tel");
				String address = order_info.getString("address");
				JSONObject city = order_info.getJSONObject("city");
				String city_name = city.getString("city_name");
				JSONObject region = order_info.getJSONObject("region");
				String name = region.getString("name");
				// The log array is read from the top level of the response, beside order_info
				// rather than inside it.
				JSONArray order_log = jsonObject.getJSONArray("order_log");
				for (int i = 0; i < order_log.length(); i++) {
					JSONObject joSubObject = order_log.getJSONObject(i);
					String action=joSubObject.getString("action_name");
					String time=joSubObject.getString("action_time");
					OrderLog lo = new OrderLog(action,time);
					// Entries are appended to whatever logs already holds; the list is not cleared
					// first.
					logs.add(lo);
				}
				// With no log entries the list gets no adapter and is not resized.
				if (logs.size() > 0) {
						listView.setAdapter(adapter);
						resizeListView(listView);
					}
				//给textview 赋值
				nameView.setText(real_name);
				telView.setText(tel);
				timeView.setText(getTime);
				// Status 0 to 4 each map to a fixed label. Status 5 picks its label from is_praise
				// being 0 or 1. Any other combination, such as status 5 with is_praise 2, leaves
				// statusView unchanged.
				if(Integer.parseInt(status)==0){
					statusView.setText("未处理");
				}else if(Integer.parseInt(status)==1){
					statusView.setText("已派遣");
				}else if(Integer.parseInt(status)==2){
					statusView.setText("已收件");
				}else if(Integer.parseInt(status)==3){
					statusView.setText("已清洗");
				}else if(Integer.parseInt(status)==4){
					statusView.setText("正在派送");
				}else if(Integer.parseInt(status)==5&&Integer.parseInt(is_praise)==0){
					statusView.setText("未评论");
				}else if(Integer.parseInt(status)==5&&Integer.parseInt(is_praise)==1){
					statusView.setText("已评论");
				}
				// City name, region name and street address are joined with no separator; for
				// example "A", "B" and "C" give "ABC".
				String strMsg = city_name + name + address;
				addressView.setText(strMsg);
				
			}
		} catch (JSONException e) {
			// Every order_info field is read before any view is set, so a missing key leaves all
			// text views unchanged. A failure inside the log loop keeps the entries already added
			// but never attaches the adapter.
			e.printStackTrace();
			AppUtils.showToast(instance, "123");
		}
	}
	/*
	 * 动态设置listview高度，使其完整显示所有子项
	 */
	public  void resizeListView(ListView listView){
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// A measure spec of 0 means unspecified mode with no size limit, so each row reports
			// its natural height.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of rows. For example, three rows of 50 px with a 2 px
		// divider give 150 + 2 × 2 = 154 px.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		ViewGroup.MarginLayoutParams mlParams = (ViewGroup.MarginLayoutParams) params;
		// setMargins takes pixels, not density-independent units.
		mlParams.setMargins(10, 10, 10, 10);
		listView.setLayoutParams(params);
	}

	/**
	 * 按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();	//返回上个页面
			break;
		}
	}
 }
