/*
 * Shows a store's opening and closing times and posts edited values to the editTime endpoint.
 * setup reads a StoreInfo from the intent extra "data" and writes its start and end times into two
 * text views. Tapping either time row opens a popup TimePicker; its OK listener is given this
 * activity, the row's type and the picker, and reaches the text views and picked values through
 * the static accessors. saveTime posts whatever the two text views show.
 */
package com.welvanix.miao;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ai.android.picker.TimePicker;
import com.welvanix.gold.R;

import org.apache.commons.httpclient.NameValuePair;

import unnamed.AppUtils;
import unnamed.EditTimeCallback;
import unnamed.PostRequest;
import unnamed.StoreInfo;
import unnamed.TimePickerCancelListener;
import unnamed.TimePickerOkListener;

public class MiaoTime extends Activity implements View.OnClickListener
{
	
	public MiaoTime activity = null;
	private ImageButton backButton = null;
	private TextView startText;
	private TextView endText = null;
	private RelativeLayout onTimeLayout;
	private RelativeLayout offTimeLayout = null;
	private LinearLayout homeLayout = null;
	private TextView okButton;
	/**
	 * Replaced by each showTimePicker call, and public so the picker listeners can get at it.
	 */
	public PopupWindow popupWindow;
	/**
	 * "0" marks the on_time row and "1" the off_time row, and the value is passed to the picker's
	 * OK listener.
	 */
	private String timeType = "0";
	private String pickedStart;
	private String pickedEnd = "";
	private StoreInfo storeInfo = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.miao_time);
		activity = this;
		setup();
	}
	
	public void setup()
	{
		bindViews();
		
		// The intent must carry a StoreInfo under "data", and both its times must be non-null, or
		// the toString calls below throw.
		storeInfo = (StoreInfo)this.getIntent().getExtras().getSerializable("data");
		startText.setText(storeInfo.getStartTime().toString());
		endText.setText(storeInfo.getEndTime().toString());
	}
	
	public void bindViews()
	{
		backButton = (ImageButton)findViewById(R.id.back);
		backButton.setOnClickListener(this);
		
		okButton = (TextView)findViewById(R.id.time_ok);
		okButton.setOnClickListener(this);
		
		startText = (TextView)findViewById(R.id.start);
		endText = (TextView)findViewById(R.id.end);
		
		onTimeLayout = (RelativeLayout)findViewById(R.id.on_time);
		onTimeLayout.setOnClickListener(this);
		
		offTimeLayout = (RelativeLayout)findViewById(R.id.off_time);
		offTimeLayout.setOnClickListener(this);
		
		homeLayout = (LinearLayout)findViewById(R.id.home);
	}
	
	public void showTimePicker(String v)
	{
		LayoutInflater layoutInflater = LayoutInflater.from(activity);
		View view = layoutInflater.inflate(R.layout.menu_time,null);
		TimePicker timePicker = (TimePicker)view.findViewById(R.id.timePicker);
		
		Button popOkButton = (Button)view.findViewById(R.id.ok);
		// The OK listener receives the type string, so one popup layout serves both rows.
		popOkButton.setOnClickListener(new TimePickerOkListener(this,v,timePicker));

		Button cancelButton = (Button)view.findViewById(R.id.cancel);
		cancelButton.setText("取消");
		cancelButton.setOnClickListener(new TimePickerCancelListener(this));
		// Full width and content height, centred over homeLayout, which bindViews must have found.
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(homeLayout, Gravity.CENTER, 0, 0);
		// The animation style is set after showing, and the update call that follows makes the
		// popup apply it.
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.update();
	}
	
	public static TextView getStartText(MiaoTime time)
	{
		return time.startText;
	}
	
	public static TextView getEndText(MiaoTime time)
	{
		return time.endText;
	}
	
	public static void setPickedStart(MiaoTime time,String pickedStart)
	{
		time.pickedStart = pickedStart;
	}
	
	public static String getPickedStart(MiaoTime time)
	{
		return time.pickedStart;
	}
	
	public void saveTime()
	{
		// The values come from the text views, not from pickedStart or pickedEnd.
		String startTime = startText.getText().toString();
		String endTime = endText.getText().toString();
		
		String url = AppUtils.siteUrl+"property/index.php/PropertyStore/editTime";
		NameValuePair[] nameValuePairs = {
				new NameValuePair("start_time", startTime),
				new NameValuePair("end_time", endTime)
		};
		
		// EditTimeCallback receives the server's response.
		new PostRequest(200, activity, url, nameValuePairs, new EditTimeCallback(this));
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.back:
				finish();
				break;
				
			case R.id.time_ok:
				saveTime();
				break;
				
			case R.id.on_time:
				timeType = "0";
				// Each tap builds a new popup window and picker.
				showTimePicker(timeType);
				break;
				
			case R.id.off_time:
				timeType = "1";
				showTimePicker(timeType);
				break;
		}
	}
	
	public static void setPickedEnd(MiaoTime time,String pickedEnd)
	{
		time.pickedEnd = pickedEnd;
	}
	
	public static String getPickedEnd(MiaoTime time)
	{
		return time.pickedEnd;
	}
	
}
