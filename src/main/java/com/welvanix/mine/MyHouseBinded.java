/*
 * Shows the plot and room the user is bound to and lets the user send an unbind request.
 * initialize reads the status extra and requests plotInfo through GetRequest with
 * HouseBindedCallback. showPlotInfo fills the text views, starts the logo download and wires the
 * dial button from the returned plot object. The key stored from that reply is what the unbind
 * request sends, so unbinding depends on showPlotInfo having succeeded first.
 */
package com.welvanix.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvanix.asynimage.LogoLoader;
import com.welvanix.gold.R;
import com.welvanix.myviews.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.BindedFinishCallback;
import unnamed.BindedImageListener;
import unnamed.DialClickListener;
import unnamed.GetRequest;
import unnamed.HouseBindedCallback;

public class MyHouseBinded extends Activity implements View.OnClickListener {
	
	public ImageButton backButton = null, telButton = null;
	
	public Button unbindButton = null;
	
	/**
	 * Most recently created instance, assigned in onCreate for callbacks to reach.
	 */
	public static MyHouseBinded instance = null;
	
	public TextView nameView = null, addressView = null, descriptionView = null, houseView = null, titleView = null;
	
	public CircleImageView logoView = null;
	
	private LogoLoader logoLoader = null;
	
	public String key = null;
	
	public String status = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main_mine_house_binded_second);
		
		instance = this;
        
        initialize();
        
	}
	
	public void initialize() {
		
		bindViews();
		
		// The status extra must be present and numeric, because Integer.parseInt throws on null or
		// text. Status 0 relabels the button as cancel binding.
		status = getIntent().getStringExtra("status");
		
		if (Integer.parseInt(status) == 0) {
			
			unbindButton.setText("取消绑定");
			
		}
		
		loadPlotInfo();
		
	}
	
	private void bindViews() {
		
		nameView = (TextView) this.findViewById(R.id.binded_name1);
		
		addressView = (TextView) this.findViewById(R.id.binded_address);
		
		descriptionView = (TextView) this.findViewById(R.id.binded_description);
		
		houseView = (TextView) this.findViewById(R.id.binded_house);
		
		titleView = (TextView) this.findViewById(R.id.binded_title_text);
		
		backButton = (ImageButton) this.findViewById(R.id.binded_back_button);
		
		telButton = (ImageButton) this.findViewById(R.id.binded_tel);
		
		unbindButton = (Button) this.findViewById(R.id.binded_button);
		
		logoView = (CircleImageView) this.findViewById(R.id.binded_building1);
		
		backButton.setOnClickListener(this);
		
		unbindButton.setOnClickListener(this);
		
		logoLoader = new LogoLoader(this);
		
	}
	
	private void loadPlotInfo() {
		
		String url = AppUtils.siteUrl + "property/index.php/PropertyMember/plotInfo";
		
		new GetRequest(this, url, new HouseBindedCallback(this));
		
	}
	
	/**
	 * Expects {done, key, plot:{plot_name, address, plot_logo, description}, owner:{room_name}}.
	 * If done is false, nothing changes. A missing key is caught and only printed, and the views
	 * set before that key stay filled.
	 */
	public void showPlotInfo(String content) {
		
		try {
			
			JSONObject jsonResults = new JSONObject(content);
			
			boolean done = jsonResults.getBoolean("done");
			
			if (done) {
				
				key = jsonResults.getString("key");
				
				JSONObject plot = jsonResults.getJSONObject("plot");
				
				JSONObject doorplate = jsonResults.getJSONObject("owner");
				
				nameView.setText(plot.getString("plot_name").toString());
				
				addressView.setText(plot.getString("address").toString());
				
				titleView.setText(plot.getString("plot_name").toString());
				
				// plot_logo is appended to a fixed base address. loadDrawableAsync delivers the
				// result to BindedImageListener.
				String logoUrl = "http://www.portal.example/miaoxing" + plot.getString("plot_logo").toString();
				
				logoLoader.loadDrawableAsync(logoUrl, new BindedImageListener(this));
				
				// The tel button gets its listener only here, so it does nothing until a
				// successful reply arrives. The listener receives the whole plot object.
				telButton.setOnClickListener(new DialClickListener(this, plot));
				
				descriptionView.setText(plot.getString("description").toString());
				
				houseView.setText("住址：" + doorplate.getString("room_name").toString());
				
			}
			
		} catch (JSONException e) {
			
			e.printStackTrace();
			
		}
		
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.binded_back_button:
			
			this.finish();
			
			break;
			
		case R.id.binded_button:
			
			// Sends the key saved by showPlotInfo; BindedFinishCallback handles the reply.
			String url = "http://www.portal.example/property/index.php/PropertyMember/unbind?key=" + key;
			
			new GetRequest(this, url, new BindedFinishCallback(this));
			
			break;
			
		}
		
	}

}
