/*
 * Runs the store management screen: it loads the current user's store record and shows its review
 * status, residence status, logo, category, dispatch switch and view and dialog counts. onCreate
 * only sets the layout and the static instance. onResume calls refresh, which re-runs initViews
 * and loadStore each time the screen comes to the front, so views are looked up again and
 * listeners re-attached on every resume. handleStoreResponse fills storeInfo and isOut, which the
 * click handlers read and pass to sub-screens as a Serializable "data" extra. Logo changes pass
 * through onActivityResult, where request codes chain cropping into uploadLogo, and the dispatch
 * icon toggles isOut locally before posting it.
 */
package com.welvanix.mine;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvanix.gold.R;
import com.welvanix.miao.MiaoApply;
import com.welvanix.miao.MiaoCategory;
import com.welvanix.miao.MiaoCity;
import com.welvanix.miao.MiaoDispatch;
import com.welvanix.miao.MiaoManager;
import com.welvanix.miao.MiaoMeterial;
import com.welvanix.miao.MiaoTime;
import com.welvanix.myviews.CircleImageView;
import com.welvanix.push.WelvanixApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.FileUtil;
import unnamed.GetRequest;
import unnamed.HttpUploader;
import unnamed.ImageHelper;
import com.welvanix.mine.ImageLoadListener;
import unnamed.ImageLoadManager;
import unnamed.MiaoActionListener;
import unnamed.MiaoCallback;
import unnamed.MiaoConfirmListener;
import unnamed.MiaoDeleteCallback;
import unnamed.MiaoHttpHandler;
import unnamed.MiaoSubmitCallback;
import unnamed.PostRequest;
import unnamed.SelectDialog;
import unnamed.StoreInfo;
import unnamed.UploadParams;

public class MyMiao extends Activity implements View.OnClickListener {

	private RelativeLayout statusLayout;
	private RelativeLayout imageLayout;
	private RelativeLayout meterialLayout;
	private RelativeLayout timeLayout;
	private RelativeLayout dispatchLayout;
	private RelativeLayout applyLayout;
	private RelativeLayout managerLayout;
	private RelativeLayout enterLayout;
	private RelativeLayout categoryLayout;
	private RelativeLayout viewLayout;
	private TextView statusText;
	private TextView enterStatusText;
	private TextView plotNameText;
	private TextView cateNameText;
	private TextView viewNumberText;
	private RelativeLayout dialogLayout = null;
	private TextView dialogNumberText = null;
	/**
	 * onCreate points this at the activity, and many calls below pass it instead of this,
	 * including the image loader configuration and every toast and dialog.
	 */
	public static MyMiao instance = null;
	private CircleImageView storeImage = null;
	private ImageButton backButton = null;
	private Button registerButton = null;
	private int imageWidth = 100;
	private int imageHeight = 100;
	private Boolean imageChanged = false;// 标记是否更换了头像
	private File imageFile = null;
	/**
	 * Stays null until a reply with done true arrives. Taps on material, time, apply and category
	 * pass this null on as the "data" extra, while the dispatch switch checks it first.
	 */
	private StoreInfo storeInfo = null;

	/**
	 * These static accessors let code outside this class read the logo view and read or set
	 * photoPath for a given instance.
	 */
	public static CircleImageView getStoreImage(MyMiao miao) {
		return miao.storeImage;
	}

	public static void setPhotoPath(MyMiao miao, String path) {
		miao.photoPath = path;
	}

	public static String getPhotoPath(MyMiao miao) {
		return miao.photoPath;
	}

	/**
	 * Obtained as a singleton and initialised on every initViews call, so init runs again on each
	 * resume.
	 */
	private ImageLoadManager imageLoader = null;
	/**
	 * Built in initViews, these options drive the logo load in handleStoreResponse.
	 */
	DisplayImageOptions displayOptions;
	private ImageView dispatchStatusImage = null;
	/**
	 * Holds the store's is_out value, "0" or "1", as a string. It is null until the first
	 * successful reply, which is why both dispatch click cases return early on null.
	 */
	private String isOut = null;
	/**
	 * Set from outside through setPhotoPath and read when request code 2 returns, which starts
	 * cropping the file at this path.
	 */
	private String photoPath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_mine_miao);
		instance = this;
	}

	/**
	 * onResume calls this, and onResume also follows onCreate on first show, so this is where the
	 * first load happens as well as each reload.
	 */
	public void refresh() {
		this.initViews();
		this.loadStore();
	}

	public void initViews() {
		this.backButton = (ImageButton) this.findViewById(R.id.back);
		this.backButton.setOnClickListener(this);
		this.statusLayout = (RelativeLayout) this.findViewById(R.id.miao_status);
		this.statusLayout.setOnClickListener(this);
		this.imageLayout = (RelativeLayout) this.findViewById(R.id.miao_image);
		this.imageLayout.setOnClickListener(this);
		this.meterialLayout = (RelativeLayout) this.findViewById(R.id.miao_meterial);
		this.meterialLayout.setOnClickListener(this);
		this.timeLayout = (RelativeLayout) this.findViewById(R.id.miao_time);
		this.timeLayout.setOnClickListener(this);
		this.dispatchLayout = (RelativeLayout) this.findViewById(R.id.miao_dispatch);
		this.dispatchLayout.setOnClickListener(this);
		this.applyLayout = (RelativeLayout) this.findViewById(R.id.miao_apply);
		this.applyLayout.setOnClickListener(this);
		this.managerLayout = (RelativeLayout) this.findViewById(R.id.miao_manager);
		this.managerLayout.setOnClickListener(this);
		this.enterLayout = (RelativeLayout) this.findViewById(R.id.miao_enter);
		this.enterLayout.setOnClickListener(this);
		this.categoryLayout = (RelativeLayout) this.findViewById(R.id.miao_category);
		this.categoryLayout.setOnClickListener(this);
		this.viewLayout = (RelativeLayout) this.findViewById(R.id.miao_view);
		this.viewNumberText = (TextView) this.findViewById(R.id.view_number);
		this.dialogLayout = (RelativeLayout) this.findViewById(R.id.miao_dialog);
		this.dialogNumberText = (TextView) this.findViewById(R.id.dialog_number);
		this.statusText = (TextView) this.findViewById(R.id.status_text);
		this.enterStatusText = (TextView) this.findViewById(R.id.enter_status);
		this.plotNameText = (TextView) this.findViewById(R.id.plot_name);
		this.cateNameText = (TextView) this.findViewById(R.id.cate_name);
		this.storeImage = (CircleImageView) this.findViewById(R.id.image);
		this.storeImage.setOnClickListener(this);
		this.imageLoader = ImageLoadManager.getInstance();
		// Uses the static instance as the Context, which onCreate has already set to this
		// activity.
		this.imageLoader.init(ImageLoaderConfiguration.createDefault(instance));
		// Shows sale_image while the logo loads and when it fails, caches in memory and on disk,
		// and decodes at a power-of-two sample size as RGB_565 to save memory. The fade-in lasts
		// 300 ms.
		this.displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.sale_image)
				.showImageOnFail(R.drawable.sale_image).cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).build();
		this.dispatchStatusImage = (ImageView) this.findViewById(R.id.dispatch_status);
		this.dispatchStatusImage.setOnClickListener(this);
		this.registerButton = (Button) this.findViewById(R.id.miao_register);
		this.registerButton.setOnClickListener(this);

	}

	public void loadStore() {
		String url = AppUtils.siteUrl + "property/index.php/PropertyStore";
		// Unlike applyStore and updateOutStatus, this request shows a loading dialog first.
		AppUtils.showLoadingDialog(instance, "正在加载...");
		new GetRequest(instance, url, new MiaoCallback(this));
	}

	public void handleStoreResponse(String responseString) throws JSONException {
		JSONObject reponse = new JSONObject(responseString);
		// Every field is read with getString, so a reply missing any of these keys throws
		// JSONException before any view is updated.
		if (reponse.getBoolean("done")) {
			JSONObject data = reponse.getJSONObject("store");
			String storeId = data.getString("store_id");
			String storeName = data.getString("store_name");
			String storeDesc = data.getString("store_desc");
			String cateId = data.getString("cate_id");
			String plotId = data.getString("plot_id");
			String phone = data.getString("phone");
			String address = data.getString("address");
			String addressX = data.getString("address_x");
			String addressY = data.getString("address_y");
			String startTime = data.getString("start_time");
			String endTime = data.getString("end_time");
			isOut = data.getString("is_out");
			String outAmount = data.getString("out_amount");
			String outFee = data.getString("out_fee");
			String outRange = data.getString("out_range");
			String logo = data.getString("logo");
			String status = data.getString("status");
			String pstatus = data.getString("pstatus");
			String isCheck = data.getString("is_check");
			String storeIdentify = data.getString("store_identify");
			String addTime = data.getString("add_time");
			String updateTime = data.getString("update_time");
			String viewNumber = data.getString("view_number");
			String dialogNumber = data.getString("dialog_number");
			String ownerName = data.getString("owner_name");
			String plotName = data.getString("plot_name");
			String cateName = data.getString("cate_name");
			this.storeInfo = new StoreInfo(storeId, storeName, storeDesc, cateId, plotId, phone, address, addressX, addressY, startTime,
					endTime, isOut, outAmount, outFee, outRange, logo, status, pstatus, isCheck, storeIdentify, addTime, updateTime,
					viewNumber, dialogNumber, ownerName, plotName, cateName);
			// Each status is parsed as an int, so a non-numeric value throws
			// NumberFormatException. Values -1 and 2 only change the label; 0 (under review) and 1
			// (approved) also disable and grey out the register button. Any other value leaves
			// every view unchanged.
			if (Integer.parseInt(status) == -1) {
				this.statusText.setText("未开通");
			}
			if (Integer.parseInt(status) == 0) {
				this.statusText.setText("审核中");
				this.registerButton.setClickable(false);
				this.registerButton.setText("审核中");
				this.registerButton.setTextColor(this.registerButton.getResources().getColor(R.color.white));
				this.registerButton.setBackgroundColor(this.registerButton.getResources().getColor(R.color.gray));
			}
			if (Integer.parseInt(status) == 1) {
				this.statusText.setText("已通过");
				this.registerButton.setClickable(false);
				this.registerButton.setText("已通过");
				this.registerButton.setTextColor(this.registerButton.getResources().getColor(R.color.white));
				this.registerButton.setBackgroundColor(this.registerButton.getResources().getColor(R.color.gray));
			}
			if (Integer.parseInt(status) == 2) {
				this.statusText.setText("被拒绝");
			}
			// pstatus -1 hides the plot name; 0, 1 and 2 show it. Only 1 (entered) also gives the
			// status label a white background.
			if (Integer.parseInt(pstatus) == -1) {
				this.enterStatusText.setText("未入驻");
				this.plotNameText.setVisibility(View.GONE);
			}
			if (Integer.parseInt(pstatus) == 0) {
				this.enterStatusText.setText("审核中");
				this.plotNameText.setVisibility(View.VISIBLE);
				this.plotNameText.setText(plotName);
			}
			if (Integer.parseInt(pstatus) == 1) {
				this.enterStatusText.setText("已入驻");
				this.enterStatusText.setBackgroundColor(this.statusText.getResources().getColor(R.color.white));
				this.plotNameText.setVisibility(View.VISIBLE);
				this.plotNameText.setText(plotName);
			}
			if (Integer.parseInt(pstatus) == 2) {
				this.enterStatusText.setText("被拒绝");
				this.plotNameText.setVisibility(View.VISIBLE);
				this.plotNameText.setText(plotName);
			}
			// A logo shorter than 5 characters after trimming counts as no logo and shows the
			// placeholder. Otherwise the logo path is appended to siteUrl with a query asking for
			// an 80 by 80 image, and the result is handed to an ImageLoadListener bound to this
			// activity.
			if (logo.trim().length() < 5) {
				this.storeImage.setImageResource(R.drawable.sale_image);
			} else {
				this.imageLoader.loadImage(
						AppUtils.siteUrl + logo + "?imageView2/1/w/80/h/80",
						this.displayOptions, new ImageLoadListener(
								this));
			}
			// The icon follows isOut: 0 shows dispatch_cancel and 1 shows dispatch_ok; any other
			// value leaves the previous background.
			if (Integer.parseInt(isOut) == 0) {
				this.dispatchStatusImage.setBackgroundResource(R.drawable.dispatch_cancel);
			}
			if (Integer.parseInt(isOut) == 1) {
				this.dispatchStatusImage.setBackgroundResource(R.drawable.dispatch_ok);
			}
			if (cateName.trim().length() < 5) {
				this.cateNameText.setVisibility(View.GONE);
			}
			this.cateNameText.setVisibility(View.VISIBLE);
			this.cateNameText.setText(cateName);
			// The counts are shown as received, followed by a unit suffix, for example "12 个".
			this.viewNumberText.setText(viewNumber + " 个");
			this.dialogNumberText.setText(dialogNumber + " 个");
		} else {
			// A done false reply shows the server's msg as a toast and resets both labels to not
			// opened and not entered.
			AppUtils.showToast(instance, reponse.getString("msg").toString());
			this.statusText.setText("未开通");
			this.enterStatusText.setText("未入驻");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK results are handled, so a cancelled pick, capture or crop does nothing.
		if (resultCode == Activity.RESULT_OK) {
			// 301 is the request code the category tap uses to start MiaoCategory, which returns
			// the chosen name in cate_name_select.
			if (requestCode == 301) {
				this.cateNameText.setVisibility(View.VISIBLE);
				String cateName = data.getStringExtra("cate_name_select");
				this.cateNameText.setText(cateName);
			}
			if (requestCode == 401) {
				this.loadCapturedImage();
			}
			// Codes 2 and 4 both request a crop whose result comes back as code 3. Code 2 crops
			// the file at photoPath, and code 4 crops from the returned Intent.
			if (requestCode == 2) {
				ImageHelper.startCrop(photoPath, MyMiao.instance, 3);
			}
			if (requestCode == 4) {
				ImageHelper.cropPickedImage(data, MyMiao.instance, 3);
			}
			// The cropped image is shown in storeImage, and the absolute path returned for it is
			// uploaded.
			if (requestCode == 3) {
				String abPath = ImageHelper.showPickedImage(data, instance, this.storeImage);
				File file = new File(abPath);
				this.uploadLogo(file);
			}
		}
	}

	/**
	 * Reads the cache file miao_image.jpg, shows it, and uploads it. If decoding throws, the
	 * exception is reported, and neither the displayed image nor the upload happens.
	 */
	public void loadCapturedImage() {
		this.imageFile = FileUtil.getCacheFile("miao_image.jpg");
		Uri uri = Uri.fromFile(imageFile);
		ContentResolver cr = this.getContentResolver();
		try {
			Bitmap bitmap = ImageHelper.decodeUri(cr, uri);
			BitmapDrawable drawable = new BitmapDrawable(bitmap);
			this.imageChanged = true;
			this.storeImage.setImageDrawable(drawable);
			this.uploadLogo(imageFile);
		} catch (Exception e) {
			AppUtils.reportException(instance, e);
		}
	}

	public void uploadLogo(File file) {
		// The upload only runs for an existing, non-empty file; otherwise a file-not-found toast
		// is shown.
		if (file.exists() && file.length() > 0) {
			// The access token comes from the application object and is sent as a URL query
			// parameter, not in the body.
			String token = ((WelvanixApplication) getApplication()).getToken();
			String url = "https://www.propertyapp.example/property/index.php/PropertyStore/editLogo?accessToken=" + token;
			UploadParams params = new UploadParams();
			try {
				// A FileNotFoundException here is only printed, and the upload on the next lines
				// still runs with whatever params holds.
				params.put("logo", file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			new HttpUploader().upload(url, params, new MiaoHttpHandler(this));
		} else {
			AppUtils.showToast(instance, "文件不存在");
		}
	}

	public void showImageDialog(final String fileName) {
		// Attaches a MiaoConfirmListener and a MiaoActionListener, each bound to this activity, to
		// the two choices of the selection dialog.
		SelectDialog dialog = new SelectDialog(instance, R.style.menudialog);
		dialog.setAlbumListener(new MiaoConfirmListener(this));
		dialog.setCameraListener(new MiaoActionListener(this));
		dialog.show();
	}

	public void applyStore() {
		String url = AppUtils.siteUrl + "property/index.php/PropertyStore/applyOn";
		new GetRequest(instance, url, new MiaoSubmitCallback(this));
	}

	public void updateOutStatus(String value) {
		String url = AppUtils.siteUrl + "property/index.php/PropertyStore/editOut";
		NameValuePair[] pairs = { new NameValuePair("is_out", value) };
		// Sends only is_out; the result goes to a MiaoDeleteCallback bound to this activity.
		new PostRequest(200, instance, url, pairs, new MiaoDeleteCallback(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.refresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.image:
			this.showImageDialog("miao_image.jpg");
			break;
		case R.id.miao_image:
			this.showImageDialog("miao_image.jpg");
			break;
		case R.id.miao_meterial:
			Bundle meterial_data = new Bundle();
			meterial_data.putSerializable("data", this.storeInfo);
			AppUtils.startActivityWithBundle(instance, meterial_data, MiaoMeterial.class);
			break;
		case R.id.miao_time:
			Bundle time_data = new Bundle();
			time_data.putSerializable("data", this.storeInfo);
			AppUtils.startActivityWithBundle(instance, time_data, MiaoTime.class);
			break;
		case R.id.miao_dispatch:
			// Without a loaded isOut the tap is ignored. With isOut 0 a toast asks the user to
			// turn on the dispatch switch, and only isOut 1 opens MiaoDispatch.
			if (isOut == null) {
				break;
			}
			if (Integer.parseInt(isOut) == 0) {
				AppUtils.showToast(instance, "请先打开配送开关！");
			} else if (Integer.parseInt(isOut) == 1) {
				Bundle dispatch_data = new Bundle();
				dispatch_data.putSerializable("data", this.storeInfo);
				AppUtils.startActivityWithBundle(instance, dispatch_data, MiaoDispatch.class);
			}
			break;
		case R.id.dispatch_status:
			if (isOut == null || this.storeInfo == null) {
				break;
			}
			// The icon, isOut and storeInfo all change before the server answers. Turning dispatch
			// on also opens MiaoDispatch straight away; turning it off stays on this screen.
			if (Integer.parseInt(isOut) == 0) {
				this.dispatchStatusImage.setBackgroundResource(R.drawable.dispatch_ok);
				this.isOut = "1";
				this.storeInfo.setOut(this.isOut);
				this.updateOutStatus(this.isOut);
				Bundle dispatch_data_2 = new Bundle();
				dispatch_data_2.putSerializable("data", this.storeInfo);
				AppUtils.startActivityWithBundle(instance, dispatch_data_2, MiaoDispatch.class);
			} else if (Integer.parseInt(isOut) == 1) {
				this.dispatchStatusImage.setBackgroundResource(R.drawable.dispatch_cancel);
				this.isOut = "0";
				this.storeInfo.setOut(this.isOut);
				this.updateOutStatus(this.isOut);
			}
			break;
		case R.id.miao_apply:
			Bundle apply_data = new Bundle();
			apply_data.putSerializable("data", this.storeInfo);
			AppUtils.startActivityWithBundle(instance, apply_data, MiaoApply.class);
			break;
		case R.id.miao_enter:
			Intent intent1 = new Intent(instance, MiaoCity.class);
			startActivity(intent1);
			break;
		case R.id.miao_category:
			Intent intent = new Intent();
			Bundle category_data = new Bundle();
			category_data.putSerializable("data", this.storeInfo);
			intent.putExtras(category_data);
			intent.setClass(instance, MiaoCategory.class);
			// Request code 301 ties this launch to the branch in onActivityResult that shows the
			// returned category name.
			MyMiao.this.startActivityForResult(intent, 301);
			break;
		case R.id.miao_manager:
			// MiaoManager is opened with a null bundle, so it receives no store data.
			AppUtils.startActivityWithBundle(instance, null, MiaoManager.class);
			break;
		case R.id.miao_register:
			this.applyStore();
			break;
		default:
			break;
		}
	}
}
