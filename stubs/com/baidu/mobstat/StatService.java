// Stand-in for the Baidu statistics SDK's StatService: page timing is not recorded; both calls do nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
	private StatService() {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
