/*
 * Shows a residential-property home screen: a rotating banner, an unpaid-bill badge, community
 * shortcuts and four product tiles, all filled from one JSON response. onCreate builds the view
 * references, then getData either replays a cached response when offline or fetches a fresh one.
 * detaildata parses the response into the views, the tile URL list, the update check and the user
 * record kept on the application. A Handler loop advances the banner pager; initImages restarts it
 * and onDestroy stops it. Clicks check the network and, for most targets, the application's login
 * flag before opening other screens, and returning from the city picker reloads the data.
 */
package com.welvanix.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvanix.adapters.HomePageAdapter;
import com.welvanix.asynimage.LogoLoader;
import com.welvanix.browser.WelvanixBrowser;
import com.welvanix.gold.R;
import com.welvanix.myviews.CircleImageView;
import com.welvanix.myviews.SlidePosView;
import com.welvanix.propertyfunc.PropertyMessage;
import com.welvanix.propertyfunc.PropertyNews;
import com.welvanix.propertyfunc.PropertyRepair;
import com.welvanix.propertyfunc.PropertyService;
import com.welvanix.propertyfunc.PropertyWordList;
import com.welvanix.propertyfunc.WashActivity;
import com.welvanix.push.WelvanixApplication;
import com.welvanix.updata.UpdateManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityHelper2;
import unnamed.AppUtils;
import unnamed.AutoUpdate;
import unnamed.GetRequest;
import unnamed.GetRequester;
import unnamed.HomeBanner;
import unnamed.HomeItemViews;
import unnamed.ImageDownloader;
import unnamed.ImageDownloader.Callback;
import unnamed.ImageLoadListener2;
import unnamed.UserInfo;
import unnamed.ResultCallback;

public class PropertyActivity extends Activity implements OnClickListener{
	/**
	 * Set in onCreate and used as a context by the image loader, toasts, tile intents and the
	 * update prompt; it keeps pointing at the most recently created instance.
	 */
	public static PropertyActivity instance = null;
	ViewPager vpager = null;
	private ImageView image_pos = null;
	/**
	 * Banner entries from the last parsed response, cleared and refilled in detaildata before
	 * being passed to initImages.
	 */
	private ArrayList<HomeBanner> lunbo = null;
	SlidePosView slide_pos = null;
	/**
	 * Slide count from the last parsed response; the rotation runnable wraps its index at this
	 * count.
	 */
	int pos_number = 0;
	private TextView property_pay_num;
	private boolean is_compter=false;
	private  RelativeLayout property_payment,property_repair;
	private TextView top_relative_shenhe,top_relative_tv;
	private int status=0;
	private LinearLayout main_fruits_1,main_fruits_2,main_fruits_3,main_fruits_4;
	/**
	 * Set from the response; while false, a tile click shows the not-yet-open toast instead of
	 * opening the browser.
	 */
	private boolean fruits_done=false;
	private RelativeLayout property_washing = null;
	private LogoLoader image_Loader = null;
	/**
	 * Tile URLs in tile order, index 0 to 3 matching main_fruits_1 to main_fruits_4; empty until a
	 * response has been parsed.
	 */
	private List<String> lists = new ArrayList<String>();
	private TextView fruits_1_title,fruits_1_price;
	private TextView fruits_2_title,fruits_2_price;
	private TextView fruits_3_title,fruits_3_price;
	private TextView fruits_4_title,fruits_4_price;
	CircleImageView fruits_1_image,fruits_2_image,fruits_3_image,fruits_4_image;
	/**
	 * Banner index advanced by the runnable; it is not reset when slides reload, so the wrap check
	 * in run keeps it in range.
	 */
	int position;
	Handler handler = new Handler();
	 /**
	  * Reposts itself every 2 seconds; initImages removes any pending copy before posting, so one
	  * chain is pending at a time, and onDestroy removes it.
	  */
	 private Runnable runnable = new Runnable() {
         @Override
         public void run() {
             position++;  
             // Wraps the rotation index back to 0 after the last slide. With 3 slides the pages
             // run 1, 2, 0, 1, and so on. With 0 slides the index stays at 0.
             if (position >= pos_number) {
                 position = 0;
             } 
             vpager.setCurrentItem(position);
             handler.postDelayed(this, 2000);
         }
     };
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_property_third);
		instance = this;
		init();
	}
	private RelativeLayout property_msg = null;
	private RelativeLayout property_word = null;
	private RelativeLayout property_new;
	private RelativeLayout surround_service = null;
	private String android_version ="";
	private BroadcastReceiver msgReceiver;
	public void init() {
		
		// findview must run before getData: detaildata writes into these views and compares the
		// server version against android_version, which findview fills.
		findview();
		ActivityHelper2.setEnabled(true);
		ActivityHelper2.attach(this);
		getData();
		
		// 检测升级
		if(AppUtils.isNetworkAvailable(this)){
			new AutoUpdate(this, 0.0);
		}

		// 统计应用次数
		AppUtils.incrementCounter("welvanix",this,true);
		//下载起始路径
		download_startbg();
		// Registered here and unregistered in onDestroy; the two calls must stay paired, because
		// unregisterReceiver throws for a receiver that is not registered.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.welvanix.main.PROPERTY_MSG");
		registerReceiver(msgReceiver = new BroadcastReceiver() {
					public void onReceive(Context context, Intent intent) {
						
							if(intent.getAction().equals("com.welvanix.main.PROPERTY_MSG"))
							{
							}
						}
					}, filter);
	}

	public void findview() {
		// 首页 广告栏展示
		vpager = (ViewPager)findViewById(R.id.vPager);
		image_pos = (ImageView)findViewById(R.id.image_pos);
		lunbo = new ArrayList<HomeBanner>();
		property_pay_num = (TextView)findViewById(R.id.property_pay_num);
		top_relative_shenhe = (TextView)findViewById(R.id.top_relative_shenhe);
		top_relative_tv=(TextView)findViewById(R.id.top_relative_tv);
		top_relative_tv.setOnClickListener(this);
		// 缴费
		property_payment = (RelativeLayout)findViewById(R.id.property_payment);
		property_payment.setOnClickListener(this);
		// 报修
		property_repair = (RelativeLayout)findViewById(R.id.property_repair);
		property_repair.setOnClickListener(this);
		//洗车
		property_washing = (RelativeLayout)findViewById(R.id.property_washing);
		property_washing.setOnClickListener(this);
		// 物业消息
		property_msg = (RelativeLayout)findViewById(R.id.property_msg);
		property_msg.setOnClickListener(this);
		//物业新闻
		property_new = (RelativeLayout)findViewById(R.id.property_new);
		property_new.setOnClickListener(this);
		// 物业寄语
		surround_service=(RelativeLayout)findViewById(R.id.surround_service);
		property_word = (RelativeLayout)findViewById(R.id.property_word);
		surround_service.setOnClickListener(this);
		property_word.setOnClickListener(this);
		android_version = getVersion();
		slide_pos = (SlidePosView)findViewById(R.id.slide_pos);
		main_fruits_1=(LinearLayout)findViewById(R.id.main_fruits_1);
		main_fruits_1.setOnClickListener(this);
		main_fruits_2=(LinearLayout)findViewById(R.id.main_fruits_2);
		main_fruits_2.setOnClickListener(this);
		main_fruits_3=(LinearLayout)findViewById(R.id.main_fruits_3);
		main_fruits_3.setOnClickListener(this);
		main_fruits_4=(LinearLayout)findViewById(R.id.main_fruits_4);
		main_fruits_4.setOnClickListener(this);
		// Created after onCreate has set instance, since the loader takes instance as its context.
		image_Loader=new LogoLoader(instance);
		
		fruits_1_title=(TextView)findViewById(R.id.main_fruits_1_title);
		fruits_1_price=(TextView)findViewById(R.id.main_fruits_1_price);
		fruits_1_image=(CircleImageView)findViewById(R.id.main_fruits_1_image);
		
		fruits_2_title=(TextView)findViewById(R.id.main_fruits_2_title);
		fruits_2_price=(TextView)findViewById(R.id.main_fruits_2_price);
		fruits_2_image=(CircleImageView)findViewById(R.id.main_fruits_2_image);
		
		fruits_3_title=(TextView)findViewById(R.id.main_fruits_3_title);
		fruits_3_price=(TextView)findViewById(R.id.main_fruits_3_price);
		fruits_3_image=(CircleImageView)findViewById(R.id.main_fruits_3_image);
		
		fruits_4_title=(TextView)findViewById(R.id.main_fruits_4_title);
		fruits_4_price=(TextView)findViewById(R.id.main_fruits_4_price);
		fruits_4_image=(CircleImageView)findViewById(R.id.main_fruits_4_image);
	}

	/**
	 * Returns the installed versionName, or a fixed unknown-version text if the package lookup
	 * throws; detaildata compares the server's android version against this value.
	 */
	private String getVersion() {
		String version = "";
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			version = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			version = "版本号未知";
		}
		return version;
	}

	/**
	 * When offline with a non-empty cache under "property", the cache is parsed and the method
	 * returns without a request; a parse failure is reported and also returns.
	 */
	public void getData() {
		AppUtils.showLoadingDialog(this, "正在加载...");
		if(!AppUtils.isNetworkAvailable(this)){
		String cacheString=AppUtils.getCache("property");
		if(cacheString.length()>0){
			try {
				detaildata(cacheString);
				AppUtils.dismissLoadingDialog();
				return;
			} catch (JSONException e) {
				AppUtils.reportException(this, e);
				AppUtils.dismissLoadingDialog();
				return;
			}
		}else{
			setContentView(R.layout.nonet);
			AppUtils.dismissLoadingDialog();
		}
		}
		
		String URL = AppUtils.siteUrl + "property/index.php/Home/home15";
		// The loading dialog is dismissed only after a successful parse; on JSONException the
		// error is reported instead.
		new GetRequest(this, URL, new ResultCallback() {

			@Override
			public void callback(String result) {
				try {
					detaildata(result);
					AppUtils.dismissLoadingDialog();
				} catch (JSONException e) {
					AppUtils.reportException(PropertyActivity.this, e);
				}
			}
		});
	}

	/**
	 * Throws JSONException when a required key is missing or fruits has fewer than four entries;
	 * views updated before the failing key keep their new values. When done is false, only the
	 * server's msg is shown.
	 */
	public void detaildata(String result) throws JSONException {
			JSONObject json = new JSONObject(result);
			if (json.getBoolean("done")) {
				// Any status other than 1 shows top_relative_shenhe; status 1 hides it.
				if(json.getInt("status")!=1){
					top_relative_shenhe.setVisibility(View.VISIBLE);
				} else {
					top_relative_shenhe.setVisibility(View.GONE);
				}
				
				 // Read before the tiles are filled, so a later failure can leave fruits_done set
				 // while lists still holds the previous URLs.
				 fruits_done=json.getBoolean("fruits_done");
				
				top_relative_tv.setText(json.getString("plot_name"));
				// The badge is shown when there are unpaid bills and hidden when there are none.
				if (json.getInt("unpaidNum") > 0) {
					property_pay_num.setText(json.getInt("unpaidNum") + "");
					property_pay_num.setVisibility(View.VISIBLE);
				} else {
					property_pay_num.setVisibility(View.GONE);
				}

				// Only the first four entries are used; extra entries are ignored, and fewer than
				// four makes get throw.
				JSONArray fruits=json.getJSONArray("fruits");
				JSONObject fruit_one= (JSONObject)fruits.get(0);
				JSONObject fruit_two= (JSONObject)fruits.get(1);
				JSONObject fruit_three= (JSONObject)fruits.get(2);
				JSONObject fruit_four= (JSONObject)fruits.get(3);
				// Cleared before refilling so repeated loads keep exactly four URLs aligned with
				// the tile indexes used in onClick.
				lists.clear();
				lists.add(fruit_one.getString("url"));
				 lists.add(fruit_two.getString("url"));
				 lists.add(fruit_three.getString("url"));
				 lists.add(fruit_four.getString("url"));
				fruits_1_title.setText(fruit_one.getString("name"));
				fruits_2_title.setText(fruit_two.getString("name"));
				fruits_3_title.setText(fruit_three.getString("name"));
				fruits_4_title.setText(fruit_four.getString("name"));
				
				fruits_1_price.setText(fruit_one.getString("price"));
				fruits_2_price.setText(fruit_two.getString("price"));
				fruits_3_price.setText(fruit_three.getString("price"));
				fruits_4_price.setText(fruit_four.getString("price"));
				
				
				// 异步加载图片
				image_Loader.loadDrawableAsync(
						fruit_one.getString("image_m"),
						new ImageLoadListener2() {

							@SuppressWarnings("deprecation")
							@Override
							public void imageLoaded(Drawable logoDrawable,
									String logo) {
								fruits_1_image.setImageDrawable(logoDrawable);
							}
						});
				
				// Each request has its own listener bound to one image view, so images can arrive
				// in any order without landing on the wrong tile.
				image_Loader.loadDrawableAsync(
						fruit_two.getString("image_m"),
						new ImageLoadListener2() {

							@SuppressWarnings("deprecation")
							@Override
							public void imageLoaded(Drawable logoDrawable,
									String logo) {
								fruits_2_image.setImageDrawable(logoDrawable);
							}
						});
				image_Loader.loadDrawableAsync(
						fruit_three.getString("image_m"),
						new ImageLoadListener2() {

							@SuppressWarnings("deprecation")
							@Override
							public void imageLoaded(Drawable logoDrawable,
									String logo) {
								fruits_3_image.setImageDrawable(logoDrawable);
							}
						});
				
				image_Loader.loadDrawableAsync(
						fruit_four.getString("image_m"),
						new ImageLoadListener2() {

							@SuppressWarnings("deprecation")
							@Override
							public void imageLoaded(Drawable logoDrawable,
									String logo) {
								fruits_4_image.setImageDrawable(logoDrawable);
							}
						});
				json.getString("unpaidNum");

				// Only image, title and url come from each slide object; the other HomeBanner
				// arguments are the fixed strings shown.
				JSONArray slides = json.getJSONArray("slides");
				lunbo.clear();
				for (int i = 0; i < slides.length(); i++) {
					JSONObject slid = slides.getJSONObject(i);
					HomeBanner wc = new HomeBanner("1", slid.getString("image"),
							slid.getString("title"), "1", slid.getString("url"));
					lunbo.add(wc);
				}
				// Set before initImages so the restarted rotation wraps at the new slide count.
				pos_number = slides.length();
				initImages(lunbo);
				JSONObject version = json.getJSONObject("version");
				String android = version.getString("android");
				String android_url = version.getString("android_url");
				// Versions are compared part by part, as MoreActivity does.
				if (MoreActivity.isNewerVersion(android, android_version)) {
					// A newer server version with an empty URL only shows the no-update toast;
					// otherwise UpdateManager prompts with the download URL.
					if (TextUtils.isEmpty(android_url)) {
						AppUtils.showToast(instance, "暂无更新!");
					} else {
						UpdateManager um = new UpdateManager(PropertyActivity.instance);
						um.promptUpdate(android_url);
					}
				}
				
				// The user id is stored on the application, and the display name is nick_name when
				// non-empty, else user_name; for nick_name "" and user_name "u100" the brand
				// becomes "u100".
				JSONObject user=json.getJSONObject("user_info");
				String user_name=user.getString("user_name");
				String nick_name=user.getString("nick_name");
				WelvanixApplication jj_application=(WelvanixApplication)getApplication();
				jj_application.setUserId(user.getString("user_id"));
				UserInfo pro_detail=jj_application.getData();
				if(!TextUtils.isEmpty(nick_name))
					 pro_detail.setBrand(nick_name);
				else
					pro_detail.setBrand(user_name);
				jj_application.setUser(pro_detail);
			} else {
				AppUtils.showToast(this, json.getString("msg"));
			}
		
	}
	/**
	 * 初始化图片
	 * */
	public void initImages(ArrayList<HomeBanner> lunbo) {
		// Rebuilds every slide view and a new adapter on each call, so a reload replaces the slide
		// set rather than appending to it.
		ArrayList<View> viewlist = new ArrayList<View>();
		for (int i = 0; i < lunbo.size(); i++) {
			viewlist.add(HomeItemViews.createItemView(this, lunbo.get(i)));
		}
		// Captured as final for the page listener so the indicator uses the count of this slide
		// set.
		final int size = lunbo.size();
		slide_pos.setLineMode();
		slide_pos.setPointSpacing((int) (70));
		slide_pos.setPosition(size, 0);
		vpager.setAdapter(new HomePageAdapter(viewlist));
		// Removing before posting keeps a single rotation chain; the first advance comes after 1
		// second and later ones every 2 seconds.
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 1000);
		// Keeps the indicator in step with both automatic and swiped page changes.
		vpager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int pos) {
				slide_pos.setPosition(size, pos);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	public void onClick(View arg0) {
			
		// The network check runs before every target, including the payment screen, which is the
		// one target that skips the login check.
		if(!AppUtils.isNetworkAvailable(this)){
			AppUtils.showToast(this, "网络错误，请检查后重试");
			return;
		}
		// Read once per click from the application's login flag; every branch except payment shows
		// the login toast when it is false.
		boolean islogin=WelvanixApplication.instance.IsLogin;
		Intent intent;
		switch (arg0.getId()) {
		// Opens the city picker with change=true under request code 2; onActivityResult reloads
		// the data for that code.
		case R.id.top_relative_tv:
			if(islogin){
			 intent = new Intent(this, ChooseCityActivity.class);
			 intent.putExtra("change", true);
			 startActivityForResult(intent, 2);}
			else
			{
				AppUtils.showToast(instance, "您还没有登录，请先登录！");
			}
			break;
			
		case R.id.property_msg:
			if(islogin)
				AppUtils.startActivityWithBundle(
					PropertyActivity.this,
					null,
					PropertyMessage.class);
				else
				{
					AppUtils.showToast(instance, "您还没有登录，请先登录！");
				}
			break;
		case R.id.property_word:
			if(islogin)
				AppUtils.startActivityWithBundle(
					PropertyActivity.this,
					null,
					PropertyWordList.class);
			else{AppUtils.showToast(instance, "您还没有登录，请先登录！");}
			break;
		case R.id.surround_service:
			if(islogin)
				AppUtils.startActivityWithBundle(
					PropertyActivity.this,
					null,
					PropertyService.class);
			else{AppUtils.showToast(instance, "您还没有登录，请先登录！");}
			break;
		case R.id.property_repair:
			if(islogin)
				AppUtils.startActivityWithBundle(
					PropertyActivity.this,
					null,
					PropertyRepair.class);
				else
				{
					AppUtils.showToast(instance, "您还没有登录，请先登录！");
				}
			break;
		case R.id.property_washing:
			if(islogin)
				AppUtils.startActivityWithBundle(
					PropertyActivity.this,
					null,
					WashActivity.class);
				else
				{
					AppUtils.showToast(instance, "您还没有登录，请先登录！");
				}
			break;
		case R.id.property_payment:
			Intent payment = new Intent(PropertyActivity.this,
					PayMentActivity.class);
			startActivity(payment);
			break;
		case R.id.property_new:
			if(islogin){
				Intent temp = new Intent(PropertyActivity.this,
						PropertyNews.class);
				startActivity(temp);
				break;
				}else
				{
					AppUtils.showToast(instance, "您还没有登录，请先登录！");
				}
			break;
		// A tile needs both login and fruits_done; tile N opens the browser with lists entry N-1,
		// so the first tile uses index 0.
		case R.id.main_fruits_1:
			if(islogin){
				if(fruits_done){
				Intent firuts1=new Intent();
				firuts1.putExtra("url", lists.get(0));
				firuts1.setClass(PropertyActivity.instance, WelvanixBrowser.class);
				startActivity(firuts1);}
				else
					Toast.makeText(this, "尚未开通，敬请期待！", Toast.LENGTH_LONG).show();;
			}else
			{AppUtils.showToast(instance, "您还没有登录，请先登录！");}
			break;
		case R.id.main_fruits_2:
			if(islogin)
				{
				if(fruits_done){
				Intent firuts1=new Intent();
				firuts1.putExtra("url", lists.get(1));
				firuts1.setClass(PropertyActivity.instance, WelvanixBrowser.class);
				startActivity(firuts1);}
				else
					Toast.makeText(this, "尚未开通，敬请期待！", Toast.LENGTH_LONG).show();;
				}else
			{AppUtils.showToast(instance, "您还没有登录，请先登录！");}
			break;
		case R.id.main_fruits_3:
			if(islogin)
			{
			if(fruits_done){
			Intent firuts1=new Intent();
			firuts1.putExtra("url", lists.get(2));
			firuts1.setClass(PropertyActivity.instance, WelvanixBrowser.class);
			startActivity(firuts1);}
			else
				Toast.makeText(this, "尚未开通，敬请期待！", Toast.LENGTH_LONG).show();;
			}else
		{AppUtils.showToast(instance, "您还没有登录，请先登录！");}
			break;
		case R.id.main_fruits_4:
			if(islogin)
			{
			if(fruits_done){
			Intent firuts1=new Intent();
			firuts1.putExtra("url", lists.get(3));
			firuts1.setClass(PropertyActivity.instance, WelvanixBrowser.class);
			startActivity(firuts1);}
			else
				Toast.makeText(this, "尚未开通，敬请期待！", Toast.LENGTH_LONG).show();;
			}else
		{AppUtils.showToast(instance, "您还没有登录，请先登录！");}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		// Stops the rotation so the handler no longer touches the pager after destroy, then
		// unregisters the receiver registered in init.
		handler.removeCallbacks(runnable);
		unregisterReceiver(msgReceiver);
		super.onDestroy();
	}
	public void download_startbg(){

		// The raw response is written to startbg.txt before it is parsed, so the file is saved
		// even when the JSON fails to parse; the image at its url is then downloaded.
		String url = AppUtils.apiUrl + "Config/getStart";
		new GetRequester(this, url, new ResultCallback() {
			@Override
			public void callback(String result) {
				AppUtils.writeFile("startbg.txt", result, PropertyActivity.this);
				JSONObject json;
				try {
					json = new JSONObject(result);
					String imageUrl = json.getString("url");
					ImageDownloader d = new ImageDownloader();
					d.loadImage(imageUrl, new Callback() {
						public void imageLoaded(Drawable d, String url) {
							
						}
					});
				} catch (JSONException e) {
					AppUtils.reportException(PropertyActivity.this, e);
				}
				
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Either condition triggers a reload: any RESULT_OK, or request code 2 from the city
		// picker whatever its result, so request 2 with RESULT_CANCELED still calls getData.
		if (resultCode == RESULT_OK || requestCode == 2) {
			getData();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
}
