/*
 * Lists score shop items, each with id, title, score, card and number, fetched from the server.
 * findViews builds the adapter over an empty list before loadShop checks the network, shows a
 * loading dialog and sends a GET with a ScoreMarketCallback bound to this activity.
 * parseShopResponse reads each element of the result array into a ShopItem, or shows the server's
 * msg in a dialog when done is false. The header button opens MyMarket.
 */
package com.welvanix.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

import com.welvanix.adapters.ScoreMarketAdapter;
import com.welvanix.gold.R;
import com.welvanix.myviews.MyListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.GetRequest;
import unnamed.MessageDialog2;
import unnamed.ScoreMarketCallback;
import unnamed.ShopItem;

public class ScoreMarket extends Activity implements OnClickListener {

	public ScoreMarket activity = null;
	public ImageButton backButton;
	public ImageButton marketButton = null;
	public MyListView listView = null;
	private ArrayList<ShopItem> items = null;
	private ScoreMarketAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_market);
		// Must come before init: findViews and loadShop both pass activity on, and null would
		// otherwise reach the adapter and the network check.
		activity = this;
		init();
	}

	public void init() {
		findViews();
		loadShop();
	}

	public void loadShop() {
		if (!AppUtils.isNetworkAvailable(activity)) {// 判断网络是否可用
			// Replacing the whole content view leaves the views found earlier off screen, and no
			// request is sent.
			setContentView(R.layout.nonet);
		} else {// 如果网络可用
			String url = AppUtils.siteUrl
					+ "property/index.php/PropertyScore/scoreShop";
			AppUtils.showLoadingDialog(activity, "正在加载...");
			new GetRequest(activity, url, new ScoreMarketCallback(this));
		}
	}

	public void parseShopResponse(String response) {
		try {
			JSONObject json = new JSONObject(response);
			JSONArray result = null;
			if (json.getBoolean("done")) {
				result = json.getJSONArray("result");
				for (int i = 0; i < result.length(); i++) {
					JSONObject jsonObject = result.getJSONObject(i);
					String id = jsonObject.getString("id");
					String title = jsonObject.getString("title");
					String score = jsonObject.getString("score");
					String card = jsonObject.getString("card");
					String number = jsonObject.getString("number");
					ShopItem items1 = new ShopItem(id, title, score, card,
							number);
					items.add(items1);
				}
				// This check is inside the try, so a JSONException from any element (say a missing
				// card key in the third) skips it and leaves the two items already parsed
				// unattached to the list view.
				if(items.size()>0){
					listView.setAdapter(adapter);
				}
			} else {
				String msg=json.getString("msg").toString();
				MessageDialog2 messageDialog2=new MessageDialog2(activity, R.style.menudialog,msg);
				messageDialog2.show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	public void findViews() {
		backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		marketButton = (ImageButton) findViewById(R.id.my_market);
		marketButton.setOnClickListener(this);
		listView = (MyListView) findViewById(R.id.list);
		items = new ArrayList<ShopItem>();
		adapter = new ScoreMarketAdapter(activity, items);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.my_market:
			AppUtils.startActivityWithBundle(activity, null,
					MyMarket.class);
			break;
		default:
			break;
		}
	}

}
