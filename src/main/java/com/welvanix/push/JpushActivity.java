package com.welvanix.push;

import android.app.Activity;

/**
 * The screen that shows custom push messages; isForeground tells MyReceiver whether to pass a
 * message on. Nothing in the app opens it yet.
 */
public class JpushActivity extends Activity {

	public static boolean isForeground = false;

	@Override
	protected void onResume() {
		isForeground = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}
}
