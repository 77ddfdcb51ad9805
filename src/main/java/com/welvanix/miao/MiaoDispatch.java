/*
 * Edits a store's dispatch settings: two money amounts and a range of 1000, 2000 or 3000 chosen on
 * a three-step dial. init fills the fields from a StoreInfo extra and paints the dial to match the
 * stored range. Tapping a circle image repaints the dial and records the range in outRange. The
 * confirm button posts both amounts and outRange to editOut, and DispatchCallback handles the
 * reply.
 */
package com.welvanix.miao;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvanix.gold.R;
import com.welvanix.myviews.CircleImageView;

import org.apache.commons.httpclient.NameValuePair;

import unnamed.AppUtils;
import unnamed.DispatchCallback;
import unnamed.PostRequest;
import unnamed.StoreInfo;

public class MiaoDispatch extends Activity implements View.OnClickListener{
	
	public MiaoDispatch activity = null;
	private ImageButton             backButton = null;
	private LinearLayout			circle1Layout;
	private LinearLayout			circle2Layout;
	private LinearLayout			circle3Layout = null;
	private CircleImageView         distance1Image;
	private CircleImageView         distance2Image;
	private CircleImageView         distance3Image = null;
	private TextView                number1View;
	private TextView                number2View;
	private TextView                number3View = null;
	private ImageView				line1View;
	private ImageView				line2View = null;
	private EditText				goMoneyEdit;
	private EditText				toMoneyEdit = null;
	private Button                 dispatchOkButton = null;
	private StoreInfo              dispatchData = null;
	private String                  title;
	/**
	 * These defaults are replaced in init by the StoreInfo values; only outRange can change again
	 * afterwards.
	 */
	private String                  initialRange = "null";
	private String                  initialGoMoney = "0";
	private String                  initialToMoney;
	private String                  outAmount = "0";
	private String                  outFee = "0";
	/**
	 * Range sent as out_range, kept as a string and changed only by init and the three distance
	 * circle images.
	 */
	private String                  outRange = "1000";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.miao_dispatch);
		activity = this;
		init();
	}
	
	public void init(){
		bindViews();
		dispatchData = (StoreInfo)this.getIntent().getExtras().getSerializable("data");
		title = dispatchData.getTitle();
		initialGoMoney = dispatchData.getGoMoney();
		initialToMoney = dispatchData.getToMoney();
		initialRange = dispatchData.getRange();
		// getRange must return a decimal integer string, or parseInt throws NumberFormatException
		// and the screen fails to start.
		outRange = dispatchData.getRange();
		// A stored range of 0 is submitted as 1000, but the views keep their layout styling. Any
		// other value outside 1000, 2000 and 3000, say 1500, matches no branch, so outRange stays
		// "1500" and nothing is repainted.
		if (Integer.parseInt(initialRange) == 0){
			outRange = "1000";
		} else if (Integer.parseInt(initialRange) == 1000){
			// Range 1000: both connecting lines turn light gray, and circles 2 and 3 use the
			// normal image with gray numbers; circle 1 is left as the layout draws it.
			line1View.setBackgroundColor(line1View.getResources().getColor(R.color.light_gray));
			distance2Image.setImageResource(R.drawable.dispatch_circle_normal);
			number2View.setTextColor(number2View.getResources().getColor(R.color.light_gray));
			line2View.setBackgroundColor(line2View.getResources().getColor(R.color.light_gray));
			distance3Image.setImageResource(R.drawable.dispatch_circle_normal);
			number3View.setTextColor(number3View.getResources().getColor(R.color.light_gray));
		} else if(Integer.parseInt(initialRange) == 2000){
			line1View.setBackgroundColor(line1View.getResources().getColor(R.color.lightblue));
			distance2Image.setImageResource(R.drawable.dispatch_circle_press);
			number2View.setTextColor(number2View.getResources().getColor(R.color.black));
			line2View.setBackgroundColor(line2View.getResources().getColor(R.color.light_gray));
			distance3Image.setImageResource(R.drawable.dispatch_circle_normal);
			number3View.setTextColor(number3View.getResources().getColor(R.color.light_gray));
		} else if(Integer.parseInt(initialRange) == 3000){
			// Range 3000: both lines and circles 2 and 3 are shown active.
			line1View.setBackgroundColor(line1View.getResources().getColor(R.color.lightblue));
			distance2Image.setImageResource(R.drawable.dispatch_circle_press);
			number2View.setTextColor(number2View.getResources().getColor(R.color.black));
			line2View.setBackgroundColor(line2View.getResources().getColor(R.color.lightblue));
			distance3Image.setImageResource(R.drawable.dispatch_circle_press);
			number3View.setTextColor(number3View.getResources().getColor(R.color.black));
		}
		goMoneyEdit.setText(initialGoMoney);
		toMoneyEdit.setText(initialToMoney);
	}
	
	public void bindViews(){
		backButton			= (ImageButton)findViewById(R.id.back);
		backButton.setOnClickListener(this);
		
		circle1Layout		= (LinearLayout)findViewById(R.id.circle1);
		circle1Layout.setOnClickListener(this);
		
		circle2Layout		= (LinearLayout)findViewById(R.id.circle2);
		circle2Layout.setOnClickListener(this);
		
		circle3Layout		= (LinearLayout)findViewById(R.id.circle3);
		circle3Layout.setOnClickListener(this);
		
		distance1Image				= (CircleImageView)findViewById(R.id.distance1);
		distance1Image.setOnClickListener(this);
		
		distance2Image				= (CircleImageView)findViewById(R.id.distance2);
		distance2Image.setOnClickListener(this);
		
		distance3Image				= (CircleImageView)findViewById(R.id.distance3);
		distance3Image.setOnClickListener(this);
		
		number1View					= (TextView)findViewById(R.id.number1);
		number2View					= (TextView)findViewById(R.id.number2);
		number3View					= (TextView)findViewById(R.id.number3);
		
		line1View					= (ImageView)findViewById(R.id.line1);
		line2View					= (ImageView)findViewById(R.id.line2);
		
		goMoneyEdit					= (EditText)findViewById(R.id.go_money);
		
		toMoneyEdit					= (EditText)findViewById(R.id.to_money);
		
		dispatchOkButton			= (Button)findViewById(R.id.dispatch_ok);
		dispatchOkButton.setOnClickListener(this);
	}
	
	public void submitDispatch(){
		// Both amounts are read from the fields at submit time, so edits made after init are what
		// gets sent; their content is not checked.
		outAmount = goMoneyEdit.getText().toString();
		outFee = toMoneyEdit.getText().toString();
		String url = AppUtils.siteUrl + "property/index.php/PropertyStore/editOut";
		NameValuePair[] data = { 
				  new NameValuePair("out_amount", outAmount), 
				  new NameValuePair("out_fee", outFee),
				  new NameValuePair("out_range", outRange)
				};  
		new PostRequest(200, activity, url, data, new DispatchCallback(this));	
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.back:
				MiaoDispatch.this.finish();
				break;
				
			case R.id.dispatch_ok:
				submitDispatch();
				break;
			case R.id.distance1:
				// Each distance case repaints the whole dial, not just the tapped circle, so no
				// state from an earlier choice remains; the painting matches what init uses for
				// the same range.
				line1View.setBackgroundColor(line1View.getResources().getColor(R.color.light_gray));
				distance2Image.setImageResource(R.drawable.dispatch_circle_normal);
				number2View.setTextColor(number2View.getResources().getColor(R.color.light_gray));
				line2View.setBackgroundColor(line2View.getResources().getColor(R.color.light_gray));
				distance3Image.setImageResource(R.drawable.dispatch_circle_normal);
				number3View.setTextColor(number3View.getResources().getColor(R.color.light_gray));
				// Only outRange changes here; the request itself is sent only by the confirm
				// button.
				outRange = "1000";
				break;
			case R.id.distance2:
				line1View.setBackgroundColor(line1View.getResources().getColor(R.color.lightblue));
				distance2Image.setImageResource(R.drawable.dispatch_circle_press);
				number2View.setTextColor(number2View.getResources().getColor(R.color.black));
				line2View.setBackgroundColor(line2View.getResources().getColor(R.color.light_gray));
				distance3Image.setImageResource(R.drawable.dispatch_circle_normal);
				number3View.setTextColor(number3View.getResources().getColor(R.color.light_gray));
				outRange = "2000";
				break;
			case R.id.distance3:
				line1View.setBackgroundColor(line1View.getResources().getColor(R.color.lightblue));
				distance2Image.setImageResource(R.drawable.dispatch_circle_press);
				number2View.setTextColor(number2View.getResources().getColor(R.color.black));
				line2View.setBackgroundColor(line2View.getResources().getColor(R.color.lightblue));
				distance3Image.setImageResource(R.drawable.dispatch_circle_press);
				number3View.setTextColor(number3View.getResources().getColor(R.color.black));
				outRange = "3000";
				break;
		}
	}
}
