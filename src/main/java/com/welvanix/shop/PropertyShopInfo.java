/*
 * Shows the detail screen for the shop passed in the "data" extra. onCreate runs initData, which
 * reads the store id and distance, binds views and image loaders, then shows a loading dialog and
 * starts an HTTP request whose ShopInfoCallback receives this activity. parseShopInfo turns a
 * response into the header fields and appends goods and Q&A rows, loading the logo and portraits
 * from siteUrl-relative paths. Clicks open the map, goods or Q&A screens, the dialer (also logging
 * the call), or a share/review popup. The static instance serves as the Context for image loading,
 * and two static accessors expose private fields to callback classes.
 */
package com.welvanix.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvanix.asynimage.LogoLoader;
import com.welvanix.gold.R;
import com.welvanix.myviews.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.HttpTask;
import unnamed.ImageLoadManager;
import unnamed.MessageDialog2;
import unnamed.ShopData;
import unnamed.ShopDialogCloseListener;
import unnamed.ShopDismissListener;
import unnamed.ShopImageLoadListener;
import unnamed.ShopInfoCallback;
import unnamed.ShopLogoListener;
import unnamed.ShopNoopCallback;
import unnamed.ShopRemarkClickListener;

public class PropertyShopInfo extends Activity implements
		View.OnClickListener {
	/**
	 * Set in onCreate and used as the Context for loading images; cleared in onDestroy. It points
	 * at the most recently created screen.
	 */
	public static PropertyShopInfo instance = null;

	/**
	 * Comes from the launching intent; only its store id and distance are used.
	 */
	private ShopData shopData;
	private TextView titleText = null;
	private ImageButton backButton = null;
	private ImageButton shareButton = null;
	private CircleImageView shopImage = null;
	private TextView storeNameText = null;
	private TextView phoneText = null;
	private ImageView outImage = null;
	private ImageView checkImage = null;
	private TextView numberText = null;
	private TextView descText = null;
	private RelativeLayout addressLayout = null;
	private TextView addressText = null;
	private LinearLayout goodsContainer = null;
	private LinearLayout goodsListLayout = null;
	private LinearLayout qasContainer = null;
	private LinearLayout qasListLayout = null;
	private TextView storeTimeText = null;
	private TextView storeOutText = null;
	private TextView storeRangeText = null;
	private TextView storeAmountText = null;
	private TextView storeFeeText = null;
	private RelativeLayout goodsLayout = null;
	private RelativeLayout qasLayout = null;
	private RelativeLayout phoneLayout = null;
	private RelativeLayout homeLayout = null;
	/**
	 * Appended to both request URLs and passed on to the goods and Q&A screens.
	 */
	private String storeId;
	/**
	 * Not shown on screen; only forwarded to ShopMap.
	 */
	private String distance;
	/**
	 * These stay null until parseShopInfo succeeds, so the map, share or dial actions used earlier
	 * pass null values on.
	 */
	String addressX = null;
	String addressY = null;
	String shopName = null;
	String shopDesc = null;
	String phoneNumber = null;
	String address = null;  
	DisplayImageOptions displayOptions;
	private ImageLoadManager imageLoader = null;
	private LogoLoader logoLoader = null;
	/**
	 * Replaced on each showPopupMenu call and dismissed in onDestroy if it is still showing.
	 */
	public PopupWindow popupWindow;

	// 供回调类访问商家头像控件
	public static CircleImageView getShopImage(PropertyShopInfo info) {
		// Static so that listener classes holding this activity can reach the private image view.
		return info.shopImage;
	}

	// 供回调类访问商家ID
	public static String getStoreId(PropertyShopInfo info) {
		return info.storeId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.property_shop_info_second);
		// Must be set before initData, because bindViews passes instance as the Context to both
		// image loaders.
		instance = this;
		initData();
	}

	@Override
	protected void onDestroy() {
		// A popup still showing when the activity is destroyed would leak its window.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		// Cleared only if it still points here, so destroying an older screen does not wipe a
		// newer screen's reference.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	// 初始化上个页面传过来的值
	public void initData() {
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry a ShopData under "data", or the calls that follow fail.
		shopData = (ShopData) extras.getSerializable("data");
		storeId = shopData.getStoreId();
		distance = shopData.getDistance();
		// The views must be bound before the request starts, so they exist when the response is
		// parsed.
		bindViews();
		requestShopInfo();
	}

	// 获取控件
	public void bindViews() {
		titleText = (TextView) findViewById(R.id.shop_title);
		backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		shareButton = (ImageButton) findViewById(R.id.share);
		shareButton.setOnClickListener(this);
		shopImage = (CircleImageView) findViewById(R.id.shop_image);
		storeNameText = (TextView) findViewById(R.id.store_name);
		numberText = (TextView) findViewById(R.id.number);
		phoneText = (TextView) findViewById(R.id.phone);
		checkImage = (ImageView) findViewById(R.id.check);
		outImage = (ImageView) findViewById(R.id.out);
		descText = (TextView) findViewById(R.id.desc);
		addressLayout = (RelativeLayout) findViewById(R.id.address);
		addressText = (TextView) findViewById(R.id.address_text);
		addressLayout.setOnClickListener(this);
		addressText.setOnClickListener(this);
		goodsContainer = (LinearLayout) findViewById(R.id.goods);
		goodsListLayout = (LinearLayout) findViewById(R.id.goods_linear);
		qasContainer = (LinearLayout) findViewById(R.id.qas);
		qasListLayout = (LinearLayout) findViewById(R.id.qas_linear);
		storeTimeText = (TextView) findViewById(R.id.store_time);
		storeOutText = (TextView) findViewById(R.id.store_out);
		storeRangeText = (TextView) findViewById(R.id.store_range);
		storeAmountText = (TextView) findViewById(R.id.store_amount);
		storeFeeText = (TextView) findViewById(R.id.store_fee);
		homeLayout = (RelativeLayout) findViewById(R.id.home);
		imageLoader = ImageLoadManager.getInstance();
		// The shared loader is initialised with the default configuration every time a screen is
		// created.
		imageLoader.init(ImageLoaderConfiguration.createDefault(instance));
		// The logo uses sale_image while loading and on failure, is cached in memory and on disk,
		// is downsampled by powers of two, decoded as RGB_565 and faded in over 300 ms.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.sale_image).showImageOnFail(R.drawable.sale_image).cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		logoLoader = new LogoLoader(instance);
		phoneLayout = (RelativeLayout) findViewById(R.id.phone_linear);
		phoneLayout.setOnClickListener(this);
		goodsLayout = (RelativeLayout) findViewById(R.id.goods_relative);
		goodsLayout.setOnClickListener(this);
		qasLayout = (RelativeLayout) findViewById(R.id.qas_relative);
		qasLayout.setOnClickListener(this);
	}

	// 获取商家信息
	public void requestShopInfo() {
		// Gives siteUrl + ".../getShopInfo?store_id=" + storeId, with storeId appended as it is.
		String url = AppUtils.siteUrl
				+ "property/index.php/PropertyAroundStore/getShopInfo?store_id="
				+ storeId;
		AppUtils.showLoadingDialog(PropertyShopInfo.this, "正在加载...");
		new HttpTask(this, url, new ShopInfoCallback(this));
	}

	public void parseShopInfo(String response) throws JSONException {
		JSONObject jObj = new JSONObject(response);
		// When "done" is false, the server's "msg" is shown in a dialog and no views change.
		boolean done = jObj.getBoolean("done");
		if (done) {

			// getString throws JSONException for any missing key, so one absent field stops
			// parsing before any view is filled.
			JSONObject store_info = jObj.getJSONObject("store_info");

			shopName = store_info.getString("store_name").toString();
			shopDesc = store_info.getString("store_desc").toString();
			address = store_info.getString("address").toString();
			String startTime = store_info.getString("start_time").toString();
			String endTime = store_info.getString("end_time").toString();
			String isOut = store_info.getString("is_out").toString();
			String outRange = store_info.getString("out_range").toString();
			String outFee = store_info.getString("out_fee").toString();
			String outAmount = store_info.getString("out_amount").toString();
			String logo = store_info.getString("logo").toString();
			String isCheck = store_info.getString("is_check").toString();
			String viewNumber = store_info.getString("view_number").toString();
			String dialNumber = store_info.getString("dialog_number")
					.toString();
			phoneNumber = store_info.getString("phone").toString();
			addressX = store_info.getString("address_x").toString();
			addressY = store_info.getString("address_y").toString();
			titleText.setText(shopName);
			storeNameText.setText(shopName);
			numberText.setText(viewNumber);
			phoneText.setText(dialNumber);
			storeTimeText.setText(startTime + "--" + endTime);
			storeRangeText.setText(outRange + " 米");
			storeAmountText.setText(outAmount + " 元");
			storeFeeText.setText(outFee + " 元");
			// "1" shows "supported" with the icon, and "0" shows "not supported" and hides it. Any
			// other integer leaves the layout's defaults, and non-numeric text throws
			// NumberFormatException.
			if (Integer.parseInt(isOut) == 1) {
				storeOutText.setText("支持");
				outImage.setVisibility(View.VISIBLE);
			} else if (Integer.parseInt(isOut) == 0) {
				storeOutText.setText("不支持");
				outImage.setVisibility(View.GONE);
			}
			// Same 1/0 rule as is_out, applied to the check badge.
			if (Integer.parseInt(isCheck) == 1) {
				checkImage.setVisibility(View.VISIBLE);
			} else if (Integer.parseInt(isCheck) == 0) {
				checkImage.setVisibility(View.GONE);
			}
			descText.setText(shopDesc);
			addressText.setText(address);
			// A trimmed logo shorter than 5 characters counts as missing and gets the default
			// image. For example, "" or "a.pn" fall back, while "a.png" is fetched from siteUrl +
			// logo.
			if (logo.trim().length() < 5) {
				shopImage.setImageResource(R.drawable.sale_image);
			} else {
				imageLoader.loadImage(
						AppUtils.siteUrl + logo,
						displayOptions,
						new ShopLogoListener(this));
			}
			// The section is made visible only inside the loop, so an empty goods array leaves it
			// as laid out. Rows are appended without clearing, so parsing twice would duplicate
			// them.
			if (jObj.getBoolean("is_havegoods")) {
				jObj.getString("goods_number");				
				JSONArray goods = jObj.getJSONArray("goods");
				for (int i = 0; i < goods.length(); i++) {
					JSONObject jsonData = goods.getJSONObject(i);
					String goodsName = jsonData.getString("goods_name");
					String price = jsonData.getString("price");
					
					goodsListLayout.setVisibility(View.VISIBLE);
					goodsContainer.setVisibility(View.VISIBLE);					
					addGoodsItem(goodsContainer, goodsName,price);
				}
			}
			// The Q&A section follows the same pattern: it is shown only when at least one entry
			// exists, and rows are appended.
			if (jObj.getBoolean("is_haveqa")) {
				jObj.getString("qa_number");
				JSONArray qas = jObj.getJSONArray("qas");
				for (int i = 0; i < qas.length(); i++) {
					JSONObject jsonData = qas.getJSONObject(i);
					String userName = jsonData.getString("user_name");
					String portrait = jsonData.getString("portrait");
					String content = jsonData.getString("content");
					String qaTime = jsonData.getString("add_time");					
					qasListLayout.setVisibility(View.VISIBLE);
					qasContainer.setVisibility(View.VISIBLE);					
					addQaItem(qasContainer, userName, portrait, content,qaTime);
				}
			}
		} else {
			new MessageDialog2(this,
					R.style.menudialog, jObj.getString("msg")
							.toString()).show();
		}
	}

	// 分享
	public void share() {
		// Shares "name:desc" as plain text, also as sms_body for SMS apps, through a chooser.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "share");
		intent.putExtra(Intent.EXTRA_TEXT, shopName + ":" + shopDesc);
		intent.putExtra("sms_body", shopName + ":" + shopDesc);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, "分享内容到到："));
	}

	// 显示商家商品
	public void addGoodsItem(LinearLayout layout, String goodsName,
			String price) throws JSONException {

		// Each row is inflated into its own wrapper. The reused list layout gets its tip shown and
		// its delete button hidden, since this screen only displays goods.
		LinearLayout goodsLayout = new LinearLayout(
				this);
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.miao_manager_list, goodsLayout, true);
		TextView txtGoodsName = (TextView) goodsLayout
				.findViewById(R.id.name_text);
		txtGoodsName.setText(goodsName);
		TextView priceTex = (TextView) goodsLayout
				.findViewById(R.id.price_text);
		priceTex.setText(price + " 元");
		TextView tip=(TextView)goodsLayout.findViewById(R.id.tip);
		tip.setVisibility(View.VISIBLE);
		Button delButton=(Button)goodsLayout.findViewById(R.id.manager_del);
		delButton.setVisibility(View.GONE);
		layout.addView(goodsLayout);
	}

	// 显示商家问答
	public void addQaItem(LinearLayout layout, String userName,
			String portrait, String content, String addTime)
			throws JSONException {
		LinearLayout qaLayout = new LinearLayout(
				this);		
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.property_shop_remark_item, qaLayout, true);
		TextView nameText = (TextView) qaLayout.findViewById(R.id.remark_name);
		nameText.setText(userName);
		CircleImageView remarkImage = (CircleImageView) qaLayout
				.findViewById(R.id.remark_image);
		// Same rule as the logo: fewer than 5 characters after trimming uses the default image;
		// otherwise the portrait loads asynchronously into this row's view.
		if (portrait.trim().length() < 5) {
			remarkImage.setImageResource(R.drawable.sale_image);
		} else {
			logoLoader.loadDrawableAsync(AppUtils.siteUrl
					+ portrait, new ShopImageLoadListener(
					this,remarkImage));
		}
		TextView contentText = (TextView) qaLayout
				.findViewById(R.id.remark_content);
		contentText.setText(content);
		TextView timeText = (TextView) qaLayout
				.findViewById(R.id.remark_time);
		// add_time must be an integer string, or Integer.parseInt throws NumberFormatException.
		String dateTime = AppUtils.formatDateTime(Integer
				.parseInt(addTime));
		timeText.setText(dateTime);
		layout.addView(qaLayout);
	}

	// 显示分享到、评论对话框
	public void showPopupMenu() {
		// The menu is inflated fresh each time, and its three shared buttons are relabelled as
		// share, review and cancel.
		LayoutInflater mLayoutInflater = LayoutInflater.from(instance);
		View pop = mLayoutInflater.inflate(R.layout.category_menu, null);
		Button share = (Button) pop.findViewById(R.id.share);
		share.setText("分享给好友");
		share.setOnClickListener(new ShopDialogCloseListener(this));
		Button remark = (Button) pop.findViewById(R.id.save);
		remark.setText("评论该商家");
		remark.setOnClickListener(new ShopRemarkClickListener(this));
		Button cancel = (Button) pop.findViewById(R.id.cancel);
		cancel.setText("取消");
		cancel.setOnClickListener(new ShopDismissListener(this));
		// Any popup still showing is dismissed first, so only one is ever on screen.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		// The popup spans the full width and wraps its height, and is centred over homeLayout. The
		// animation style is set after showing, and update() applies it.
		popupWindow = new PopupWindow(pop,
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(homeLayout, Gravity.CENTER, 0, 0);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.update();

	}

	@Override
	public void onClick(View v) {
		// 跳转页面携带的数据
		Intent postIntent;
		Bundle bundle;
		switch (v.getId()) {
		case R.id.back://返回
			finish();
			break;
		// The address row and the address text open the same map screen with identical extras.
		case R.id.address://显示商家位置
			bundle = new Bundle();
			bundle.putString("x", addressX);
			bundle.putString("y", addressY);
			bundle.putString("store_name", shopName);
			// Both map entries pass "distance".
			bundle.putString("distance", distance);
			postIntent = new Intent();
			postIntent.putExtras(bundle);
			postIntent.setClass(instance,
					ShopMap.class);
			startActivity(postIntent);
			break;
		case R.id.share://分享、评论商家
			showPopupMenu();
			break;
		case R.id.address_text://显示商家位置
			bundle = new Bundle();
			bundle.putString("x", addressX);
			bundle.putString("y", addressY);
			bundle.putString("store_name", shopName);
			bundle.putString("distance", distance);
			postIntent = new Intent();
			postIntent.putExtras(bundle);
			postIntent.setClass(instance,
					ShopMap.class);
			startActivity(postIntent);
			break;
		case R.id.goods_relative://跳转商家商品页面
			bundle = new Bundle();
			bundle.putString("store_id", storeId);
			postIntent = new Intent();
			postIntent.putExtras(bundle);
			postIntent.setClass(instance,
					ShopGoods.class);
			startActivity(postIntent);
			break;
		case R.id.qas_relative://跳转商家问答页面
			bundle = new Bundle();
			bundle.putString("store_id", storeId);
			postIntent = new Intent();
			postIntent.putExtras(bundle);
			postIntent.setClass(instance,
					ShopQas.class);
			startActivity(postIntent);
			break;
		case R.id.phone_linear://拨打商家电话
			// ACTION_DIAL only opens the dialer with the number filled in; it does not place the
			// call.
			Intent callIntent=new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+phoneNumber));
			startActivity(callIntent);
			// The call is logged even if the user leaves the dialer without calling.
			recordCall();
			break;
		default:
			break;
		}

	}

	/**
	 * 记录拨打电话记录
	 */
	public void recordCall() {
		// Reports the dial to the server for this store; the response goes to ShopNoopCallback.
		String url = AppUtils.siteUrl
				+ "property/index.php/PropertyAroundStore/tellog?store_id="
				+ storeId;
		new HttpTask(this, url, new ShopNoopCallback(this));
	}
}
