/*
 * Shows and edits the signed-in user's profile. onCreate binds every row and button, then loadInfo
 * sends a GET handled by MineInfoCallback, and parseInfo turns the JSON body into the texts, the
 * avatar and, when status is 1, the property section. Row taps open the nick, phone and name
 * editors with request codes 601, 501 and 401, and onActivityResult copies what they return into
 * the pending fields and the texts. An avatar change goes camera (2) or album (4), then crop (3),
 * then uploadPortrait. The gender popup's listeners set pendingSex, and saveInfo compares it with
 * the loaded sex.
 */
package com.welvanix.propertyfunc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvanix.asynimage.LogoLoader;
import com.welvanix.gold.R;
import com.welvanix.mine.CodeChange;
import com.welvanix.mine.InfoChange;
import com.welvanix.mine.NickChange;
import com.welvanix.mine.TelChange;
import com.welvanix.myviews.CircleImageView;
import com.welvanix.push.WelvanixApplication;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.GetRequest;
import unnamed.ImageHelper;
import unnamed.ConfirmDialog;
import unnamed.LogoutListener;
import unnamed.MineAlbumListener;
import unnamed.MineCameraListener;
import unnamed.MineDialogCancelListener;
import unnamed.MineImageLoadListener;
import unnamed.MineInfoCallback;
import unnamed.MineInfoSaveCallback;
import unnamed.GenderFemaleListener;
import unnamed.GenderMaleListener;
import unnamed.GenderSecretListener;
import unnamed.PostRequest;
import unnamed.PropertyUserInfo;
import unnamed.SelectDialog;
import unnamed.UploadResponseHandler;
import unnamed.HttpUploader;
import unnamed.UploadParams;

/*
 * 下一级页面
 */
public class PropertyMineinfo extends Activity implements View.OnClickListener{
	/**
	 * Holds the most recently created screen; it is reassigned in each onCreate and used as the
	 * Context for the loader, dialogs and toasts.
	 */
	public static PropertyMineinfo instance = null;
	public RelativeLayout imageLayout = null, nickLayout = null, nameLayout = null,
			telLayout = null, sexLayout = null, codeLayout = null, plotLayout = null,
			homeLayout = null, moneyLayout = null, seeLayout = null, homeRootLayout = null;
	public TextView nameText = null, nickText = null, telText = null, sexText = null, 
			codeText = null, plotText = null, homeText = null, moneyText = null, seeText = null;
	public ImageButton backButton = null;
	public Button payButton = null, checkButton = null;

	private int maxWidth = 100, maxHeight = 100;
	private Boolean flag = false;
	boolean changed = false;
	public String tempText = ""; 
	public CircleImageView avatarView = null;
	/**
	 * doneFlag is filled from "done" in parseInfo and passed on to PropertyUserInfo.
	 */
	private String doneFlag, userId = null, nick = null;
	private LogoLoader logoLoader = null;
	private Button exitButton = null;
	private File tempFile = null;
	public PopupWindow popupWindow;
	/**
	 * real_name, phone_mob and sex hold the server values from parseInfo and are sent to the
	 * editors as extras; the pending fields hold edits that have not been saved yet, and
	 * pendingSex stays null until a gender is chosen.
	 */
	private String real_name, phone_mob, sex, pendingName, pendingTel, pendingNick = "", pendingSex;
	public static String qiniuBucket = "demo-static";
	/**
	 * Computed once when the class loads, so assigning qiniuBucket later does not change this
	 * host.
	 */
	public static String qiniuHost = qiniuBucket + ".qiniudn.com";
	
    /**
     * Static entry point for the gender listeners; saveInfo reads the value it stores.
     */
    public static void setPendingSex(PropertyMineinfo temp, String sex) {
		temp.pendingSex = sex;
	}
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initViews, because findViews looks up ids in this layout and would get
		// null otherwise.
		setContentView(R.layout.property_mine_info_second);
		// Set before initViews because findViews hands instance to LogoLoader.
		instance = this;
		initViews();
	}

	public void initViews() {
		findViews();
		loadInfo();
	}

	public void findViews() {
		backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		imageLayout = (RelativeLayout) findViewById(R.id.mine_info_image);
		imageLayout.setOnClickListener(this);
		nickLayout = (RelativeLayout) findViewById(R.id.mine_info_nick);
		nickLayout.setOnClickListener(this);
		nameLayout = (RelativeLayout) findViewById(R.id.mine_info_name);
		nameLayout.setOnClickListener(this);
		telLayout = (RelativeLayout) findViewById(R.id.mine_info_tel);
		telLayout.setOnClickListener(this);
		sexLayout = (RelativeLayout) findViewById(R.id.mine_info_sex);
		sexLayout.setOnClickListener(this);
		codeLayout = (RelativeLayout) findViewById(R.id.mine_info_code);
		codeLayout.setOnClickListener(this);
		plotLayout = (RelativeLayout) findViewById(R.id.mine_info_plot);
		plotLayout.setOnClickListener(this);
		homeLayout = (RelativeLayout) findViewById(R.id.mine_info_home);
		homeLayout.setOnClickListener(this);
		moneyLayout = (RelativeLayout) findViewById(R.id.mine_info_money);
		moneyLayout.setOnClickListener(this);
		seeLayout = (RelativeLayout) findViewById(R.id.mine_info_see);
		seeLayout.setOnClickListener(this);
		payButton = (Button) findViewById(R.id.mine_info_pay);
		payButton.setOnClickListener(this);
		checkButton = (Button) findViewById(R.id.mine_info_check);
		checkButton.setOnClickListener(this);
		avatarView = (CircleImageView) findViewById(R.id.image_add_1);
		avatarView.setOnClickListener(this);
		nickText = (TextView) findViewById(R.id.info_nick);
		nameText = (TextView) findViewById(R.id.info_name);
		telText = (TextView) findViewById(R.id.info_tel);
		sexText = (TextView) findViewById(R.id.info_sex);
		codeText = (TextView) findViewById(R.id.info_code);
		plotText = (TextView) findViewById(R.id.info_plot);
		homeText = (TextView) findViewById(R.id.info_home);
		moneyText = (TextView) findViewById(R.id.info_money);
		seeText = (TextView) findViewById(R.id.info_see);
		// Shown by parseInfo only when the response status is 1.
		propertyLinear = (LinearLayout) findViewById(R.id.property_linear);
		logoLoader = new LogoLoader(instance);
		
		exitButton = (Button) findViewById(R.id.exit);
		exitButton.setOnClickListener(this);
		homeRootLayout = (RelativeLayout) findViewById(R.id.home);
	}
	
	public void loadInfo() {
		// Built on AppUtils.siteUrl; the loading dialog is shown before the request so it covers
		// the wait for MineInfoCallback.
		String url = AppUtils.siteUrl + "property/index.php/PropertyMember/propertyMineInfo";
		AppUtils.showLoadingDialog(this, "正在加载...");
		new GetRequest(this, url, new MineInfoCallback(this));

	}
	
	public LinearLayout propertyLinear = null;
	
	/**
	 * A missing key throws JSONException to the caller, and the views already filled before that
	 * point keep their new text.
	 */
	public void parseInfo(String data) throws JSONException {
		JSONObject jsonObject = new JSONObject(data);
		// The value is discarded, but a response without "status" throws here, before any view is
		// touched.
		jsonObject.getString("status");
		String user_id = jsonObject.getString("user_id");
		real_name = jsonObject.getString("real_name");
		nick = jsonObject.getString("nick_name");
		phone_mob = jsonObject.getString("phone_mob");
		nameText.setText(real_name);
		nickText.setText(nick);
		telText.setText(phone_mob);
		sex = jsonObject.getString("sex");
		// Codes 0, 1 and 2 map to female, male and secret; any other code leaves sexText as it
		// was.
		if(sex.equals("0")) {
			this.sexText.setText("女");
		}
		if(sex.equals("1")) {
			this.sexText.setText("男");
		}
		if(sex.equals("2")) {
			this.sexText.setText("保密");
		}
		String person_img = jsonObject.getString("portrait");
		// A portrait shorter than 5 characters, such as "" or the 4-character "null", counts as
		// absent; otherwise it is a path appended to siteUrl and loaded asynchronously.
		if(person_img.length() < 5) {
			this.avatarView.setImageResource(R.drawable.default_user_head);
		} else {
			logoLoader.loadDrawableAsync(AppUtils.siteUrl + person_img, new MineImageLoadListener(this));
		}
		// A non-numeric status throws NumberFormatException, which is not a JSONException; for any
		// value other than 1 the property section keeps its layout visibility.
		if(Integer.parseInt(jsonObject.getString("status").toString())==1) {
			this.propertyLinear.setVisibility(View.VISIBLE);
			String plot_name = jsonObject.getString("plot_name");
			plotText.setText(plot_name);
			String order_count = jsonObject.getString("unpay_order_count");
			doneFlag = jsonObject.getString("done");
		// Required whenever status is 1; the wallet and room name come from this nested object.
		JSONObject owner = jsonObject.getJSONObject("owner");
			String wallet, room_name;
			wallet = owner.getString("wallet");
			room_name = owner.getString("room_name");
			homeText.setText(room_name);
			moneyText.setText(wallet);
			// For example, an unpay_order_count of "3" shows "3个未支付账单".
			seeText.setText(order_count + "个未支付账单");
			new PropertyUserInfo(user_id, real_name, phone_mob, plot_name, order_count, doneFlag, wallet, room_name, person_img);
		}
	} 
		
	/* 修改后返回的信息 */

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imagReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imagReturnedIntent);
		// Only RESULT_OK is handled, so a cancelled editor or picker leaves every text unchanged.
		if(resultCode == Activity.RESULT_OK) {
			// The edited name is only displayed here; saveInfo later reads it back from nameText.
			if(requestCode == 401) {
				pendingName = imagReturnedIntent.getStringExtra("name1");
				nameText.setText(pendingName);
			}
			if(requestCode == 501) {
				pendingTel = imagReturnedIntent.getStringExtra("tel1");
				telText.setText(pendingTel);
			}
			if(requestCode == 601) {
				pendingNick = imagReturnedIntent.getStringExtra("nick1");
				nickText.setText(pendingNick);
			}
			if (requestCode == 2) { // 拍照
				// portraitPath must already hold the camera output path, set through
				// setPortraitPath, before this result arrives; the crop then reports back as
				// request 3.
				ImageHelper.startCrop(portraitPath, instance, 3);
			}
			if (requestCode == 4) {// 图库

				// The image picked from the album is sent to the same crop step, so both sources
				// end in request 3.
				ImageHelper.cropPickedImage(imagReturnedIntent, instance, 3);
			}
			if (requestCode == 3) { // 裁切
				// The cropped image is shown in the avatar, and its file is uploaded at once.
				String path = ImageHelper.showPickedImage(imagReturnedIntent, instance, avatarView);
				uploadPortrait(new File(path));
			}
		}
	}

	/**
	 * pendingSex must be set first, or parseInt throws. Equal codes, such as "1" and "1", only
	 * show a toast; "1" and "2" send a POST with request code 200 carrying the current nameText
	 * and pendingSex.
	 */
	public void saveInfo() {
		if(Integer.parseInt(pendingSex) == Integer.parseInt(sex)) {
			AppUtils.showToast(instance, "您没有做任何修改！");
		} else {
			String url = AppUtils.siteUrl + "property/index.php/PropertyMember/editMineInfo";
			NameValuePair[] param = {
				new NameValuePair("real_name", nameText.getText().toString()),
				new NameValuePair("sex", pendingSex)
			};
			new PostRequest(200, instance, url,
					param, new MineInfoSaveCallback(this));
		}
	}
	
	/**
	 * Empty until the camera listener stores a path through the static setter; read for request 2.
	 */
	private String portraitPath = "";
	
	public static String getPortraitPath(PropertyMineinfo temp) {
		return temp.portraitPath;
	}

	public static void setPortraitPath(PropertyMineinfo temp, String path) {
		temp.portraitPath = path;
	}
	
	public void uploadPortrait(File portrait) {
		// Skips the upload with a toast when the file is missing or has zero length.
		if (portrait.exists() && portrait.length() > 0) {
			// The application's access token is sent as a query parameter on the upload URL.
			String url = "https://www.property.example/property/index.php/PropertyMember/editPortrait?accessToken=" + ((WelvanixApplication)getApplication()).getToken();
			UploadParams entity = new UploadParams();
			try {
				entity.put("portrait", portrait);
			} catch (FileNotFoundException e) {
				// If the file cannot be added, the trace is printed and the upload still runs with
				// whatever UploadParams holds.
				e.printStackTrace();
			}

			HttpUploader httpUtils = new HttpUploader();
			httpUtils.upload(url, entity, new UploadResponseHandler(this));
		} else AppUtils.showToast(this, "文件不存在");
	}
	
	public void showPhotoDialog(String name) {
		// Both listeners receive this screen, so the camera or album result comes back to
		// onActivityResult.
		SelectDialog dialog = new SelectDialog(instance, R.style.menudialog);


		dialog.setAlbumListener(new MineAlbumListener(this));
		dialog.setCameraListener(new MineCameraListener(this));
		dialog.show();
	}

	/**
	 * Reuses a generic menu layout by relabelling it: share becomes male, save becomes female,
	 * popup_cancel becomes secret, and cancel closes the menu.
	 */
	public void showSexMenu() {
		View menuView = LayoutInflater.from(instance).inflate(
				R.layout.menu_more_one, null);
		Button shareButton = (Button) menuView.findViewById(R.id.share);
		shareButton.setText("男");
		Button saveButton = (Button) menuView.findViewById(R.id.save);
		saveButton.setText("女");
		Button cancelButton = (Button) menuView
				.findViewById(R.id.popup_cancel);
		cancelButton.setText("保密");
		Button cancel = (Button) menuView.findViewById(R.id.cancel);
		cancel.setText("取消");
		cancel.setOnClickListener(new MineDialogCancelListener(this));
		saveButton.setOnClickListener(new GenderFemaleListener(this));
		shareButton.setOnClickListener(new GenderMaleListener(this));
		cancelButton.setOnClickListener(new GenderSecretListener(this));
		// Kept in the public field, where listeners given this screen can reach the popup.
		popupWindow = new PopupWindow(menuView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		// Shown centred over homeRootLayout; the animation style is set after showing, and
		// update() is called afterwards.
		popupWindow.showAtLocation(homeRootLayout, Gravity.CENTER, 0, 0);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.update();
	}
	
	@Override
	public void onClick(View view) {
		// The request codes started here, 601, 501 and 401, are the ones onActivityResult checks.
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.exit:
			// Logout runs only through LogoutListener, once the user confirms.
			ConfirmDialog menuDialog = new ConfirmDialog(instance, R.style.menudialog, "提示", "确定退出喵星？", "取消", "确定");
			menuDialog.setListener(new LogoutListener(this));
			menuDialog.show();
			break;
		case R.id.mine_info_nick: {
			Intent intent = new Intent();
			intent.putExtra("nick", nick);
			intent.putExtra("name", real_name);
			intent.setClass(instance, NickChange.class);
			startActivityForResult(intent, 601);
			break;
		}
		case R.id.mine_info_tel: {
			Intent intent = new Intent();
			intent.putExtra("tel", phone_mob);
			intent.setClass(instance, TelChange.class);
			startActivityForResult(intent, 501);
			break;
		}
		case R.id.mine_info_sex:
			showSexMenu();
			break;
		case R.id.mine_info_name: {
			Intent intent = new Intent();
			intent.putExtra("name", real_name);
			intent.putExtra("sex", sex);
			intent.setClass(instance, InfoChange.class);
			startActivityForResult(intent, 401);
			break;
		}
		case R.id.mine_info_image:
			// The image row and the avatar view open the same photo dialog.
			showPhotoDialog("temp1.jpg");
			break;
		case R.id.image_add_1:
			showPhotoDialog("temp1.jpg");
			break;
		case R.id.mine_info_code:
			// Opened with no bundle and without waiting for a result, so nothing on this screen is
			// refreshed afterwards.
			AppUtils.startActivityWithBundle(instance, null, CodeChange.class);
			break;
		default:
			break;
		}
	}
}
