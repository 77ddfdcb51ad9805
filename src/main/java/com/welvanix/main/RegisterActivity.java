/*
 * Runs a sign-up screen. It collects a name, a password typed twice, a phone number, an SMS code,
 * a sex choice and a location picked in a separate screen, checks them, and posts them to a
 * register endpoint. A second request asks the server to text a code and sends along a device
 * description built from build info and the SIM operator. When that request succeeds, a
 * handler-driven runnable counts down in the code field's hint while the code button stays
 * disabled. The picker returns plot and doorplate ids through onActivityResult, which also writes
 * a marker text into the city label that the submit check looks for.
 */
package com.welvanix.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvanix.gold.R;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.PostRequest;
import unnamed.ResultCallback;

public class RegisterActivity extends Activity implements View.OnClickListener{
	
	private RadioGroup sex;
	private EditText username_et;
	private EditText password_et;
	private EditText password_agin_et;
	private EditText phone_et;
	EditText phone_code_et;
	private TextView city;
	
	private RelativeLayout choosecity;
	private Button register_btn;
	private Button login_btn;
	/**
	 * Filled only by onActivityResult after a location is picked; null until then.
	 */
	private String plot_id_select;
	private String parent_id_select;
	private View back;
	ImageView getPhoneCode;
	/**
	 * Seconds left in the resend countdown; the runnable decrements it and resets it to 60 when it
	 * reaches 0.
	 */
	int time = 60;
	/**
	 * Stays 0 until a radio button is checked, then holds the checked child's 1-based position; 0
	 * blocks submission.
	 */
	int sexvalue = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
	}
	private void initView(){
		choosecity = (RelativeLayout) findViewById(R.id.register_city_ll);
		choosecity.setOnClickListener(this);
		city = (TextView) findViewById(R.id.register_city_tv);
		register_btn = (Button) findViewById(R.id.register_button);
		register_btn.setOnClickListener(this);
		login_btn = (Button) findViewById(R.id.register_login_button);
		login_btn.setOnClickListener(this);
		back = findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		username_et = (EditText) findViewById(R.id.register_name_et);
		password_et = (EditText) findViewById(R.id.register_pasd_et);
		password_agin_et = (EditText) findViewById(R.id.register_pasd_agin_et);
		phone_et = (EditText) findViewById(R.id.register_phone_et);
		phone_code_et = (EditText) findViewById(R.id.register_phone_code_et);
		sex = (RadioGroup) findViewById(R.id.register_sex_rg);
		sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// indexOfChild is 0-based, so the first button gives 1 and the second gives 2.
				sexvalue = group.indexOfChild(group.findViewById(checkedId)) + 1;
			}
		});
		getPhoneCode = (ImageView) findViewById(R.id.register_get_code_bt);
		getPhoneCode.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_city_ll:
			Intent intent = new Intent(RegisterActivity.this,
					ChooseCityActivity.class);
			// Request code 1 is not checked in onActivityResult, which reacts to any RESULT_OK.
			intent.putExtra("change", false);
			startActivityForResult(intent, 1);
			break;

		case R.id.register_get_code_bt:
			doPost();
			break;
		case R.id.register_button:
			String real_name = username_et.getText().toString();
			final String password = password_et.getText().toString();
			String password_again = password_agin_et.getText().toString();
			final String phone_mob = phone_et.getText().toString();
			String mobile_code = phone_code_et.getText().toString();
			String city_info=city.getText().toString();
			
			// Maps the radio position to the posted value: position 1 sends 1, position 2 sends 0.
			int sexint = 0;
			if(sexvalue==1){
				sexint=1;
			}
			if(sexvalue==2){
				sexint=0;
			}
			
			// All three missing-input branches show the same "fill in everything" toast.
			if(sexvalue==0){
				Toast.makeText(RegisterActivity.this, "请填写完整！", Toast.LENGTH_LONG).show();
			}
			else
			if(real_name.equals("") || password.equals("")
					|| password_again.equals("") || phone_mob.equals("")
					|| mobile_code.equals("")){
				Toast.makeText(RegisterActivity.this, "请填写完整！", Toast.LENGTH_LONG).show();
			}
			else if(!city_info.equals("设置成功")){
				Toast.makeText(RegisterActivity.this, "请填写完整！", Toast.LENGTH_LONG).show();
			}
			else{
				// Passwords are compared only once every field is present.
				if(password.equals(password_again)){
				
			NameValuePair[] pairs = {
					new NameValuePair("real_name", real_name),
					new NameValuePair("sex", sexint+""),
					new NameValuePair("password", password),
					new NameValuePair("phone_mob", phone_mob),
					new NameValuePair("mobile_code", mobile_code),
					new NameValuePair("plot_id", plot_id_select),
					new NameValuePair("doorplate_id", parent_id_select) };
			String url = "https://www.property-portal.example/property/index.php/Register/do_register_two";
			new PostRequest(
					200, RegisterActivity.this, url,
					pairs, new ResultCallback() {

						@Override
						public void callback(String response) {
							try {
								// The server reply is read as JSON with a boolean "done" and a
								// "msg" text; a parse error is only printed, so the user sees
								// nothing.
								JSONObject res = new JSONObject(response);
								if (res.getBoolean("done")) {
									// The literal 1 is the value of Toast.LENGTH_LONG.
									Toast.makeText(RegisterActivity.this, res.getString("msg"), 1).show();
									Intent intent = new Intent();
									// The phone number goes back as "username" so the calling
									// screen can log in with it.
									intent.putExtra("username", phone_mob);
									intent.putExtra("password", password);
									RegisterActivity.this.setResult(RESULT_OK, intent);
									finish();
								} else {
									Toast.makeText(RegisterActivity.this, res.getString("msg"), 1).show();
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					});}
				else{
					Toast.makeText(RegisterActivity.this, "两次输入的密码不一样！", 1).show();
				}
			}
			break;
		case R.id.register_login_button:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Reads the phone field, builds a device description, and requests a verification code. An
	 * empty number shows a toast and sends nothing.
	 */
	public void doPost(){
		String s = phone_et.getText().toString();
		TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		String phoneModel = Build.MODEL;
		// Build.VERSION.SDK is the SDK level as a string.
		String phoneVersion = Build.VERSION.SDK;
		TelephonyManager iPhone = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// getSimOperator returns the MCC+MNC code. Codes not listed below leave the operator name
		// empty.
		String operator = iPhone.getSimOperator();
		String iNumeric = "";
		if (operator != null) {
			if (operator.equals("46000") || operator.equals("46002")
					|| operator.equals("46007")) {
				iNumeric = "中国移动";
			} else if (operator.equals("46001")) {
				iNumeric = "中国联通";
			} else if (operator.equals("46003")) {
				iNumeric = "中国电信";
			}
		}
		String os = "Android";
	    // With an unlisted operator, from becomes "Android:<sdk>::<model>", with two adjacent
	    // colons.
	    String phone = phoneModel;
	    String systemVersion = phoneVersion;
	    String phoneOperator = iNumeric;

	    // device description sent with the verification request: os:sdk:operator:model
	    String from = os + ":" + systemVersion +":"+ phoneOperator+":"+phone;
		
		if(TextUtils.isEmpty(s)){
			AppUtils.showToast(RegisterActivity.this, "电话号码不能为空！");
		}
		else{
			// Disabled before posting so repeated taps don't send more requests; it is re-enabled
			// on a failed reply or when the countdown ends.
			getPhoneCode.setClickable(false);
			NameValuePair[] pairs = {
					new NameValuePair("phone", s),
					new NameValuePair("from", from),
					new NameValuePair("type", "1") };
			String url = AppUtils.siteUrl + "property/index.php/Register/"+"getVerify";
			new PostRequest(
					200, RegisterActivity.this, url,
					pairs, new ResultCallback() {

						@Override
						public void callback(String response) {
							try {
								JSONObject obj = new JSONObject(response);
								if(obj.getBoolean("done")){
									// The first countdown tick runs one second after the server
									// confirms.
									handler.postDelayed(runnable, 1000);
								}
								else{
									getPhoneCode.setClickable(true);
									Toast.makeText(RegisterActivity.this, obj.getString("msg"),0).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}	
					});
		}
	}
	Handler handler = new Handler();
	/**
	 * Each run either shows "N seconds before resend" in the hint, decrements time and reposts
	 * itself one second later, or, at 0, restores the hint, the background and clickability.
	 * Starting from 60, the hints go 60 down to 1, then the reset runs on the 61st tick.
	 */
	Runnable runnable = new Runnable(){
		@Override
	    public void run() {
	         if(time==0){
	        	 time = 60;
	        	getPhoneCode.setClickable(true);
	        	phone_code_et.setHint("请输入验证码");  
	        	getPhoneCode.setBackgroundResource(R.drawable.button_get_code);
	        	// Clears any tick still queued so the countdown stops here.
	        	handler.removeCallbacks(runnable);  
	         }
	         else{
	        	 phone_code_et.setHint(time+"秒后可重新发送");  
	        	 getPhoneCode.setClickable(false);
		        getPhoneCode.setBackgroundResource(R.drawable.button_get_code_no);
		        time --;  
		        //每秒执行一次runnable.  
		        handler.postDelayed(runnable, 1000);  
	         }
	    }
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful pick stores the ids and sets the marker text the submit check compares
		// against.
		if (resultCode == RESULT_OK) {
			plot_id_select = data.getStringExtra("plot_id");
			parent_id_select = data.getStringExtra("doorplate_id");
			city.setText("设置成功");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
