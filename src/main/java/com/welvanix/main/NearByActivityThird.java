/*
 * Hosts a WebView that loads a server page carrying the user's access token, and bridges it to
 * native screens. The page can call showDialog through the "jijiegold" JavaScript interface. That
 * fetches store categories, shows them in a full-width ShopDialog, and opens NearbyCategory for
 * the chosen one. MyWebViewClient shows a loading dialog for each in-page navigation and dismisses
 * it when the page finishes or fails. Pressing back twice within two seconds ends the whole
 * process.
 */
package com.welvanix.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.welvanix.gold.R;
import com.welvanix.nearby.NearbyCategory;
import com.welvanix.push.WelvanixApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.GetRequest;
import unnamed.ResultCallback;
import unnamed.ShopDialog;
import unnamed.ShopItem2;

public class NearByActivityThird extends Activity
{
	/**
	 * Cleared in onDestroy only while it still points at this activity, so a newer instance that
	 * has already replaced it is not wiped.
	 */
	public static NearByActivityThird instance = null;
	private View root;
	private WebView webView = null;
	private String jumpUrl = "";
	private int count = 0;
	
    /**
     * Time of the last back press that showed the toast; starting at 0 makes the first press
     * always show the toast.
     */
    private long exitTime = 0;
    private String isClick;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		root = LayoutInflater.from(this).inflate(
				R.layout.nearby_main_third_new, null);
		setContentView(root);
		
		instance = this;
		
		init();
	}
	
	public void init()
	{
		webView = (WebView)findViewById(R.id.wv);
		initializeWebView();
		
		// JavaScript must be on for the page to reach the bridge; on current Android only methods
		// marked @JavascriptInterface are exposed to the page.
		webView.getSettings().setJavaScriptEnabled(true);

		webView.getSettings().setBuiltInZoomControls(true);
		webView.requestFocus();
		webView.addJavascriptInterface(new JavaScriptInterface(), "jijiegold");
		// The token from WelvanixApplication is appended as the accessToken query parameter.
		String url = "https://www.shop.example/property/PropertyRecharge/fruit?accessToken=" + WelvanixApplication.getInstance().getToken();
		webView.loadUrl(url);
		
		MyWebViewClient myWebViewClient = new MyWebViewClient();
		webView.setWebViewClient(myWebViewClient);
		MyWebChromeClient webChromeClient = new MyWebChromeClient();
		webView.setWebChromeClient(webChromeClient);
		
	}
	
	class MyWebChromeClient extends WebChromeClient
	{
		@Override  
		public void onReceivedTitle(WebView view, String title)
		{  
			super.onReceivedTitle(view, title);
		}  
	}
	
	class MyWebViewClient extends WebViewClient
	{

		@Override
		public void onPageFinished(WebView view, String url)
		{
			AppUtils.dismissLoadingDialog();
		}

		@Override
		public void onLoadResource(WebView view, String url)
		{
			super.onLoadResource(view, url);
			
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl)
		{
			super.onReceivedError(view, errorCode, description, failingUrl);
			AppUtils.showToast(NearByActivityThird.this, "加载失败！");
			AppUtils.dismissLoadingDialog();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Keeps navigation inside this WebView and raises a loading dialog, which
			// onPageFinished or onReceivedError later dismisses.
			view.loadUrl(url);
			AppUtils.showLoadingDialog(NearByActivityThird.this, "正在加载...");
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onReceivedHttpAuthRequest(WebView view,
				HttpAuthHandler handler, String host, String realm)
		{
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
		}
		
		
	}
	
	class JavaScriptInterface
    {
		/**
		 * Called by page script on a WebView background thread, not the UI thread.
		 */
		@JavascriptInterface
		public void showDialog()
		{
			//展示dialog
			AppUtils.showLoadingDialog(NearByActivityThird.this, "正在获取数据...");
			// Expects a JSON object whose "cates" array holds objects with cate_name, cate_image
			// (a path joined to the site base) and cate_id.
			new GetRequest(NearByActivityThird.this, "http://www.shop.example/property/index.php/PropertyAroundStore", new ResultCallback()
			{
				
				@Override
				public void callback(String result)
				{
					Log.e("NearByActivityThird", result);
					 List<ShopItem2> listviewData= new ArrayList<ShopItem2>();
					try
					{
						JSONObject object = new JSONObject(result);
						JSONArray array = object.getJSONArray("cates");
						for(int i = 0 ; i < array.length() ; i++){
							JSONObject tempShop = array.getJSONObject(i);
							// The third argument is the category id; the selection listener reads
							// it back through getLink and sends it as the cate_id extra.
							ShopItem2 shop = new ShopItem2
									(
									tempShop.getString("cate_name"),"http://www.shop.example/padmin"+tempShop.getString("cate_image"),
									tempShop.getString("cate_id")
									
									);
							listviewData.add(shop);
						}
						
						final ShopDialog shopDialog = new ShopDialog( NearByActivityThird.this, R.style.menudialog1, listviewData);
						
						shopDialog.setListener(new ShopDialog.ShopListener()
						{
							
							@Override
							public void shop(ShopItem2 shopTemp)
							{
								Intent intent = new Intent();
								intent.putExtra("cate_id", shopTemp.getLink());
								intent.putExtra("cate_name", shopTemp.getName());
								intent.setClass(NearByActivityThird.this, NearbyCategory.class);
								startActivity(intent);
								shopDialog.dismiss();
							}
						});

						// Removes the decor padding and stretches the dialog to full width before
						// it is shown.
						Window win = shopDialog.getWindow();
						 win.getDecorView().setPadding(0, 0, 0, 0);
						WindowManager.LayoutParams lp = win.getAttributes();  
						lp.width=WindowManager.LayoutParams.MATCH_PARENT;
						lp.height=WindowManager.LayoutParams.WRAP_CONTENT; 
						win.setAttributes(lp);
						
						AppUtils.dismissLoadingDialog();
						shopDialog.show();
					} catch (JSONException e)
					{
						e.printStackTrace();
						AppUtils.dismissLoadingDialog();
						AppUtils.showToast(NearByActivityThird.this, "加载失败！");
					}
					
				}
			});
		}
		
    }
	
	private void initializeWebView()
	{
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy()
	{
		if (instance == this)
		{
			instance = null;
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) // 捕获手机按键按下事件
    { 
		boolean f = true;
        
        // Example: with exitTime at 0, a press at 10000 ms shows the toast and stores 10000. A
        // second press at 11500 ms is 1500 ms later, so the activity finishes; a press at 12500 ms
        // instead would be 2500 ms later and show the toast again. Other keys go to the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN))  // 退出程序二次点击退出
        { 

             if ((System.currentTimeMillis() - exitTime) > 2000)
             { 
                 Toast.makeText(getApplicationContext(), "再按一次退出程序",
                		 Toast.LENGTH_SHORT).show(); 
                 
                 exitTime = System.currentTimeMillis(); 
             } 
             else  
             {
                 this.finish();  
                 
                 // Ends the whole app process, not just this activity.
                 System.exit(0);
                 
                 f = true; 
             } 
       } 
       else  // 否则,将按下的按钮事件传递回Android系统
       { 
              f = super.onKeyDown(keyCode, event); 
       } 

      return f; 
 }
	  
}
