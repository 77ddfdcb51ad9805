/*
 * The screen for the user's already-paid property bills. onCreate stores the activity in the
 * static instance, binds the views and greets the stored user. Only if the application reports a
 * login does it show a progress dialog and build a RequestTask to the hasPaidOrders endpoint, with
 * PaidOrdersCallback. parseOrders turns the JSON reply into PropertyOrder objects, each holding
 * PropertyOrderItem cost lines, and lists them through PropertyOrderAdapter. A reply with done set
 * to false instead updates the greeting by error_status, shows the server message and replaces the
 * list with a no-bills tip.
 */
package com.welvanix.propertyfunc;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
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
import unnamed.MessageDialog2;
import com.welvanix.propertyfunc.PaidOrdersCallback;
import unnamed.RequestTask;
import unnamed.AppUtils;

/**
 * 已支付物业账单列表
 * 
 */
public class PropertyHaspaid extends Activity implements View.OnClickListener {

	/**
	 * Set in onCreate before initData runs. requestOrders and parseOrders use it as the context
	 * for their dialogs.
	 */
	public static PropertyHaspaid instance = null; // 实例
	private ListView orderListView = null;
	/**
	 * bindViews makes this list new and empty, and parseOrders appends one entry per bill in msg.
	 */
	public ArrayList<PropertyOrder> orderList = null;// 本地订单数据源
	private ProgressBar progressBar = null; // 加载数据进度样式
	/**
	 * Becomes true only on the path that sends the request.
	 */
	public boolean loggedIn = false; // 是否登陆
	private ImageButton backButton = null;
	private TextView titleView = null;
	private String plotName = null; // 小区名
	private LinearLayout tipLayout = null; // 因为没有账单显示的布局
	private String userName = null;
	private TextView greetingView = null; // 问候语布局
	private TextView roomView = null; // 房间号
	private TextView payTipView = null; // 缴费布局

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.propety_order_unpay);
		instance = this;
		initData();
	}

	public void initData() {

		bindViews();
		WelvanixApplication welvanixApplication = (WelvanixApplication) getApplication();
		// The greeting uses the stored user's name before the login check, so it shows even when
		// no request is made.
		userName = welvanixApplication.getUser_2().getUserName();
		greetingView.setText("您好！ " + userName);
		// 判断是不是登陆
		if (!WelvanixApplication.instance.IsLogin) {
			AppUtils.showToast(this, "你还没有登陆，请登陆后再试！");
			// No request is sent, so the progress bar is hidden here; otherwise it would keep
			// spinning.
			progressBar.setVisibility(View.GONE);
		} else {
			// 请求数据
			loggedIn = true;
			requestOrders();
		}
	}

	public void bindViews() {
		orderListView = (ListView) findViewById(R.id.list);

		progressBar = (ProgressBar) findViewById(R.id.loadpg);
		orderList = new ArrayList<PropertyOrder>();
		backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.titleText);
		titleView.setText("账单历史");
		tipLayout = (LinearLayout) findViewById(R.id.pay_tip);
		greetingView = (TextView) findViewById(R.id.pay_name);
		roomView = (TextView) findViewById(R.id.pay_name_tip);
		payTipView = (TextView) findViewById(R.id.toast);
	}

	public void requestOrders() {
		String URL = AppUtils.BASE_URL + "property/PropertyCheck/hasPaidOrders";
		AppUtils.showProgressDialog(instance, "正在加载...");
		// 请求已支付账单
		new RequestTask(this, URL, new PaidOrdersCallback(this));
	}

	/**
	 * 解析返回订单的信息
	 * 
	 * @param result
	 */
	public void parseOrders(String result) throws JSONException {
		// org.json getters throw JSONException when a key is missing, and that exception passes to
		// the caller before the progress bar is hidden.
		JSONObject object = new JSONObject(result);
		if (object.getBoolean("done")) {
			// This plot name is copied into every PropertyOrder built below.
			plotName = object.getString("plot_name");
			JSONArray msgs = object.getJSONArray("msg");
			String realname = object.getString("real_name");
			String rooname = object.getString("room_name");
			// 房间号
			roomView.setText("房间号： " + rooname);
			for (int i = 0; i < msgs.length(); i++) {
				JSONObject itemobjects = msgs.getJSONObject(i);
				String id = itemobjects.getString("id");
				String orderid = itemobjects.getString("order_id");
				String plotid = itemobjects.getString("plot_id");
				String unitid = itemobjects.getString("unit_id");
				String doorplateid = itemobjects.getString("doorplate_id");
				String ownerid = itemobjects.getString("owner_id");
				String orderamount =itemobjects.getString("order_amount");
				String status = itemobjects.getString("status");
				String addtime = itemobjects.getString("add_time");
				String paytime = itemobjects.getString("pay_time");
				String remark = itemobjects.getString("remark");
				String paycode = itemobjects.getString("pay_code");
				String paylog = itemobjects.getString("pay_log");
				// 业主信息
				JSONObject propertyobjects = itemobjects.getJSONObject("property_owner");
				String propertyname = propertyobjects.getString("name");
				String roomname = propertyobjects.getString("room_name");
				String money = orderamount;
				PropertyOrder itemData = new PropertyOrder(id, orderid, plotid,
						unitid, doorplateid, ownerid, money,
						status, addtime, paytime, remark, paycode, paylog, propertyname, roomname,plotName);
				// Cost lines are read only for positive amounts. For example, "0" or "0.00" skips
				// order_item, while "120.5" adds one PropertyOrderItem per entry. A non-numeric
				// amount throws NumberFormatException.
				Float floatmoney = Float.parseFloat(orderamount);
				if (floatmoney > 0) {
					JSONArray orderitemobjects = itemobjects
							.getJSONArray("order_item");
					for (int j = 0; j < orderitemobjects.length(); j++) {
						JSONObject orderobjects = orderitemobjects
								.getJSONObject(j);
						String id0 = orderobjects.getString("order_id");
						String costid = orderobjects.getString("cost_id");
						String costname = orderobjects.getString("cost_name");
						String costcharage = orderobjects
								.getString("cost_charge");
						PropertyOrderItem orderitem = new PropertyOrderItem(
								id0, costid, costname, costcharage);
						itemData.addItem(orderitem);
					}
				}
				orderList.add(itemData);
			}
			// An empty msg array sets no adapter, so the list stays visible but empty and no tip
			// is shown.
			if (orderList.size() > 0) {
				orderListView.setAdapter(new PropertyOrderAdapter(this,
						orderList, 2));
			}
		} else {
			// error_status 1 or 2 greets by real_name, 3 also shows the room, and 4 asks the user
			// to complete their information. Other values change neither view.
			int jiao = object.getInt("error_status");
			if (jiao == 1 || jiao == 2) {
				String realname = object.getString("real_name");
				greetingView.setText("您好！ " + realname);
			}
			if (jiao == 3) {
				String realname = object.getString("real_name");
				String rooname = object.getString("room_name");
				greetingView.setText("您好！ " + realname);
				roomView.setText("房间号： " + rooname);
			}
			if (jiao == 4) {
				greetingView.setText("请先完善信息！");
			}
			// Every done-false reply shows the server's msg text and swaps the list for the
			// no-bills tip, whatever its error_status.
			new MessageDialog2(instance, R.style.menudialog, object.getString("msg")
					.toString()).show();
			// 更换布局
			orderListView.setVisibility(View.GONE);
			tipLayout.setVisibility(View.VISIBLE);
			payTipView.setText("<<抱歉！ 目前您还没有已支付账单>>");
		}
		// Reached on both branches once parsing finishes, so the bar is hidden for a success and
		// for a refusal alike.
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
}
