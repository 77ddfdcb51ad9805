/*
 * Shows the launch screen. A stored background setting may replace the default image with a cached
 * picture, and the image then fades in over two seconds. When the fade ends, a launch counter
 * either opens the welcome screen or, if a network is available, checks for a saved token. A saved
 * token opens the main screen and marks the user as logged in, otherwise the login screen opens.
 * With no network, a dialog is shown and dismissing it closes the screen.
 */
package com.welvanix.main;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.welvanix.gold.R;
import com.welvanix.push.WelvanixApplication;
import com.welvanix.receiver.ConnectionChangeReceiver;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityHelper2;
import unnamed.AppUtils;
import unnamed.FileUtil;
import unnamed.MessageDialog2;
import unnamed.UserInfo;

public class LoadActivity extends Activity {
	NotificationManager notificationManager = null;
	ImageView loadImage;
	Animation animation;
	private UserInfo user_info = null;
	String token = null;
	String name;
	public boolean IsLogin = false;
	private ConnectionChangeReceiver receiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_load);
		loadImage = (ImageView)findViewById(R.id.loadImage);
		loadImage.setBackgroundResource(R.drawable.load_back);
		String str = AppUtils.readFile("startbg.txt", this);
		if(AppUtils.isNetworkAvailable(LoadActivity.this)){
			// Stored text of 5 characters or fewer is treated as having no setting, so the default
			// background stays.
			if(str.length() > 5){
				JSONObject bgObject;
				try {
					bgObject = new JSONObject(str);
					boolean Is_Show = bgObject.getBoolean("Is_Show");
					if(Is_Show){
						String imageUrl = bgObject.getString("url");
						if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
							File file = new File("/mnt/sdcard/welvanix/imagecache/"+FileUtil.urlToFileName(imageUrl));
						    // The cached image is used only if its file exists and is larger than
						    // 100 bytes. If decoding runs out of memory, the default background is
						    // kept.
						    if (file.exists()&& file.length() > 100) {
						    	try{
						    		Bitmap bm = BitmapFactory.decodeFile("/mnt/sdcard/welvanix/imagecache/"+FileUtil.urlToFileName(imageUrl));
						    		BitmapDrawable bitmapDrawable = new BitmapDrawable(bm);
						    		loadImage.setBackgroundDrawable(bitmapDrawable);
						    	}catch(OutOfMemoryError e){
						    	}
						    }
						}
					}
				} catch (JSONException e) {
					// Setting text that does not parse, or that lacks the expected keys, closes
					// the launch screen.
					finish();
				}
				
			}
		}else{
			final MessageDialog2 messageDialog = new MessageDialog2(LoadActivity.this, R.style.menudialog,"请先打开数据连接或WiFi");
			messageDialog.setListener(new MessageDialog2.ReplyListener(){
				@Override
				public void OnItemReplyItem() {
					finish();
					
				}});
			messageDialog.show();
		}
		// The fade runs whether or not a network was found, so onAnimationEnd is always reached.
		animation = new AlphaAnimation(0.1f,1.0f);
		animation.setDuration(2000);
		loadImage.setAnimation(animation);
		animation.setAnimationListener(new MyAnimationListener());	
	}
	

	@Override
	public void onResume() {
		super.onResume();
		ActivityHelper2.onPageResume(this);
	}


	@Override
	public void onPause() {
		super.onPause();
		ActivityHelper2.onPagePause(this);
	}



	
	class MyAnimationListener implements Animation.AnimationListener{
		@Override
		public void onAnimationStart(Animation animation) {
			
		}
		@Override
		public void onAnimationEnd(Animation animation) {
				// A return value of 0 sends the user to the welcome screen whatever the network
				// state. Any other value continues to Login only when a network is available, and
				// with no network nothing happens at this point.
				int counter = AppUtils.incrementCounter("welvanix", LoadActivity.this, true);
				if(counter == 0){
					AppUtils.startActivityWithBundle(LoadActivity.this, null, Welcome.class);
					finish();
				}
				else if (AppUtils.isNetworkAvailable(LoadActivity.this)) {
					Login();
				} 
			
			
		}
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
	}
	
	
 
	
	/**
	 * The token is read from encrypted preferences, and a non-empty value counts as logged in.
	 * Both branches finish this screen so it is not left on the back stack.
	 */
	public void Login() {
		token = AppUtils.loadEncryptedPref("token", this);
		if (token.length() > 0) {
			((WelvanixApplication)getApplication()).setToken(token);
			WelvanixApplication.instance.IsLogin = true;
			Intent startIntent = new Intent();
			startIntent.setClass(LoadActivity.this,Jijiemarket.class);
			startActivity(startIntent);
			overridePendingTransition(R.anim.nothing, R.anim.fade);
			finish();
		} else {
			AppUtils.startActivityWithBundle(LoadActivity.this, null, LoginActivity.class);
			finish();
		}
	}

}
