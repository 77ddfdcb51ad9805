// Stand-in for the old WeChat SDK's WXAPIFactory: hands out an IWXAPI that acts as an installed WeChat whose
// payment the user does not complete: a PayReq opens the app's <package>.wxapi.WXPayEntryActivity with a
// cancelled answer (errCode -2), so nothing is ever paid.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public final class WXAPIFactory {
	/** The answer's code in the intent that opens the app's answer screen. */
	private static final String ERR_CODE = "wxapi.errCode";
	private static final int ERR_USER_CANCEL = -2;

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new Unpaid(context);
	}

	private static final class Unpaid implements IWXAPI {
		private final Context context;

		Unpaid(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!(req instanceof PayReq)) {
				return false;
			}
			Intent answer = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
					.putExtra(ERR_CODE, ERR_USER_CANCEL);
			if (!(context instanceof Activity)) {
				answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(answer);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(ERR_CODE)) {
				return false;
			}
			BaseResp resp = new BaseResp() {
			};
			resp.errCode = intent.getIntExtra(ERR_CODE, ERR_USER_CANCEL);
			handler.onResp(resp);
			return true;
		}
	}
}
