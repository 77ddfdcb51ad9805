/*
 * Activity that receives payment results from the WeChat SDK. onCreate shows the result layout,
 * creates the API object and passes the launching intent to handleIntent, which calls back onReq
 * or onResp on this activity. onNewIntent does the same for intents delivered to an existing
 * instance. onResp does not inspect the response. It shows a loading dialog and posts the stored
 * trade number to the server query, and WXPayResultCallback handles the reply.
 */
package com.welvanix.gold.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.welvanix.gold.R;
import com.welvanix.push.WelvanixApplication;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.commons.httpclient.NameValuePair;

import unnamed.AppUtils;
import unnamed.PostRequest;
import unnamed.WXPayFinishClickListener;
import unnamed.WXPayResultCallback;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String LOG_TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

	private IWXAPI wxApi;
	private ImageView resultImage;
	private String appId = "YOUR_WECHAT_APP_ID";

	/**
	 * Static accessor that lets other classes reach the private result image.
	 */
	public static ImageView getResultImage(WXPayEntryActivity activity) {
		return activity.resultImage;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);

		resultImage = (ImageView) findViewById(R.id.pay_result_iv);

		// wxApi must exist before handleIntent, and onNewIntent also relies on this field being
		// set.
		wxApi = WXAPIFactory.createWXAPI(this, appId);

		wxApi.handleIntent(getIntent(), this);

		findViewById(R.id.back).setOnClickListener(
				new WXPayFinishClickListener(this));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent makes later getIntent calls return it instead of the launching
		// one.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {}

	@Override
	public void onResp(BaseResp resp) {
		AppUtils.showLoadingDialog(this, "正在获取支付结果...");

		// The order number is read from the application object, not from resp.
		NameValuePair[] params = { new NameValuePair("out_trade_no",
				WelvanixApplication.getInstance().getWx_pay_number()) };
		new PostRequest(200, this,
				"https://www.shop.example/property/index.php/PropertyWeixin/query", params,
				new WXPayResultCallback(this));
	}
}
