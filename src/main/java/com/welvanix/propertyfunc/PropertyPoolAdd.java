/*
 * Collects a carpool posting (origin, destination, route, departure time, vehicle, description and
 * a type picked with two radio buttons) and posts it as form fields to the server. Every handled
 * control routes through onClick. The radio buttons set poolType and toggle the vehicle field. The
 * departure-time field first builds the shared option arrays with initTimeData and then opens the
 * wheel dialog with showTimePicker. The submit button runs submitPool's checks before the request.
 * The wheels live in instance fields that the static getters hand out, and
 * TimePickerConfirmListener is given this activity when the dialog's confirm button is set up.
 */
package com.welvanix.propertyfunc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welvanix.gold.R;
import com.time.wheel.StrericWheelAdapter;
import com.time.wheel.WheelView;

import java.util.Calendar;

import org.apache.commons.httpclient.NameValuePair;

import unnamed.AppUtils;
import unnamed.PoolAddCallback;
import unnamed.PopupConfirmListener;
import unnamed.TimePickerConfirmListener;
import unnamed.PostRequest;

/**
 * The activity is the click listener for its own views, so onClick tells each handled control
 * apart by its view id.
 */
public class PropertyPoolAdd extends Activity implements View.OnClickListener{

	// 拼车，需要，输入框
	public PropertyPoolAdd self = null;
	public EditText fromEditText,toEditText,roadEditText,carEditText,descEditText;	
	public TextView goTimeTextView,tipTextView;	
	public Button submitButton;
	public ImageView backImageView;
	public LinearLayout carLinearLayout;		
	public RadioButton carRadioButton,demandRadioButton;		
	
	/**
	 * These label arrays are static, so every instance shares them. They stay null until
	 * initTimeData runs, and they are rebuilt on each tap of the time field.
	 */
	public static String[] yearOptions = null;
	public static String[] monthOptions = null;
	public static String[] dayOptions = null;
	public static String[] hourOptions = null;
	public static String[] minuteOptions = null;
	public static String[] secondOptions = null;
	
	/**
	 * Holds "0" for a vehicle offer or "1" for a demand, and only the radio buttons set it. It is
	 * null until one of them is clicked, and while it is null submitPool refuses to send.
	 */
	String poolType = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.property_pool_add);
		self = this;
		initViews();
	}
	
	private void initViews() {
		this.bindViews();
	}
	
	// 定义变量绑定控件
	private void bindViews() {
		tipTextView=(TextView)findViewById(R.id.tip);
		fromEditText=(EditText)findViewById(R.id.pool_start);
		toEditText=(EditText)findViewById(R.id.pool_end);
		roadEditText=(EditText)findViewById(R.id.pool_middle);
		goTimeTextView=(TextView)findViewById(R.id.pool_gotime);
		goTimeTextView.setOnClickListener(this);
		carEditText=(EditText)findViewById(R.id.pool_car);
		descEditText=(EditText)findViewById(R.id.pool_desc);
		submitButton=(Button)findViewById(R.id.gotopool);
		submitButton.setOnClickListener(this);
		backImageView=(ImageView)findViewById(R.id.back);
		backImageView.setOnClickListener(this);
		carLinearLayout=(LinearLayout)findViewById(R.id.car_linear);
		carRadioButton=(RadioButton)findViewById(R.id.car_button);
		carRadioButton.setOnClickListener(this);
		demandRadioButton=(RadioButton)findViewById(R.id.demand_button);
		demandRadioButton.setOnClickListener(this);		
	}
	// 发起拼车
	public void submitPool(){
		// The checks run in order and only the first failing one shows a toast, so with both
		// origin and destination empty the user sees only the origin message. The route and
		// vehicle fields are not checked.
		if(fromEditText.getText().toString().equals("")){
			AppUtils.showToast(self, "出发地不能为空！");
		}else if(toEditText.getText().toString().equals("")){
			AppUtils.showToast(self, "目的地不能为空！");
		}else if(goTimeTextView.getText().toString().equals("")){
			AppUtils.showToast(self, "出发时间不能为空");
		}else if(descEditText.getText().toString().equals("")){
			AppUtils.showToast(self, "描述不能为空");
		}else if(poolType == null){
			AppUtils.showToast(self, "请选择拼车类型");
		}else{			
			// The endpoint is built on AppUtils.siteUrl, so that base address decides which server
			// receives the posting.
			String uri = AppUtils.siteUrl + "property/index.php/PropertyCar/addcar";
			// The vehicle text is sent as car_type even when choosing a demand has disabled its
			// field.
			NameValuePair[] data = {
					new NameValuePair("from", fromEditText.getText().toString()),
					new NameValuePair("to", toEditText.getText().toString()),
					new NameValuePair("start_time", goTimeTextView.getText().toString()),
					new NameValuePair("car_type", carEditText.getText().toString()),
					new NameValuePair("type", poolType),
					new NameValuePair("desc", descEditText.getText().toString()),
					new NameValuePair("road",roadEditText.getText().toString())
				};				
			// Nothing waits on the request here; whatever follows the reply is left to
			// PoolAddCallback, which is built with this activity.
			new PostRequest(
						200, self, uri, data,new PoolAddCallback(this));	
		}
	}
	// 输入pop,确定后回填到传入的TextView
	public void showPoolInputDialog(final TextView editText) {
		LayoutInflater inflater = LayoutInflater.from(self);
		View view = inflater.inflate(R.layout.pool_input, null);
		PopupWindow popupWindow = new PopupWindow(view,
				LayoutParams.FILL_PARENT, 400);
		final EditText poolEditText = (EditText) view
				.findViewById(R.id.pool_edit);
		// Setting the popup focusable lets its EditText take focus and receive typed input.
		popupWindow.setFocusable(true);
      InputMethodManager imm = (InputMethodManager)self.getSystemService(Context.INPUT_METHOD_SERVICE);
      // The keyboard is toggled and then asked to hide through the popup editor's window token
      // before the popup is shown.
      imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
      imm.hideSoftInputFromWindow(poolEditText.getWindowToken(), 0);
		Button popupOKButton = (Button) view.findViewById(R.id.pool_ok);		
		popupOKButton.setOnClickListener(new PopupConfirmListener(this, popupWindow, poolEditText, editText));
		popupWindow.showAtLocation(view, Gravity.TOP, 100, 100);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Choosing a demand disables the vehicle field and shows the tip, and choosing a vehicle
		// reverses both. Each click therefore leaves the field and the tip consistent with
		// poolType.
		case R.id.demand_button:
			poolType = "1";
			carEditText.setEnabled(false);
			tipTextView.setVisibility(View.VISIBLE);
			break;
		case R.id.car_button:
			poolType = "0";
			carEditText.setEnabled(true);
			tipTextView.setVisibility(View.GONE);
			break;
		case R.id.gotopool:
			submitPool();
			break;
		case R.id.back:
			PropertyPoolAdd.this.finish();
			break;
		case R.id.pool_gotime:
			// 编辑时间
			initTimeData();
			showTimePicker();
			break;
		default:
			break;
		}
	}	
	// 编辑时间 对话框
	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView dayWheel;
	private WheelView hourWheel;
	private WheelView minuteWheel;
	private WheelView secondWheel;	
	private int startYear = 1970;
	private int defaultMonth = 13;
	// 初始化日期变量
	public void initTimeData() {
		// From 2013 to nine years past the current year. A year's index is year - 2013, so 2015 is
		// index 2, matching the offset used in showTimePicker.
		int yearCount = Math.max(10, Calendar.getInstance().get(Calendar.YEAR) - 2013 + 10);
		// For example, in 2025 the count is max(10, 12 + 10) = 22, giving "2013" to "2034". The
		// floor of 10 only takes effect if the clock reads a year before 2013.
		yearOptions = new String[yearCount];
		for (int i = 0; i < yearCount; ++i) {
			yearOptions[i] = String.valueOf(i + 2013);
		}
		monthOptions = new String[12];
		for (int i = 0; i < 12; ++i) {
			monthOptions[i] = String.valueOf(i + 1);
			// Single-digit values get a leading zero, so 1 becomes "01" while 12 stays "12". The
			// day, hour, minute and second lists below use the same rule; hours, minutes and
			// seconds start at 0 instead of 1.
			if (monthOptions[i].length() < 2)
				monthOptions[i] = "0" + monthOptions[i];
		}
		// All 31 days are listed for every month; nothing here shortens the list for shorter
		// months.
		dayOptions = new String[31];
		for (int i = 0; i < 31; ++i) {
			dayOptions[i] = String.valueOf(i + 1);
			if (dayOptions[i].length() < 2)
				dayOptions[i] = "0" + dayOptions[i];
		}
		hourOptions = new String[24];
		for (int i = 0; i < 24; ++i) {
			hourOptions[i] = String.valueOf(i);
			if (hourOptions[i].length() < 2)
				hourOptions[i] = "0" + hourOptions[i];
		}
		minuteOptions = new String[60];
		for (int i = 0; i < 60; ++i) {
			minuteOptions[i] = String.valueOf(i);
			if (minuteOptions[i].length() < 2)
				minuteOptions[i] = "0" + minuteOptions[i];
		}
		secondOptions = new String[60];
		for (int i = 0; i < 60; ++i) {
			secondOptions[i] = String.valueOf(i);
			if (secondOptions[i].length() < 2)
				secondOptions[i] = "0" + secondOptions[i];
		}

	}
	/**
	 * Each call inflates a fresh layout and replaces the six wheel fields, so the getters return
	 * the wheels of the latest dialog. Every wheel starts on the current moment and wraps around.
	 */
	public void showTimePicker() {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View wheelView = inflater.inflate(R.layout.time_picker, null);

		// 获取当前日期
		Calendar calendar = Calendar.getInstance();
		int currentYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so adding 1 gives 1 to 12, and the wheel index below
		// subtracts it again. For example, March is month 3 and index 2, the entry "03".
		int currentMonth = calendar.get(Calendar.MONTH) + 1;
		int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
		int currentMinute = calendar.get(Calendar.MINUTE);
		int currentSecond = calendar.get(Calendar.SECOND);

		yearWheel = (WheelView) wheelView.findViewById(R.id.yearwheel);
		monthWheel = (WheelView) wheelView.findViewById(R.id.monthwheel);
		dayWheel = (WheelView) wheelView.findViewById(R.id.daywheel);
		hourWheel = (WheelView) wheelView.findViewById(R.id.hourwheel);
		minuteWheel = (WheelView) wheelView.findViewById(R.id.minutewheel);
		secondWheel=(WheelView) wheelView.findViewById(R.id.secondwheel);
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setView(wheelView);
		yearWheel.setAdapter(new StrericWheelAdapter(yearOptions));
		// Years from 2013 on map to an entry. For example, 2015 gives index 2, and the list always
		// reaches past the current year.
		yearWheel.setCurrentItem(currentYear - 2013);
		yearWheel.setCyclic(true);
		yearWheel.setInterpolator(new AnticipateOvershootInterpolator());
		monthWheel.setAdapter(new StrericWheelAdapter(monthOptions));
		monthWheel.setCurrentItem(currentMonth - 1);
		monthWheel.setCyclic(true);
		monthWheel.setInterpolator(new AnticipateOvershootInterpolator());
		dayWheel.setAdapter(new StrericWheelAdapter(dayOptions));
		dayWheel.setCurrentItem(currentDay - 1);
		dayWheel.setCyclic(true);
		dayWheel.setInterpolator(new AnticipateOvershootInterpolator());
		hourWheel.setAdapter(new StrericWheelAdapter(hourOptions));
		// Hours, minutes and seconds start at 0, so the value itself is the index; for example, 9
		// o'clock selects "09".
		hourWheel.setCurrentItem(currentHour);
		hourWheel.setCyclic(true);
		hourWheel.setInterpolator(new AnticipateOvershootInterpolator());
		minuteWheel.setAdapter(new StrericWheelAdapter(minuteOptions));
		minuteWheel.setCurrentItem(currentMinute);
		minuteWheel.setCyclic(true);
		minuteWheel.setInterpolator(new AnticipateOvershootInterpolator());
		secondWheel.setAdapter(new StrericWheelAdapter(secondOptions));
		secondWheel.setCurrentItem(currentSecond);
		secondWheel.setCyclic(true);
		secondWheel.setInterpolator(new AnticipateOvershootInterpolator());		
		alertDialog.setTitle("选取时间");
		// Only a confirm button is added; reading the chosen values is left to
		// TimePickerConfirmListener.
		alertDialog.setPositiveButton("确  定", new TimePickerConfirmListener(this));
		alertDialog.show();
	}
	// 访问时间滚轮
	public static WheelView getYearWheel(PropertyPoolAdd propertyPoolAdd) {
		return propertyPoolAdd.yearWheel;
	}
	public static WheelView getMonthWheel(PropertyPoolAdd propertyPoolAdd) {
		return propertyPoolAdd.monthWheel;
	}
	public static WheelView getDayWheel(PropertyPoolAdd propertyPoolAdd) {
		return propertyPoolAdd.dayWheel;
	}
	public static WheelView getHourWheel(PropertyPoolAdd propertyPoolAdd) {
		return propertyPoolAdd.hourWheel;
	}
	public static WheelView getMinuteWheel(PropertyPoolAdd propertyPoolAdd) {
		return propertyPoolAdd.minuteWheel;
	}
	public static WheelView getSecondWheel(PropertyPoolAdd propertyPoolAdd) {
		return propertyPoolAdd.secondWheel;
	}
	
}
