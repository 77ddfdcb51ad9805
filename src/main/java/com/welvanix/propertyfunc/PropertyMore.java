/*
 * Shows the "更多" screen, a grid of categories below a banner image. findViews creates the adapter
 * over an empty list and configures the image loader, then loadData sends a GET handled by
 * MoreCallback. parseData fills that same list, loads the banner and attaches the adapter. Because
 * the adapter holds the list object itself, the items added in parseData are what the grid shows
 * once setAdapter runs.
 */
package com.welvanix.propertyfunc;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvanix.adapters.PropertyMoreAdapter;
import com.welvanix.gold.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.BannerLoadListener;
import unnamed.CategoryItem;
import unnamed.GetRequest;
import unnamed.MessageDialog2;
import unnamed.MoreCallback;
import unnamed.ImageLoadManager;

/*
 * 下一级页面
 */
public class PropertyMore extends Activity implements View.OnClickListener {
	/**
	 * Not static; set in onCreate and used as the Context for the adapter, loader and dialogs.
	 */
	public PropertyMore instance = null;
	public ImageView backButton, nearbyPic = null;
	public GridView grid = null;
	private ArrayList<CategoryItem> categories = null;
	private PropertyMoreAdapter adapter = null;
	private TextView titleText = null;
	/**
	 * Both are filled from the banner object in parseData.
	 */
	private String bannerUrl = "", isClick;
	private ImageLoadManager imageLoader = null;
	DisplayImageOptions displayOptions;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearby_main_third);
		instance = this;
		initViews();
	}

	public void initViews() {
		findViews();
		loadData();
	}

	public void findViews() {
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		backButton.setVisibility(View.VISIBLE);
		nearbyPic = (ImageView) findViewById(R.id.nearby_pic);
		nearbyPic.setOnClickListener(this);
		
		grid = (GridView) findViewById(R.id.grid);
		// Created before the adapter, which wraps this exact list instead of a copy.
		categories = new ArrayList<CategoryItem>();
		
		adapter = new PropertyMoreAdapter(instance, categories);
		
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText("更多");
		
		imageLoader = ImageLoadManager.getInstance();// 获取到图片读取管理类对象
		imageLoader.init(ImageLoaderConfiguration.createDefault(instance));
		// Uses sale_image while loading and on failure, caches in memory and on disk, downsamples
		// by powers of two, decodes as RGB_565 and fades in over 300 ms.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.sale_image).showImageOnFail(R.drawable.sale_image)
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();// 创建配置过得DisplayImageOption对象
	}
	
	public void loadData() {
		String url = AppUtils.siteUrl + "property/index.php/Home/more";
		AppUtils.showLoadingDialog(instance, "正在加载...");
		new GetRequest(instance, url, new MoreCallback(this));

	}
	
	/**
	 * Any JSONException stops parsing, clears the categories added before the failure and shows
	 * an error dialog. The grid is left without an adapter.
	 */
	public void parseData(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			// When done is false, only the server's msg is shown, and the grid and banner stay
			// untouched.
			if(jsonObject.getBoolean("done")==true) {
				JSONObject banner = jsonObject.getJSONObject("banner");
				isClick = banner.getString("is_click");
				bannerUrl = banner.getString("url");
				String imageUrl = banner.getString("image_url");
				JSONArray cates = jsonObject.getJSONArray("cates");
				// Every entry needs all five keys; one missing key jumps to the catch block, which
				// drops the entries already added.
				for(int i=0; i<cates.length(); i++) {
					JSONObject each = cates.getJSONObject(i);
					Boolean is_token = each.getBoolean("is_token"), is_web = each.getBoolean("is_web");
					String name = each.getString("name"), image = each.getString("image"), key = each.getString("key");
					CategoryItem category = new CategoryItem(is_token, is_web, name, image, key);
					categories.add(category);
				}
				// Same rule as the avatar: an image_url under 5 characters falls back to the
				// bundled drawable.
				if(imageUrl.length() < 5) {
					nearbyPic.setImageResource(R.drawable.sale_image);
				} else {
					imageLoader.loadImage(imageUrl, displayOptions, new BannerLoadListener(this));
				}
				// With an empty cates array no adapter is attached, so the grid stays blank.
				if(categories.size() > 0) {
					grid.setAdapter(adapter);
				}
			} else {
				MessageDialog2 dialog = new MessageDialog2(instance, R.style.menudialog, jsonObject.getString("msg").toString());
				dialog.show();
			}
		} catch (JSONException ex) {
			categories.clear();
			MessageDialog2 dialog = new MessageDialog2(instance, R.style.menudialog, "数据解析失败");
			dialog.show();
		}
	}
	
	@Override
	public void onClick(View view) {
		// Only the back view is handled; taps on the banner fall to default.
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
}
