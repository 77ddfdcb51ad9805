/*
 * Builds the payment result screen as a window without a title bar, showing the
 * property_pay_result layout, and gives its back and close views their own click listeners.
 */
package com.welvanix.propertyfunc;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.welvanix.gold.R;

import unnamed.ResultBackClickListener;
import unnamed.ResultCloseListener;

/**
 * Payment result page; back and close both leave it.
 */
public class PropertyPayResult extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android throws if a window feature is requested
		// after the content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.property_pay_result);
		findViewById(R.id.back).setOnClickListener(new ResultBackClickListener(this));
		findViewById(R.id.close).setOnClickListener(new ResultCloseListener(this));
	}
}
