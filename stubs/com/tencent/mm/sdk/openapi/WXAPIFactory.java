// Stand-in for the old WeChat SDK's WXAPIFactory: hands out an IWXAPI for a device without WeChat, so nothing
// is ever paid: requests are not sent and no intent carries a WeChat answer.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class WXAPIFactory {
	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new Unpaid();
	}

	private static final class Unpaid implements IWXAPI {
		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			return false;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			return false;
		}
	}
}
