/*
 * Handles login. A form checks that the user name and password are not empty, then shows a loading
 * dialog and posts them to the login service. Before the request, push tags and an alias are
 * registered from the user name. On a JSON reply with "done" true, the access token is stored in
 * the application and in encrypted preferences, a display name is chosen, and the main screen
 * opens. Other links open registration (which can hand back credentials), the policy page in a
 * browser screen, and password recovery.
 */
package com.welvanix.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvanix.browser.MessageBrowser;
import com.welvanix.gold.R;
import com.welvanix.push.WelvanixApplication;

import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityHelper2;
import unnamed.AppUtils;
import unnamed.PostRequester;
import unnamed.UserInfo;
import unnamed.ResultCallback;
import unnamed.TagCallback;

public class LoginActivity extends Activity implements View.OnClickListener,TagCallback{
	private long exitTime = 0;
	private Button loginbutton = null;
	private EditText name = null;
	private EditText pass = null;
	private Button registerbutton = null;
	private RelativeLayout register = null;
	private RelativeLayout gotommine = null;
	private int type;
	private TextView login_code = null;
	private TextView register_ok = null;
	private TextView login_protocol = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_login);
		init();
	}
	
	public void init(){
		// The user name field is pre-filled from the login info held by the application.
		type = getIntent().getIntExtra("type", 1);
		name = (EditText) findViewById(R.id.login_input_name);
		pass = (EditText) findViewById(R.id.login_input_psw);	
		loginbutton = (Button)findViewById(R.id.login_comfirm_button);
		loginbutton.setOnClickListener(this);
		register_ok = (TextView) findViewById(R.id.register_ok);
		register_ok.setOnClickListener(this);
		login_protocol = (TextView)findViewById(R.id.login_protocol);
		login_protocol.setOnClickListener(this);
		login_code = (TextView)findViewById(R.id.login_code);
		login_code.setOnClickListener(this);
		UserInfo user_info = ((WelvanixApplication)getApplication()).getLogin();
		name.setText(user_info.getTitle());
		
	}
	
    public void dologin(String username,String userpass){
    	
		// Push tags are set when login is attempted, before the server has answered, so they are
		// registered even if the login fails.
		setTag(username);//登陆时设置推送标签
		NameValuePair[] data = { new NameValuePair("username",username),
				new NameValuePair("password", userpass)};
		String url = "https://www.shop.example/property/index.php/Login/do_login";
		new PostRequester(200, LoginActivity.this,
				url, data, new ResultCallback() {
					// The loading dialog shown in onClick is dismissed in every path here: after
					// success, after a rejected login, and after a reply that fails to parse.
					public void callback(String result) {
						try {
							JSONObject object = new JSONObject(result);
							boolean is = object.getBoolean("done");
							if(is){
								String token = object.getString("accessToken");
								WelvanixApplication welvanixApplication = (WelvanixApplication) getApplication();
								welvanixApplication.setToken(token);
								WelvanixApplication.instance.IsLogin = true;
								String username = object.getString("user_name");
								String nickname = object.getString("nick_name");
								UserInfo user_info = welvanixApplication.getData();
								
								
								// A non-empty nickname is used as the display name, and otherwise
								// the user name is used.
								if(!TextUtils.isEmpty(nickname))
								user_info.setBrand(nickname);
								else
								user_info.setBrand(username);
								
								
								welvanixApplication.setUser(user_info);
								// The token is saved to encrypted preferences so that
								// LoadActivity.Login can skip this screen on the next launch.
								AppUtils.saveEncryptedPref("token", token, LoginActivity.this);
								finish();
								AppUtils.startActivityWithBundle(LoginActivity.this, null, Jijiemarket.class);
							}else{
								String str = object.getString("msg").toString();
								AppUtils.showToast(LoginActivity.this, str);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							AppUtils.showToast(LoginActivity.this, "登录失败，请稍后重试");
						}
						AppUtils.dismissLoadingDialog();
					}
                 
				});
    
    }
    
    /**
     * The string is split on commas and each part becomes a tag, with duplicates dropped in
     * first-seen order: "a,b,a" gives {a, b}. The whole unsplit string is used as the alias.
     * Results come back to gotResult.
     */
    private void setTag(String keys) {
	    String[] sArray = keys.split(",");
	    Set<String> tagSet = new LinkedHashSet<String>();
	    for (String sTagItme : sArray) {
	      tagSet.add(sTagItme);
	    }
	    
	    ActivityHelper2.setTags(getApplicationContext(), null, tagSet, this);	//设置推送标签
		ActivityHelper2.setAlias(getApplicationContext(), keys, this);		//设置推送别名
    }
    
    
    @Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Any back key event, down or up, finishes the screen with a slide-out animation and is
		// reported as not handled.
		if (event.getKeyCode()==KeyEvent.KEYCODE_BACK) {	
			finish();
			overridePendingTransition(R.anim.nothing, R.anim.slide_up_out);
			return false;
		}
		return super.dispatchKeyEvent(event);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else { 
				finish();
				overridePendingTransition(R.anim.nothing, R.anim.slide_up_out);
				System.exit(0);
			}
			flag = true ;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag ;
	}

    
    
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// A value of -1 equals Activity.RESULT_OK. Registration, started with request code 1, can
    	// return a user name and password, which are filled into the form.
    	if(resultCode == -1){
			if(data != null){
				name.setText(data.getStringExtra("username"));
				pass.setText(data.getStringExtra("password"));
			}
		}
    	super.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	protected void onResume() {
		super.onResume();	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.login_comfirm_button:
				// The fields are only checked for being non-empty. Whitespace-only input passes
				// this check.
				if(name.getText().toString().length() > 0 && pass.getText().toString().length() > 0 ){
					AppUtils.showLoadingDialog(LoginActivity.this, "正在加载...");
					dologin(name.getText().toString(), pass.getText().toString());
				}else{
					AppUtils.showToast(LoginActivity.this, "输入不能为空！");
				}
				break;
				
			case R.id.register_ok:
				AppUtils.startActivityForResultWithBundle(this, null, RegisterActivity.class,1);
				break;
				
			case R.id.login_protocol:
				Intent it = new Intent();
				it.putExtra("url", "http://www.shop.example/property/index.php/PropertyCommon/ploicy");
				it.setClass(this, MessageBrowser.class);
				startActivity(it);
				break;
			
			case R.id.login_code:
				AppUtils.startActivityWithBundle(this, null, ForgetCode.class);
				break;
			default:
				break;
		}
	}

	@Override
	public void gotResult(int arg0, String arg1, Set<String> arg2) {
		
	}
	
	
	
}
