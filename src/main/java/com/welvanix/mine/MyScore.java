/*
 * Shows a score value and a list of score entries fetched from the server. onCreate sets the
 * layout, stores the activity reference and calls init, which finds the views and builds an
 * adapter over an empty list before loadScores runs. Without a network the whole screen is swapped
 * for a no-network layout and no request is made. parseScoreResponse turns a JSON response string
 * into ScoreRecord entries in that shared list and attaches the adapter once it holds any. The
 * score button opens MessageBrowser on a fixed page.
 */
package com.welvanix.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvanix.adapters.MyScoreAdapter;
import com.welvanix.browser.MessageBrowser;
import com.welvanix.gold.R;
import com.welvanix.myviews.MyListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.GetRequest;
import unnamed.MessageDialog2;
import unnamed.ScoreCallback;
import unnamed.ScoreRecord;

public class MyScore extends Activity implements OnClickListener {
	public MyScore activity=null;
	public ImageButton backButton;
	public ImageButton scoreButton=null;
	public TextView scoreText=null;
	public MyListView listView=null;
	private ArrayList<ScoreRecord> items=null;
	private MyScoreAdapter adapter=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_mine_score);
		// activity must be set before init, because findViews hands it to the adapter; set any
		// later, the adapter would receive null.
		activity=this;
		init();	
	}
	public void init(){
		findViews();
		loadScores();
	}
	public void loadScores(){
		if (!AppUtils.isNetworkAvailable(MyScore.this)) {// 判断网络是否可用
			setContentView(R.layout.nonet);
		} else {// 如果网络可用
			String url = AppUtils.siteUrl + "property/index.php/PropertyScore";
			AppUtils.showLoadingDialog(MyScore.this, "正在加载...");
			new GetRequest(MyScore.this, url,new ScoreCallback(this));				
				}
		
		
	}
	public void parseScoreResponse(String response){
	
		try {
			JSONObject json=new JSONObject(response);
			String score=null;
			JSONArray scores=null;
			// getBoolean throws when done is absent, so a response without it goes straight to the
			// catch; false shows the server's msg in a dialog instead of filling the list.
			if(json.getBoolean("done")){
				score=json.getString("score");
				scoreText.setText(score);
				scores=json.getJSONArray("scores");
				for(int i=0;i<scores.length();i++){
					JSONObject scores1=scores.getJSONObject(i);
					String title=scores1.getString("title");
					String add_time=scores1.getString("add_time");
					String score1=scores1.getString("score");
					// Every record carries the overall score as its first value, next to that
					// entry's own title, add_time and score.
					ScoreRecord items1=new ScoreRecord(score, title, add_time, score1);
					items.add(items1);
				}
			}
			else{
				String msg=json.getString("msg").toString();
				MessageDialog2 messageDialog2=new MessageDialog2(activity, R.style.menudialog,msg);
				messageDialog2.show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This check sits outside the try, so entries parsed before a JSONException in a later
		// element are still shown; with none, for example when done is false, no adapter is set.
		if(items.size()>0){
			listView.setAdapter(adapter);
		}
		
	}
	public void findViews(){
		backButton=(ImageButton)findViewById(R.id.back);
		backButton.setOnClickListener(this);
		scoreButton=(ImageButton)findViewById(R.id.score_button);
		scoreButton.setOnClickListener(this);
		scoreText=(TextView)findViewById(R.id.score);
		listView=(MyListView)findViewById(R.id.list);
		items=new ArrayList<ScoreRecord>();
		adapter=new MyScoreAdapter(activity, items);
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.score_button:
			Intent intent=new Intent();
			intent.putExtra("url", "http://www.shop.example/property/index.php/PropertyCommon/score");
			intent.setClass(activity, MessageBrowser.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

}
