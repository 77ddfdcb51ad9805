/*
 * Lists the user's score-shop records. initialize binds the views, then loadRecords checks the
 * network and requests myScoreshop with MarketCallback. parseRecords turns the JSON result array
 * into MarketRecord entries shown through MyMarketAdapter. bindViews creates the shared records
 * list and adapter, so it must run before any reply is parsed.
 */
package com.welvanix.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.welvanix.adapters.MyMarketAdapter;
import com.welvanix.gold.R;
import com.welvanix.myviews.MyListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.GetRequest;
import unnamed.MarketCallback;
import unnamed.MarketRecord;
import unnamed.MessageDialog2;

public class MyMarket extends Activity implements View.OnClickListener {
	
	/**
	 * Points at this activity from onCreate on, and serves as the context for dialogs, requests
	 * and the adapter.
	 */
	public MyMarket self = null;
	
	public ImageButton backButton = null;
	
	public MyListView listView = null;
	
	private ArrayList<MarketRecord> records = null;
	
	private MyMarketAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.my_market);
		
		self = this;
		
		initialize();
		
	}
	
	public void initialize() {
		
		bindViews();
		
		loadRecords();
		
	}
	
	public void loadRecords() {
		
		// Without a network connection, the whole layout is swapped for the no-network screen and
		// no request is made.
		if (!AppUtils.isNetworkAvailable(self)) {
			
			setContentView(R.layout.nonet);
			
		} else {
			
			String url = AppUtils.siteUrl + "property/index.php/PropertyScore/myScoreshop";
			
			AppUtils.showLoadingDialog(self, "正在加载...");
					
			new GetRequest(self, url, new MarketCallback(this));
			
		}	
		
	}
	
	/**
	 * Every element must have number, add_time, title, address and store_name. A missing one stops
	 * the loop, keeps the records already added and shows a load-failure dialog. When done is
	 * false, the server's msg is shown instead.
	 */
	public void parseRecords(String content) {
		
		try {
			
			JSONObject json = new JSONObject(content);
			
			boolean done = json.getBoolean("done");
			
			if (done) {
				
				JSONArray array = json.getJSONArray("result");
				
				for (int index = 0; index < array.length(); index ++) {
					
					JSONObject obj = array.getJSONObject(index);
					
					String number = obj.getString("number");
					
					String addTime = obj.getString("add_time");
					
					String title = obj.getString("title");
					
					String address = obj.getString("address");
					
					String storeName = obj.getString("store_name");
					
					MarketRecord record = new MarketRecord(number, addTime, title, address, storeName);
					
					// Entries are appended to the list the adapter already wraps, so a second call
					// adds to the earlier records rather than replacing them.
					records.add(record);
					
				}
				
				// The adapter is attached only once at least one record exists, so an empty result
				// leaves the list blank.
				if (records.size() > 0) {
					
					listView.setAdapter(adapter);
					
				}
				
			} else {
				
				MessageDialog2 dialog = new MessageDialog2(self, R.style.menudialog, json.getString("msg").toString());  
				
				dialog.show();
				
			}
			
		} catch (JSONException e) {
			
			e.printStackTrace();
			
			MessageDialog2 dialog = new MessageDialog2(self, R.style.menudialog, "数据加载失败，请稍后重试");
			
			dialog.show();
			
		}
		
	}
	
	public void bindViews() {
		
		backButton = (ImageButton) this.findViewById(R.id.back);
		
		backButton.setOnClickListener(this);
		
		listView = (MyListView) this.findViewById(R.id.list);
		
		// The list is created before the adapter so that both share the same instance, which
		// parseRecords later fills.
		records = new ArrayList<MarketRecord>();
		
		adapter = new MyMarketAdapter(self, records);
		
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.back:
			
			this.finish();
			
			break;
			
		}
		
	}

}
