/*
 * Product detail screen. onCreate sets the layout, publishes the activity in the static instance
 * field, and then loadGoodsData binds views and requests the product named by the good_id extra.
 * The Buy and favorite buttons start disabled and the scroll view starts hidden. parseGoodInfo
 * turns the JSON reply into goods, fills the views and re-enables the buttons. setupImages builds
 * the slide pages and starts auto-sliding on handler. The static getters expose the pager, store
 * image, position view and handler to helper classes.
 */
package com.welvanix.goods;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.welvanix.adapters.HomePageAdapter;
import com.welvanix.asynimage.LogoLoader;
import com.welvanix.gold.R;
import com.welvanix.myviews.SlidePosView;
import com.welvanix.store.SendMsm;
import com.welvanix.store.StoreGood;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.FileUtil;
import unnamed.GetRequester;
import unnamed.GoodInfoAutoSlideTask;
import unnamed.GoodInfoImageListener;
import unnamed.GoodInfoLoadCallback;
import unnamed.GoodInfoPageListener;
import unnamed.GoodsItem;
import unnamed.HomeViews;

/**
 * 商品详细信息
 */

public class GoodInfo extends Activity implements View.OnClickListener {

	/**
	 * Set in parseGoodInfo to a cache path built from the default image's file name. Being static,
	 * it holds the value from the last product parsed.
	 */
	public static String imagePath;
	/**
	 * Holds the most recently created detail activity. GoodInfoSlide reads the goods from it.
	 */
	public static GoodInfo instance = null;
	/**
	 * Stays null until parseGoodInfo succeeds. The consult and store cases in onClick check for
	 * this.
	 */
	public GoodsItem goods;

	private ViewPager imagePager = null;

	private TextView priceView = null;
	private TextView nameView = null;
	private TextView cateView = null;
	private ImageView storeImage = null;
	private Button backButton = null;
	private ImageView storeLogoView = null;
	private TextView storeNameView = null;
	private TextView storeAddView = null;
	private RelativeLayout storeInfoLayout = null;
	private ImageView shareView = null;
	private Button buyButton = null;
	private Button favButton = null;
	private RelativeLayout emptyCartLayout = null;
	private ScrollView scrollView = null;

	private Button consultButton = null;
	private Button gotoStoreButton = null;
	private SlidePosView slidePosView = null;

	/**
	 * pageCount starts at 1 and is replaced by the image count in setupImages. Both fields are
	 * public for use outside the class.
	 */
	public int currentIndex = 0;
	public int pageCount = 1;
	/**
	 * The handler binds to the thread that constructs the activity and runs autoSlideRunnable.
	 */
	private Handler handler = new Handler();

	public static ViewPager getImagePager(GoodInfo activity) {
		return activity.imagePager;
	}

	public static ImageView getStoreImage(GoodInfo activity) {
		return activity.storeImage;
	}

	public static SlidePosView getSlidePosView(GoodInfo activity) {
		return activity.slidePosView;
	}

	public static Handler getHandler(GoodInfo activity) {
		return activity.handler;
	}

	/**
	 * This initializer runs during construction, so the task receives the activity before
	 * onCreate.
	 */
	private Runnable autoSlideRunnable = new GoodInfoAutoSlideTask(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.goodsinfo);
		GoodInfo.instance = this;

		loadGoodsData();
	}

	public void loadGoodsData() {
		bindViews();
		Intent intent = this.getIntent();
		String goodId = intent.getStringExtra("good_id");
		requestGoodInfo(goodId);
	}

	/**
	 * 绑定控件
	 */
	public void bindViews() {
		storeLogoView = (ImageView) findViewById(R.id.store_image);
		storeNameView = (TextView) findViewById(R.id.store_name);
		storeAddView = (TextView) findViewById(R.id.store_add);
		imagePager = (ViewPager) findViewById(R.id.goods_images);
		nameView = (TextView) findViewById(R.id.goodsname);
		priceView = (TextView) findViewById(R.id.price);
		cateView = (TextView) findViewById(R.id.good_cate);
		buyButton = (Button) findViewById(R.id.buy);
		favButton = (Button) findViewById(R.id.sc);
		// Buy and favorite stay disabled until parseGoodInfo completes.
		buyButton.setEnabled(false);
		favButton.setEnabled(false);
		consultButton = (Button) findViewById(R.id.consel);
		gotoStoreButton = (Button) findViewById(R.id.gotostore);
		new Handler();
		shareView = (ImageView) findViewById(R.id.share);
		// storeImage and storeLogoView both refer to the same store_image view.
		storeImage = (ImageView) findViewById(R.id.store_image);
		emptyCartLayout = (RelativeLayout) findViewById(R.id.empty_cart_view);

		scrollView = (ScrollView) findViewById(R.id.regist_scroller);
		// The scroll view stays hidden until product data has been parsed.
		scrollView.setVisibility(View.GONE);

		storeInfoLayout = (RelativeLayout) findViewById(R.id.storeinfo);
		backButton = (Button) findViewById(R.id.back);

		shareView.setOnClickListener(this);
		storeInfoLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		favButton.setOnClickListener(this);
		buyButton.setOnClickListener(this);
		consultButton.setOnClickListener(this);
		gotoStoreButton.setOnClickListener(this);
		imagePager.setOnClickListener(this);

		slidePosView = (SlidePosView) this.findViewById(R.id.slide_pos);
	}

	/**
	 * 根据商品ID請求商品详情信息
	 * 
	 * @param goodsId
	 */
	public void requestGoodInfo(String goodsId) {
		// goodsId is appended unencoded. A missing extra makes the query end in "good_id=null".
		String infoUrl = AppUtils.apiUrl + "Good?good_id=" + goodsId;
		AppUtils.showLoadingDialog(this, "正在加载...");
		new GetRequester(this, infoUrl,
				new GoodInfoLoadCallback(this));
	}

	/**
	 * get throws JSONException when a key is absent. That stops parsing before the scroll view is
	 * shown, so the buttons stay disabled.
	 */
	public void parseGoodInfo(String result) throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		goods = new GoodsItem(jsonObject.get("goods_name").toString(),
				jsonObject.get("goods_id").toString(), jsonObject
						.get("store_id").toString(), jsonObject.get("cate_name")
						.toString(), jsonObject.get("brand").toString(),
				jsonObject.get("default_image").toString(), jsonObject.get(
						"price").toString(), jsonObject
						.get("price_shichang").toString());
		// Each element's image_url is appended to goods in array order.
		JSONArray images = jsonObject.getJSONArray("images");
		for (int k = 0; k < images.length(); k++) {
			JSONObject imgObj = images.getJSONObject(k);
			goods.addImage(imgObj.getString("image_url"));
		}
		setupImages(goods.getImages());

		String store_name = jsonObject.get("store_name").toString();
		String address = jsonObject.get("address").toString();
		String store_logo = jsonObject.get("store_logo").toString();

		scrollView.setVisibility(View.VISIBLE);
		nameView.setText(goods.getName());
		cateView.setText(goods.getCateName());
		// For example, price 12 and market price 20 give "优选价： 12元  市场价：20元".
		priceView.setText("优选价： " + goods.getPrice() + "元" + "  市场价：" + goods.getMarketPrice()
				+ "元");
		// With a default image of "img/pic.jpg", getFileName returns "pic" and the path ends in
		// "imagecache/pic".
		imagePath = "/mnt/sdcard/shopapp/imagecache/" + getFileName(goods.getDefaultImage());
		LogoLoader loader = new LogoLoader(this);
		// The logo loads asynchronously, and GoodInfoImageListener receives the result.
		loader.loadDrawableAsync(AppUtils.siteUrl + store_logo,
				new GoodInfoImageListener(this));
		storeNameView.setText(store_name);
		storeAddView.setText("地址:" + address);

		buyButton.setEnabled(true);
		favButton.setEnabled(true);
	}

	public void setupImages(ArrayList<String> images) {
		ArrayList<View> views = new ArrayList<View>();

		// One slide view is created per image URL, in order.
		for (int i = 0; i < images.size(); i++) {
			View imageView = HomeViews.createSlideView(this, images.get(i)
					.toString());

			views.add(imageView);
		}
		int size = images.size();

		slidePosView.setLineMode();
		slidePosView.setPointSpacing(20);
		// The indicator shows size positions with the first one selected.
		slidePosView.setPosition(size, 0);
		HomePageAdapter hpAdapter = new HomePageAdapter(views);
		imagePager.setAdapter(hpAdapter);

		// Square pager, as wide as the screen
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The cast requires the pager's parent to be a RelativeLayout, or it throws
		// ClassCastException.
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) imagePager
				.getLayoutParams();
		rlp.height = dm.widthPixels;
		rlp.width = dm.widthPixels;
		imagePager.setLayoutParams(rlp);

		imagePager.setOnPageChangeListener(new GoodInfoPageListener(this, size));

		pageCount = images.size();
		// The first auto-slide runs after 1000 ms. Each call to setupImages posts another run.
		handler.postDelayed(autoSlideRunnable, 1000); // 开始Timer

	}

	/**
	 * @功能描述：保存图片文件
	 * @param path
	 * @param data
	 */
	public void saveImageFile(String path, byte[] data) {
		// Write failures are ignored, so the method returns normally whether or not the file was
		// written. fos is closed again in finally after the buffered stream has closed it.
		File file = FileUtil.createFile(path);

		BufferedOutputStream outInput;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			outInput = new BufferedOutputStream(fos);
			outInput.write(data, 0, data.length);
			outInput.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.share:
			try {
				// The share text joins name, price and the goods page URL. A NullPointerException,
				// such as goods still being null, is reported instead of crashing.
				HomeViews
						.showShareMenu(goods.getName() + "只卖" + goods.getPrice()
								+ "元" + "；赶快来看看吧！" + AppUtils.siteUrl
								+ "goods/" + goods.getGoodsId(), this,
								storeNameView, goods, "", emptyCartLayout);
			} catch (NullPointerException e) {
				AppUtils.reportException(instance, e);
			}
			break;
		case R.id.consel:
			// Before the product loads, the click does nothing.
			if (goods == null) {
				break;
			}
			Intent intent = new Intent();
			intent.putExtra("name", storeNameView.getText());
			intent.putExtra("tip", goods.getName());
			intent.setClass(this, SendMsm.class);
			this.startActivity(intent);
			break;
		case R.id.sc:
			HomeViews.collectGoods(this, goods, favButton);
			break;
		// Both IDs fall through to open the store page for the product's store_id.
		case R.id.gotostore:
		case R.id.storeinfo:
			if (goods == null) {
				break;
			}
			Intent storeIntent = new Intent(this, StoreGood.class);
			storeIntent.putExtra("store_id", goods.getStoreId());
			this.startActivity(storeIntent);
			break;
		}
	}

	/**
	 * 销毁
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 获取downURL中的文件名，截取不包含"."的名字
	 * 
	 * @param downUrl
	 * @return
	 */
	public static String getFileName(String downUrl) {
		// Returns the text between the last slash and the last dot, or null if either is absent.
		// The last dot must come after the last slash, since "a.b/c" makes substring throw.
		String fileName = null;

		int startIndex = downUrl.lastIndexOf("/");
		int endIndex = downUrl.lastIndexOf(".");

		if (startIndex != -1 && endIndex != -1)
			fileName = downUrl.substring(startIndex + 1, endIndex);
		return fileName;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 获取页面时长
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 获取页面时长
		StatService.onPause(this);
	}
}
