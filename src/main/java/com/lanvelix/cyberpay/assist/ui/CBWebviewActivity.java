/*
 * Shows a web page in a CBWebview, taking the title, the URL and an optional JSON "param" from the
 * launching intent on every onResume. The title bar's back icon and the hardware back key both go
 * through onBackPressed. For one of three login categories with user status "0", that sends the
 * user back to login; otherwise it steps the web view back. The optional right button either
 * submits an agreement-signing request for that same login case or finishes the activity. Results
 * reach handleCustomMessage through the base handler.
 */
package com.lanvelix.cyberpay.assist.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelix.cbframework.webview.CBWebview;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityNavigator;
import unnamed.AgreementTask;
import unnamed.AppState;
import unnamed.CommonUtils;
import unnamed.DialogUtils;
import unnamed.LoadingDialog;
import unnamed.LoginResponse;
import unnamed.ResourceIds;
import unnamed.TaskExecutor;
import unnamed.PayUserInfo;
import unnamed.WebviewPageListener;

/**
 * 通用的网页显示界面
 */
public class CBWebviewActivity extends BaseActivity implements View.OnClickListener {

	public static final String EXTRA_URL = "url";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_AGREEMENT = "agreement";

	/**
	 * 启动的Activity信息
	 */
	public static final String EXTRA_CATEGORY = "Category";

	/**
	 * 链接地址
	 */
	private String url;
	/**
	 * 网页显示控件
	 */
	private CBWebview webView;
	/**
	 * 标题显示框
	 */
	private TextView titleView;

	/**
	 * Message codes compared in handleCustomMessage together with the literals 5673 and 5674.
	 */
	private final int closeCode = 100;
	private final int errorCode = 101;

	private Context context = this;
	private ImageView backButton;
	/**
	 * Static accessor that hands out the private title view.
	 */
	public static TextView getTitleView(CBWebviewActivity cBWebviewActivity) {
		return cBWebviewActivity.titleView;
	}
	private Button agreeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must precede initViews, which looks views up in this layout.
		setContentView(ResourceIds.layout.activity_webview);

		initViews();

		// Stored under a fixed key, so a newer instance replaces an older one's entry in
		// activityMap.
		registerActivity();
	}
	@SuppressWarnings("unchecked")
	private void registerActivity() {
		AppState.activityMap.put("CBWebviewActivity", this);
	}

	/**
	 * 加载界面
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Loading here rather than in onCreate reloads the page every time the activity returns to
		// the foreground.
		loadUrlFromIntent();
	}

	@Override
	public boolean handleCustomMessage(Message msg) {
		int what = msg.what;
		// The loading dialog is closed for every message, before the code is examined.
		LoadingDialog.dismiss();
		if (what == errorCode) {
			LoginResponse appVersionResponse = (LoginResponse) msg.obj;
			DialogUtils.showMessage(context, appVersionResponse.toString());
		} else if (what == closeCode) {
			CommonUtils.closeActivity(this);
		} else if (what == 5673) {
			// 清除所有Activity及账号信息
			CommonUtils.clearActivities(AppState.activityMap);
			AppState.userInfo = new PayUserInfo();
			
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else if (what == 5674) {
			LoginResponse appVersionResponse = (LoginResponse) msg.obj;
			DialogUtils.showMessage(context, appVersionResponse.toString());
		}
		return true;
	}

	/**
	 * 注册初始化窗体
	 */
	@Override
	protected void initViews() {
		super.initViews();

		webView = (CBWebview) findViewById(ResourceIds.id.webview);

		titleView = (TextView) findViewById(ResourceIds.id.title_text);
		titleView.setText(ResourceIds.string.webview_title);

		backButton = (ImageView) findViewById(ResourceIds.id.title_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		agreeButton = (Button) findViewById(ResourceIds.id.title_right_button);
		agreeButton.setText("已阅读");
		agreeButton.setOnClickListener(this);
		// 设置是否在界面中显示确定按钮
		if (getIntent().getBooleanExtra(EXTRA_AGREEMENT, false)) {
			agreeButton.setVisibility(View.VISIBLE);
		}
		
		webView.setListener(new WebviewPageListener(this));

	}

	@Override
	public void onBackPressed() {
		// 从登录界面进入且状态为"0"时返回登录界面
				String tempcategory = getIntent().getStringExtra(
						EXTRA_CATEGORY);
				// Back goes to login only when both the category and the status "0" match; any
				// other case, including a missing category, moves the web view back.
				if (("LoginLanveLixActivity".equals(tempcategory) || "LoginMobileBankActivity".equals(tempcategory)||"LoginPersonalBankActivity".equals(tempcategory))
						&& "0".equals(AppState.userInfo.getStatus())) {

					ActivityNavigator.backToLogin(handler, true);
				} else {
					webView.goBack2();
				}
	}

	@Override
	public void onClick(View v) {
		
		String tempCategory = getIntent().getStringExtra(
				EXTRA_CATEGORY);

		if (v.getId() == ResourceIds.id.title_back) {
			onBackPressed();
		} else if (v.getId() == ResourceIds.id.title_right_button) {
			// Same condition as onBackPressed; only then is the agreement posted with CSTNO,
			// SIGNSTATE "0" and CHANNEL "01".
			if (("LoginLanveLixActivity".equals(tempCategory) || "LoginMobileBankActivity".equals(tempCategory)||"LoginPersonalBankActivity".equals(tempCategory)) && "0".equals(AppState.userInfo.getStatus()) ) {
				JSONObject params = new JSONObject();
				try {
					params.put("CSTNO", AppState.userInfo.getCstNo());
					params.put("SIGNSTATE", "0");
					params.put("CHANNEL", "01");
					postAgreement(params);
				} catch (JSONException e) {
				}
			}else {
				finish();
			}

		}
	}

	/**
	 * 签署协议
	 * 
	 * @param param
	 *            ：上送服务器的JSON数据
	 */
	private void postAgreement(JSONObject param) {
		// 显示等待对话框
		LoadingDialog.show(this);
		// 提交协议签署请求
		TaskExecutor.execute(new AgreementTask(this, param));
	}

	private void loadUrlFromIntent() {

		// 设置标题
		String title = getIntent().getStringExtra(EXTRA_TITLE);
		if (!CommonUtils.isEmpty(title)) {
			titleView.setText(title);
		}

		// 解析URL地址
		try {
			// With an empty or missing URL nothing is loaded, though the title above is still
			// applied.
			if (!CommonUtils.isEmpty(getIntent().getStringExtra(EXTRA_URL))) {
				url = getIntent().getStringExtra(EXTRA_URL);
				// 设置加载的参数，如果是post方式加载，加载的参数存储在param中
				String paramStr = getIntent().getStringExtra("param");
				JSONObject paramJSONObj = null;
				// If "param" is missing or not valid JSON, the page is loaded with loadCurrentPage
				// instead of loadCurrentPageWith.
				if(paramStr!= null){
					try {
						paramJSONObj = new JSONObject(paramStr);
					} catch (JSONException e) {
						paramJSONObj = null;
					}
				}
				if (paramJSONObj == null) {
					webView.loadCurrentPage(url);
				} else {
					webView.loadCurrentPageWith(url, paramJSONObj);
				}
			}
		} catch (Exception e) {
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming KEYCODE_BACK here keeps the default back handling from finishing the activity
		// directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
