/*
 * Shows a title-less screen whose text is the alert string from the push extras, and closes when
 * its button is pressed.
 */
package com.welvanix.push;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvanix.gold.R;

import unnamed.ActivityHelper2;

public class TestActivity extends Activity {
	public RelativeLayout jpush = null;
	public TextView jpush_content = null;
	public Button jpush_button = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jpush_dialog);
		// Has to run before the extras are read, because it assigns jpush_content.
		findview();
		if (getIntent() != null) {
			Bundle extras = getIntent().getExtras();
			extras.getString(ActivityHelper2.EXTRA_NOTIFICATION_TITLE);
			// The alert text is what the screen shows, not the notification title.
			String title=extras.getString(ActivityHelper2.EXTRA_ALERT);			
			jpush_content.setText(title);
		}
	}

	// 初始化组件
	private void findview() {
		jpush = (RelativeLayout) findViewById(R.id.jpush);
		jpush_content = (TextView) findViewById(R.id.jpush_content);
		jpush_button = (Button) findViewById(R.id.jpush_button);
		jpush_button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The only way out besides Back is finish().
				finish();
			}
		});
	}

}
