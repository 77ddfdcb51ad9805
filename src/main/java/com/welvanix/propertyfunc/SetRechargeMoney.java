/*
 * Lets a logged-in user type a recharge amount and passes it to the ChargePay screen. onCreate
 * runs loadUserInfo, which binds the views, shows the greeting, reads the token and, if logged in,
 * sends the recharge-info request with a RechargeMsgListener bound to this activity. The static
 * accessors take the activity as an argument so other code can fill in the user id, plot name and
 * text views and reach the pay button. The pay click forwards the user id, amount, plot name and
 * token, then closes this screen.
 */
package com.welvanix.propertyfunc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvanix.gold.R;
import com.welvanix.push.WelvanixApplication;

import unnamed.RechargeMsgListener;
import unnamed.ServerRequest;
import unnamed.AppUtils;

public class SetRechargeMoney extends Activity implements View.OnClickListener{
	private EditText inputEdit = null;
	private Button gotoPayButton = null;
	private Button  backButton = null;
	private TextView payNameText = null;
	private TextView roomNameText = null;
	/**
	 * userId and plotName start empty rather than null, so the extras sent to ChargePay hold empty
	 * strings if nothing sets them first.
	 */
	private String userId = "";
	private String plotName = "";
	private String userName = null;
	private TextView walletText = null;
	private String token = "";
	/*供请求回调读写界面和数据的访问方法*/
	public static Button getGotoPayButton(SetRechargeMoney instance){
		return instance.gotoPayButton;
	}
	public static void setUserId(SetRechargeMoney instance, String userId){
		instance.userId= userId;
	}
	public static void setPlotName(SetRechargeMoney instance, String plotName){
		instance.plotName= plotName;
	}
	public static TextView getRoomNameText(SetRechargeMoney instance){
		return instance.roomNameText;
	}
	public static TextView getWalletText(SetRechargeMoney instance){
		return instance.walletText;
	}
	public static TextView getPayNameText(SetRechargeMoney instance){
		return instance.payNameText;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.property_set_recharge_money);
		loadUserInfo();
	}
	/*加载用户信息；判断登陆状态*/
	public void loadUserInfo(){
		initViews();
		// The pay button starts unclickable; getGotoPayButton is what exposes it to other code.
		gotoPayButton.setClickable(false);
		WelvanixApplication welvanixApplication = (WelvanixApplication)getApplication();
		userName = welvanixApplication.getUser_2().getName();
		payNameText.setText("您好！ " + userName);
		token = welvanixApplication.getToken();
		// finish() does not end this method, so return keeps requestMessage from running when not logged in.
		if(!WelvanixApplication.instance.IsLogin){
			AppUtils.showToast(this, "请先登录！");
			finish();
			return;
		}
		requestMessage();
	}
	/*请求充值页面数据*/
	public void requestMessage(){
		String str = AppUtils.BASE_URL+"property/PropertyRecharge/getMsg";
		new ServerRequest(SetRechargeMoney.this, str,new RechargeMsgListener(SetRechargeMoney.this));
		
	}
	/*初始化Views*/
	public void initViews(){
		backButton = (Button)findViewById(R.id.back);
		inputEdit = (EditText)findViewById(R.id.input);
		gotoPayButton = (Button)findViewById(R.id.gotopay);
		
		backButton.setOnClickListener(this);
		gotoPayButton.setOnClickListener(this);
		
		payNameText = (TextView)findViewById(R.id.pay_name);
		roomNameText = (TextView)findViewById(R.id.room_name);
		walletText = (TextView)findViewById(R.id.wallet);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.gotopay:
			String money = inputEdit.getText().toString();
			// Only empty input is rejected; the text goes out as total_fee without being parsed,
			// so "0" is passed on unchanged.
			if(money.length()>0){
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("user_id", this.userId);
				bundle.putString("total_fee", money);
				bundle.putString("plot_name", this.plotName);
				bundle.putString("accessToken", this.token);
				intent.setClass(SetRechargeMoney.this, ChargePay.class);
				intent.putExtras(bundle);
				startActivity(intent);
				// Closing here means backing out of ChargePay does not return to this screen.
				finish();
			}else{
				AppUtils.showToast(this, "支付不能为空！");
			}
			break;
		default:
			break;
		}
	}
	

}
