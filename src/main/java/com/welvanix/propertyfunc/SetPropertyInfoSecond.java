/*
 * Second binding form: it loads the user's stored binding details, lets the user edit name, phone,
 * reason, sex, avatar and cars, and posts everything back. setup starts loadInfo, whose GET reply
 * is meant to reach parseInfo through a SetPropertyInfoCallback. The intent's "real_name" and
 * "phone_mob" extras fill the same two fields that a successful reply also sets. Picking an avatar
 * runs through showPhotoDialog, onActivityResult, cropImage, loadTempImage and uploadImage, which
 * sends the file with the token from the reply. submit Base64-encodes the avatar path and the car
 * list and posts them with the text fields.
 */
package com.welvanix.propertyfunc;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welvanix.alipay.Base64;
import com.welvanix.asynimage.LogoLoader;
import com.welvanix.gold.R;
import com.qiniu.io.IO;
import com.qiniu.io.PutExtra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.ImageHelper;
import unnamed.CarInfo;
import unnamed.CameraLauncher;
import unnamed.FileUtil;
import unnamed.FinishingResultCallback;
import unnamed.GetRequest;
import unnamed.ImageLoadedListener;
import unnamed.PostRequest;
import unnamed.QiniuUploadCallback2;
import unnamed.SelectDialog;
import unnamed.SetPropertyInfoCallback;
import unnamed.TakePhotoListener;

public class SetPropertyInfoSecond extends Activity implements View.OnClickListener {
	// 第二个绑定页面

	public static String bucketName = "welvanix-static";
	/**
	 * Evaluates to "welvanix-static.qiniudn.com" once, at class load. Reassigning bucketName later
	 * does not change it.
	 */
	public static String bucketDomain = bucketName + ".qiniudn.com";

	private SetPropertyInfoSecond activity = null;
	private EditText nameInput = null;
	private EditText phoneInput = null;
	private EditText reasonInput = null;
	private RadioButton manButton;
	private RadioButton womanButton;
	private RadioButton secretButton = null;
	private Button backButton = null;
	private Button gotoSetButton = null;
	private Button carButton = null;
	/**
	 * realName and phoneNumber hold only the intent extras; submit reads the fields' current text
	 * instead.
	 */
	public String realName = null;
	public String phoneNumber = null;
	public HorizontalScrollView carScroll = null;
	public LinearLayout carLayout = null;
	private String imagePath = null;
	public ImageView headImage = null;
	public String avatarPath;
	public Button closeButton = null;
	// 裁剪的大小，代表它是一个方图
	private int cropWidth = 100;
	private int cropHeight = 100;
	private Boolean hasPhoto = false;
	// 上传相关
	public boolean uploading = false;
	/**
	 * Empty until parseInfo stores the reply's "token"; uploadImage passes the value to
	 * IO.putFile.
	 */
	public String token = "";
	public String fileKey = null;
	TextView titleText = null;
	TextView noteText;
	/**
	 * Stored avatar path from the reply; a value shorter than 5 characters shows the default head,
	 * and submit falls back to siteUrl plus this key when no new image path is set.
	 */
	public String portraitKey = null;

	String carEdit1;
	/**
	 * The sex code comes either from parseInfo or from the radio buttons in onClick.
	 */
	String sex = null;

	String carEdit2;
	String extraText = null;
	LinearLayout extraLayout = null;

	public static SetPropertyInfoSecond getActivity(SetPropertyInfoSecond setPropertyInfoSecond) {
		return setPropertyInfoSecond.activity;
	}

	/**
	 * Lets outside code set the image path that submit encodes in place of the stored portrait
	 * URL.
	 */
	public static void setImagePath(SetPropertyInfoSecond setPropertyInfoSecond, String imagePath) {
		setPropertyInfoSecond.imagePath = imagePath;
	}

	/**
	 * The crop size accessors expose the 100 by 100 output size used by cropImage.
	 */
	public static int getCropWidth(SetPropertyInfoSecond setPropertyInfoSecond) {
		return setPropertyInfoSecond.cropWidth;
	}

	public static int getCropHeight(SetPropertyInfoSecond setPropertyInfoSecond) {
		return setPropertyInfoSecond.cropHeight;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.property_set_info_second);
		activity = this;

		setup();
	}

	public void setup() {
		initViews();
		loadInfo();
		Intent intent = getIntent();
		realName = intent.getStringExtra("real_name");
		phoneNumber = intent.getStringExtra("phone_mob");
		nameInput.setText(realName);
		phoneInput.setText(phoneNumber);
	}

	public void initViews() {
		this.nameInput = (EditText) this.findViewById(R.id.user_name);
		this.phoneInput = (EditText) this.findViewById(R.id.phone_mob);
		this.reasonInput = (EditText) this.findViewById(R.id.property_reason);
		this.manButton = (RadioButton) this.findViewById(R.id.man_button);
		manButton.setOnClickListener(this);
		this.womanButton = (RadioButton) this.findViewById(R.id.woman_button);
		womanButton.setOnClickListener(this);
		this.secretButton = (RadioButton) this.findViewById(R.id.secret_button);
		secretButton.setOnClickListener(this);
		this.carScroll = (HorizontalScrollView) this.findViewById(R.id.car_scroll);
		this.carLayout = (LinearLayout) this.findViewById(R.id.car_linear);
		this.backButton = (Button) this.findViewById(R.id.back);
		backButton.setOnClickListener(this);
		this.gotoSetButton = (Button) this.findViewById(R.id.gotoset);
		gotoSetButton.setOnClickListener(this);
		this.headImage = (ImageView) this.findViewById(R.id.image_add_1);
		this.headImage.setOnClickListener(this);
		this.closeButton = (Button) this.findViewById(R.id.close_btn1);
		this.closeButton.setOnClickListener(this);
		carButton = (Button) findViewById(R.id.user_car);
		carButton.setOnClickListener(this);
		headLoader = new LogoLoader(activity);
		// cars must exist before parseInfo appends to it and before buildCarJson iterates over it.
		this.cars = new ArrayList<CarInfo>();
		this.portraitLoader = new LogoLoader(activity);
	}

	public void loadInfo() {
		String url = AppUtils.siteUrl + "property/index.php/PropertyBind/bindInfo";
		new GetRequest(activity, url, new SetPropertyInfoCallback(this));
	}

	public void parseInfo(String jsonString) {
		try {
			JSONObject json = new JSONObject(jsonString);
			if (json.getBoolean("done")) {
				token = json.getString("token");
				JSONObject userInfo = json.getJSONObject("info");
				String real_name = userInfo.getString("real_name");
				String phone_mob = userInfo.getString("phone_mob");
				sex = userInfo.getString("sex");
				// The "car" value is Base64 text holding a JSON array of car_type and car_number
				// pairs; submit encodes the list back the same way.
				carInfo = new String(Base64.decode(userInfo.getString("car")));
				portraitKey = userInfo.getString("portrait");
				String reason = userInfo.getString("apply_reason");
				nameInput.setText(real_name);
				phoneInput.setText(phone_mob);
				reasonInput.setText(reason);
				if (portraitKey.length() < 5) {
					headImage.setImageResource(R.drawable.default_user_head);
				} else {
					// The image URL is siteUrl followed by the key, the same form submit rebuilds
					// when no new image has been picked.
					portraitLoader.loadDrawableAsync(AppUtils.siteUrl + portraitKey, new ImageLoadedListener(this));
				}
				// Only "0", "1" and "2" check a button; any other code leaves all three unchecked
				// but is still kept in sex for submit.
				if (sex.equals("0")) {
					womanButton.setChecked(true);
				}
				if (sex.equals("1")) {
					manButton.setChecked(true);
				}
				if (sex.equals("2")) {
					secretButton.setChecked(true);
				}
				// The stored cars are kept, so sending the form again does not erase them.
				JSONArray carArray = new JSONArray(carInfo);
				for (int i = 0; i < carArray.length(); i++) {
					JSONObject car = carArray.getJSONObject(i);
					cars.add(new CarInfo(car.getString("car_type"), car.getString("car_number")));
				}
			}
		} catch (JSONException e) {
			// A malformed reply is only printed; values assigned before the failing key, such as
			// token, keep what was set.
			e.printStackTrace();
		}
	}

	private LogoLoader headLoader = null;
	public ArrayList<CarInfo> cars = null;
	String carInfo = null;
	String extraInfo = null;
	String extraValue = null;
	private LogoLoader portraitLoader = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == RESULT_OK) {
			// cropImage starts with request code flag + 100, so 101 is the crop's own result for
			// flag 1, while 201 starts the crop of temp1.jpg.
			if (requestCode == 101) {
				loadTempImage(1);
			}

			if (requestCode == 201) {
				cropImage(Uri.fromFile(FileUtil.getFile("temp1.jpg")), 1);
			}
		}
		// Checked independently of RESULT_OK; a result code of 200 must come with an intent whose
		// extras hold "car_edit1" and "car_edit2".
		if (resultCode == 200) {
			carEdit1 = intent.getExtras().getString("car_edit1");
			carEdit2 = intent.getExtras().getString("car_edit2");
		}

		super.onActivityResult(requestCode, resultCode, intent);
	}

	public void loadTempImage(int index) {
		// Index 1 maps to temp1.jpg, the file the crop writes back into.
		Uri uri = Uri.fromFile(FileUtil.getFile("temp" + index + ".jpg"));
		ContentResolver cr = this.getContentResolver();
		try {
			Bitmap bitmap = ImageHelper.decodeUri(cr, uri);

			BitmapDrawable drawable = new BitmapDrawable(bitmap);
			// Only index 1 updates headImage, but any index is still uploaded.
			if (index == 1) {
				hasPhoto = true;
				this.headImage.setImageDrawable(drawable);
				this.closeButton.setVisibility(View.VISIBLE);
			}

			uploadImage(uri, index);
		} catch (Exception e) {
			// Any decode or upload-start failure is reported here rather than thrown.
			AppUtils.reportException(activity, e);
		}
	}

	public void uploadImage(Uri uri, int index) {
		// This local fileKey and the local token below shadow the fields of the same name, so the
		// field fileKey is not changed here.
		String fileKey;
		// While uploading is true, no new upload starts; the field is public, so code outside this
		// class can read or reset it.
		if (!this.uploading) {
			this.uploading = true;
			fileKey = IO.UNDEFINED_KEY;
			String token = this.token;
			PutExtra extra = new PutExtra();
			// 测试数据
			extra.params = new HashMap<String, String>();
			extra.params.put("x:a", "测试中文信息");
			AppUtils.showProgressDialog(activity, "上传图片中");
			IO.putFile(this, token, fileKey, uri, extra, new QiniuUploadCallback2(this));
		}
	}

	public void cropImage(Uri uri, int flag) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// The crop output URI is the same as its input, so the cropped image replaces the source
		// file.
		intent.putExtra("output", uri);
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 2);
		intent.putExtra("aspectY", 2);

		// Both outputs come from the fields, 100 by 100 pixels by default.
		intent.putExtra("outputX", this.cropWidth);
		intent.putExtra("outputY", this.cropHeight);
		// For flag 1 the request code is 101, which onActivityResult handles by loading and
		// uploading temp1.jpg.
		startActivityForResult(intent, flag + 100);
	}

	public void showPhotoDialog(int number, String tempimage) {
		SelectDialog mSelectDialog = new SelectDialog(activity, R.style.menudialog);
		mSelectDialog.setAlbumListener(new TakePhotoListener(this, tempimage, number));
		// Both the album and camera listeners receive the same temp file name and number, so
		// either path ends up in that one file.
		mSelectDialog.setCameraListener(new CameraLauncher(this, tempimage, number));
		mSelectDialog.show();
	}

	/**
	 * [手机号码正则表达式验证]
	 * 
	 * @param phone
	 *            [手机号码]
	 * @return [true：是；false：否]
	 */
	public static boolean isValidPhone(String phone) {
		// Requires exactly eleven characters; 13 may be followed by any digit and 15 by any digit
		// except 4. For example, 15012345678 matches and 15412345678 does not.
		Pattern pattern = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher matcher = pattern.matcher(phone);
		return matcher.matches();
	}

	public void submit() {
		String real_name = nameInput.getText().toString();
		String phone_mob = phoneInput.getText().toString();
		String apply_reason = reasonInput.getText().toString();
		// With no new image path, the stored portrait URL is sent, built the same way parseInfo
		// loads it.
		if (imagePath == null) {
			imagePath = AppUtils.siteUrl + portraitKey;
		}
		// The image path and car JSON are both Base64-encoded from getBytes(), which uses the
		// platform default charset.
		String image = Base64.encode(imagePath.getBytes());
		String newCarInfo = buildCarJson();
		String car = Base64.encode(newCarInfo.getBytes());
		NameValuePair[] params = new NameValuePair[] { new NameValuePair("real_name", real_name), new NameValuePair("phone_mob", phone_mob),
				new NameValuePair("apply_reason", apply_reason), new NameValuePair("sex", sex), new NameValuePair("car", car),
				new NameValuePair("portrait", image) };
		String url = AppUtils.siteUrl + "property/index.php/PropertyBind/bindInfo";
		new PostRequest(200, this, url, params, new FinishingResultCallback(this));
	}

	public String buildCarJson() {
		// On a JSONException the error is reported and an empty string is returned. Two cars give
		// an array of two objects, each holding car_type and car_number.
		String res = "";
		try {
			JSONArray json = new JSONArray();
			for (int i = 0; i < cars.size(); i++) {
				JSONObject obj = new JSONObject();
				obj.put("car_type", cars.get(i).getCarType());
				obj.put("car_number", cars.get(i).getCarNumber());
				json.put(obj);
			}
			res = json.toString();
		} catch (JSONException e) {
			AppUtils.reportException(activity, e);
		}

		return res;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.gotoset:
			submit();
			break;
		case R.id.image_add_1:
			this.showPhotoDialog(1, "temp1.jpg");
			break;
		case R.id.close_btn1:
			// Closing resets the thumbnail and hides the close button, but it leaves imagePath as
			// it was, so submit still sends any path set earlier.
			headImage.setImageResource(R.drawable.image_add_normal);
			hasPhoto = false;
			closeButton.setVisibility(View.GONE);
			break;
		case R.id.man_button:
			// These codes are what submit sends as "sex". The field stays null until one of the
			// three buttons is tapped or the stored value is loaded.
			sex = "1";
			break;
		case R.id.woman_button:
			sex = "0";
			break;
		case R.id.secret_button:
			sex = "2";
			break;
		}
	}
}
