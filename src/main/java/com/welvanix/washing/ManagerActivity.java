/*
 * Shows the laundry manager's contact screen. The back button closes it, and a tap on the call row
 * opens a yes/no dialog before anything else happens. The dialog's two buttons are handled by
 * separate listener classes that receive this activity.
 */
package com.welvanix.washing;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welvanix.gold.R;

import unnamed.ManagerActivityCallClickListener;
import unnamed.ManagerActivityCancelClickListener;

/**
 * 洗衣管家: the laundry's service contact; the call row asks before dialing.
 */
public class ManagerActivity extends Activity implements View.OnClickListener {

	private Button backButton = null;
	private LinearLayout callLayout = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wash_manager);
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		callLayout = (LinearLayout) findViewById(R.id.manager_call);
		callLayout.setOnClickListener(this);
	}

	/**
	 * Builds the confirmation dialog each time the row is tapped. "拨打" is passed to
	 * ManagerActivityCallClickListener and "取消" to ManagerActivityCancelClickListener, so no call
	 * is started from this class.
	 */
	public void showCallDialog() {
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("是否拨打洗衣管家电话？")
				.setPositiveButton("拨打", new ManagerActivityCallClickListener(this))
				.setNegativeButton("取消", new ManagerActivityCancelClickListener(this))
				.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.manager_call:
			showCallDialog();
			break;
		}
	}
}
