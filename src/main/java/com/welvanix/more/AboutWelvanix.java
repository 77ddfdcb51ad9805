/*
 * About screen with no title bar. It shows the app version from AppUtils and wires the back,
 * hotline and policy taps to their listeners. showCallConfirmDialog is public so code outside the
 * activity can open the call prompt; its confirm button goes to CallClickListener and its cancel
 * button to AboutDialogDismissListener.
 */
package com.welvanix.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.welvanix.gold.R;

import unnamed.AboutDialogDismissListener;
import unnamed.AboutUpdateClickListener;
import unnamed.AppUtils;
import unnamed.CallClickListener;
import unnamed.CloseClickListener;
import unnamed.PolicyClickListener;

/**
 * About page: version, service hotline (asks before calling) and the user policy page.
 */
public class AboutWelvanix extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws when the feature
		// is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_about);
		((TextView) findViewById(R.id.version)).setText("当前版本：" + AppUtils.getAppVersion(this));
		findViewById(R.id.back).setOnClickListener(new CloseClickListener(this));
		findViewById(R.id.about_tel).setOnClickListener(new AboutUpdateClickListener(this));
		findViewById(R.id.about_policy).setOnClickListener(new PolicyClickListener(this));
	}

	public void showCallConfirmDialog() {
		new AlertDialog.Builder(this).setTitle("提示").setMessage("拨打客服电话 010-0555-0100？")
				.setPositiveButton("拨打", new CallClickListener(this))
				.setNegativeButton("取消", new AboutDialogDismissListener(this)).show();
	}
}
