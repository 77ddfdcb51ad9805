/*
 * Shows an app settings screen and checks for updates. onCreate lays out the screen, wires each
 * row to onClick and reads the installed version name. It then asks the server for the latest
 * Android version and download address, which detaildata stores in fields. When the update row is
 * tapped, onClick compares the two versions with isNewerVersion and hands the download address to
 * UpdateManager. Other rows open web pages in MessageBrowser, open MyFeedback, or confirm a phone
 * call, and a nested thread can empty image cache folders on external storage.
 */
package com.welvanix.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.welvanix.browser.MessageBrowser;
import com.welvanix.gold.R;
import com.welvanix.mine.MyFeedback;
import com.welvanix.updata.UpdateManager;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.GetRequest;
import unnamed.ResultCallback;
import unnamed.ShareWeiboDialog;

public class MoreActivity extends Activity implements View.OnClickListener
{
	
	/**
	 * Set in onCreate before getdata runs, because getdata, its callback and several click
	 * branches pass this static reference as their Context.
	 */
	public static MoreActivity instance = null;
	
	private ImageButton back = null;
	private RelativeLayout aboutButton = null;
	private RelativeLayout feedButton = null;
	private RelativeLayout updateButton = null;
	private RelativeLayout protocolButton = null;
	private RelativeLayout telButton = null;
	private ShareWeiboDialog.ConfirmListener listener = null;
	/**
	 * Filled by findview through getVersion; it is the right-hand side of the comparison in
	 * isNewerVersion.
	 */
	private String currentVersion = null;
	
	/**
	 * Stays null until the server reply has been parsed; the update branch of onClick treats null
	 * as "already latest".
	 */
	private String latestVersion;
	
	private String downloadUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_more_second);
		// Must come before getdata, which reads instance rather than this.
		instance = this;
	
		mHandler = new Handler();
		findview();
		getdata();
		
	}

	public void findview()
	{
		feedButton = (RelativeLayout) findViewById(R.id.more_page_feed);

		aboutButton = (RelativeLayout) findViewById(R.id.more_page_about);
		updateButton = (RelativeLayout) findViewById(R.id.more_page_update);
		protocolButton = (RelativeLayout) findViewById(R.id.more_page_protocal);
		telButton = (RelativeLayout) findViewById(R.id.more_page_tel);

		updateButton.setOnClickListener(this);
		feedButton.setOnClickListener(this);
		aboutButton.setOnClickListener(this);
		protocolButton.setOnClickListener(this);
		telButton.setOnClickListener(this);
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(this);
		currentVersion = getVersion();
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
	
	/**
	 * Returns the text after the last slash, e.g. "a/b/c.apk" gives "c.apk"; with no slash
	 * lastIndexOf is -1, so +1 gives 0 and the whole string comes back.
	 */
	public static String getFileName(String pathandname){   
		return pathandname.substring(pathandname.lastIndexOf("/")+1);   
    }
		
	public void writeFile(String fileName, String writestr) {
		this.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		// Despite the name, the string is stored through Jijiemarket.instance.db under fileName as
		// the key, not written to a file.
		Jijiemarket.instance.db.saveValue(fileName, writestr);
	}
	
	/**
	 * True only when an active network exists and reports itself available; with no active network
	 * the result is false.
	 */
	private boolean checkNetWorkStatus() {
		boolean result;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);  
		cm.getActiveNetworkInfo();  
		if (cm.getActiveNetworkInfo() != null) {  
			result = cm.getActiveNetworkInfo().isAvailable();  
		} else {  
			result = false;  
		}  

		return result;  
	}  

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	/**
	 * With no network the whole screen is swapped for the nonet layout and no request is made;
	 * otherwise a loading dialog stays up until the callback has parsed the reply.
	 */
	public void getdata(){
		if(!AppUtils.isNetworkAvailable(MoreActivity.instance)){
			setContentView(R.layout.nonet);
			return;
		}
		String url=AppUtils.siteUrl+"property" + "/index.php/Home/checkVersion";
		AppUtils.showLoadingDialog(MoreActivity.instance,"正在加载...");
		new GetRequest(MoreActivity.instance,url,new ResultCallback() {
			
			@Override
			public void callback(String result) {
		        detaildata(result);
		        AppUtils.dismissLoadingDialog(); 
		        
			    }
		    });
	}
	
	/**
	 * Expects a JSON object with string keys "android" and "android_url"; on a JSONException the
	 * fields keep what they already held, so if only "android_url" is missing latestVersion is set
	 * but downloadUrl is not.
	 */
	public void detaildata(String result) {  
        JSONObject jsonObject;  
		try {
			jsonObject = new JSONObject(result);
			latestVersion = jsonObject.getString("android");
			downloadUrl = jsonObject.getString("android_url");

		} catch (JSONException e) {
			e.printStackTrace();
		} 
    }  
	
	private String getVersion()  
	{  
		String versionName;
		try{
			PackageInfo packInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			// Fallback label for an unreadable version; in isNewerVersion it parses to 0, so any
			// latest version with a non-zero part counts as newer.
			versionName = "版本号未知";
		}
        
        return versionName;  
	}  

	public void dialog() {   
		AlertDialog.Builder builder = new AlertDialog.Builder(this);   
		builder.setMessage("确认拨打电话吗？");   
		builder.setTitle("提示");   
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {   
			@Override   
			public void onClick(DialogInterface dialog, int which) {   
				// ACTION_CALL places the call directly instead of opening the dialer, which
				// Android allows only with the CALL_PHONE permission.
				Intent phoneIntent = new Intent(   
						"android.intent.action.CALL", Uri.parse("tel:05550000000"));     
				//启动     
				startActivity(phoneIntent);   
			}   
		});   
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {   
			@Override   
			public void onClick(DialogInterface dialog, int which) {   
				dialog.dismiss();   
			}   
		});   
		builder.create().show();   
	}  
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case  R.id.back:
				finish();
			break;
		case  R.id.more_page_feed:
			Intent feedIntent = new Intent();
			feedIntent.putExtra("url", "http://www.shop.example/property/index.php/PropertyCommon/userHelp");
			feedIntent.putExtra("title", "帮助中心");
			feedIntent.setClass(MoreActivity.this,MessageBrowser.class);
			startActivity(feedIntent);
			break;
		case R.id.more_page_update:
			// Order of checks: network first, then a parsed and strictly newer latestVersion, then
			// a non-empty download address; a tap before the reply arrives shows the "already
			// latest" toast.
			if (this.checkNetWorkStatus()) {
				if (latestVersion != null && isNewerVersion(latestVersion, currentVersion)) {
					if (TextUtils.isEmpty(downloadUrl)){
						AppUtils.showToast(instance,"暂无更新!");
					}else{
						UpdateManager manager=new UpdateManager(MoreActivity.instance);
						//检查软件更新
						manager.promptUpdate(downloadUrl);
					}
				} else {
					AppUtils.showToast(MoreActivity.this, "当前已是最新版本！");
				}
			} else {
				AppUtils.showToast(MoreActivity.this, "网络不可用，请检查后重试...");
			}
			
			break;
		case R.id.more_page_about:
			// Passes a null Bundle, so MyFeedback starts with no extras.
			AppUtils.startActivityWithBundle(instance,null, MyFeedback.class);
			break;	
		case R.id.more_page_protocal: {
			Intent intent1 = new Intent();  
			intent1.putExtra("url","http://www.shop.example/property/index.php/PropertyCommon/ploicy");
			intent1.setClass(MoreActivity.instance,MessageBrowser.class);
			startActivity(intent1);	
			
			break;	
		}
		case R.id.more_page_tel:
			dialog();
			break;
		}	
	}
	
	/**
	 * Deletes the entries directly inside three cache folders under the external storage root,
	 * then sends a message whose handler dismisses the loading dialog. The no-argument Handler
	 * binds to the Looper of the thread that constructs this object, so it must be built on a
	 * thread that has one, such as the main thread.
	 */
	public class delete_thread extends Thread{
		Handler handler = new Handler(){
			@SuppressLint("HandlerLeak")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				AppUtils.dismissLoadingDialog();
			}
		}; 
		@Override
		public synchronized void start() {
			super.start();
		}

		@Override
		public void run() {
			super.run();
			// The message below is sent whether or not storage is mounted, so the loading dialog
			// is dismissed in both cases.
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				File sdcardDir = Environment.getExternalStorageDirectory();
				//判断sd卡是否存在
				//获取SDCard的目录
				try {
					File cacheDirImage = new File(sdcardDir.getCanonicalPath()+"/welvanix/imagecache");	
					if(cacheDirImage != null && cacheDirImage.exists() && cacheDirImage.isDirectory()){      
						File [] fs = cacheDirImage.listFiles();
						for(File f:fs){
							// File.delete removes files and empty subfolders only; non-empty
							// subfolders are left in place.
							f.delete();
						}
					}
					File cacheDirHead = new File(sdcardDir.getCanonicalPath()+"/welvanix/headcache");	
					if(cacheDirHead != null && cacheDirHead.exists() && cacheDirHead.isDirectory()){      
						File [] fs = cacheDirHead.listFiles();
						for(File f:fs){
							f.delete();
						}
					}
					File cacheDirNews = new File(sdcardDir.getCanonicalPath()+"/welvanix/storecache");	
					if(cacheDirNews != null && cacheDirNews.exists() && cacheDirNews.isDirectory()){      
						File [] fs = cacheDirNews.listFiles();
						for(File f:fs){
							f.delete();
						}
					}
					
					
				} catch (IOException e) {
					// An IOException from getCanonicalPath skips any folders not yet cleared, but
					// the dismiss message is still sent.
					AppUtils.reportException(MoreActivity.instance, e);
				}
			}
			
			Message m = handler.obtainMessage();
			m.arg1 = 1;
			handler.sendMessage(m); 
		}
		
	}



	private Handler mHandler;
	
	/**
	 * Compares dot-separated parts as numbers, left to right; missing parts count as 0 and the
	 * first differing part decides. For example "1.10" against "1.9" gives 10 > 9, so true, while
	 * "2.0" against "2" is equal and gives false. A null current becomes "", whose single part
	 * parses to 0.
	 */
	static boolean isNewerVersion(String latest, String current) {
		String[] l = latest.trim().split("\\.");
		String[] c = (current == null ? "" : current.trim()).split("\\.");
		for (int i = 0; i < Math.max(l.length, c.length); i++) {
			long a = i < l.length ? versionPart(l[i]) : 0;
			long b = i < c.length ? versionPart(c[i]) : 0;
			if (a != b) {
				return a > b;
			}
		}
		return false;
	}
	
	private static long versionPart(String s) {
		try {
			// Drops everything from the first non-digit, so "3beta" gives 3. A part with no
			// leading digit, such as "beta", leaves an empty string, and so does a part too long
			// for a long; both throw NumberFormatException and count as 0.
			return Long.parseLong(s.trim().replaceAll("\\D.*", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	
	
}
