/*
 * Shows the user's point balance and a list of coupons for the current city. onCreate sets up the
 * map SDK, the layout and the static instance, then bindViews and requestCoupons run.
 * requestCoupons starts a GET request unless the network is down, in which case the whole screen
 * is replaced by a no-network layout. parseCoupons reads the balance and the coupon entries from
 * the JSON response and attaches the adapter once there is at least one coupon.
 */
package com.welvanix.washing;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.welvanix.adapters.WashExchangeAdapter;
import com.welvanix.gold.R;
import com.welvanix.myviews.MyListView;
import com.welvanix.push.WelvanixApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.Coupon;
import unnamed.GetRequest;
import unnamed.WashExchangeCallback;

 /**
 * 兑换积分类
 *
 */
public class WashExchange extends Activity implements OnClickListener {
	/**
	 * Set in onCreate, and cleared in onDestroy only while it still points to this activity.
	 */
	public static WashExchange instance = null;	//实例化自己
	public Button backButton = null;			//返回按钮
	public TextView scoreView = null;			//积分
	public MyListView listView = null;			// 优惠券listview
	private ArrayList<Coupon> coupons = null;	// 优惠券列表
	private WashExchangeAdapter adapter = null;	// 适配器

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passes the application context so the SDK is not tied to this activity's lifetime.
		SDKInitializer.initialize(getApplicationContext());	//初始化百度地图SDK
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wash_exchange);
		instance = this;
		init();
	}

	@Override
	protected void onDestroy() {
		// A newer WashExchange may already have replaced instance. The check keeps that newer
		// reference from being wiped when an older activity is destroyed.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * 初始化
	 */
	public void init() {
		bindViews();
		requestCoupons();
	}

	/**
	 * 绑定view
	 */
	public void bindViews() {
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		scoreView = (TextView) findViewById(R.id.score);
		listView = (MyListView) findViewById(R.id.list);
		coupons = new ArrayList<Coupon>();
		adapter = new WashExchangeAdapter(instance, coupons);
	}

	/**
	 * 向显示的url请求优惠卷内容（http请求）
	 */
	public void requestCoupons() {
		if (!AppUtils.isNetworkAvailable(instance)) {
			// The views bound earlier are no longer on screen after this, and no request is sent.
			setContentView(R.layout.nonet);
		} else {
			String url = "http://service.example/index.php?m=PropertyCoupon&city_id="
					+ ((WelvanixApplication) this.getApplication()).getCity().getId();
			AppUtils.showLoadingDialog(instance, "正在加载...");	//显示加载
			new GetRequest(instance, url,new WashExchangeCallback(this));
		}
	}

	/**
	 * JSON解析
	 * @param result
	 */
	public void parseCoupons(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.getBoolean("done")) {
				String point = jsonObject.getString("point");
				scoreView.setText(point);
				JSONArray coupons_list = jsonObject.getJSONArray("coupons");
				for (int i = 0; i < coupons_list.length(); i++) {
					JSONObject joSubObject = coupons_list.getJSONObject(i);
					String id = joSubObject.getString("id");
					String title = joSubObject.getString("title");
					String desc = joSubObject.getString("desc");
					String point_coupon = joSubObject.getString("point");
					String number = joSubObject.getString("number");
					String image = joSubObject.getString("image");
					// Every coupon is given the top-level balance (point) along with its own point
					// cost.
					Coupon lo = new Coupon(point, id, title,desc, point_coupon, number,image);
					coupons.add(lo);
				}
				// With zero coupons the list is left without an adapter.
				if (coupons.size() > 0) {
					listView.setAdapter(adapter);
				}
			}
		} catch (JSONException e) {
			// On a parse failure the balance may already be shown, while some coupons were added
			// to the list but never displayed.
			e.printStackTrace();
		}
	}

	/**
	 * 按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();	//返回到上个页面
			break;
		}
	}
}
