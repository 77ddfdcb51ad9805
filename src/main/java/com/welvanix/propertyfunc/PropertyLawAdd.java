/*
 * Form for adding a vehicle record: the user types the plate number, frame number and brand, and
 * picks a vehicle type from a dialog. submit checks the inputs locally and, if they pass, posts
 * them to the same path PropertyLaw loads its list from, with LawAddCallback handling the reply.
 * Each failed check shows a toast and returns without sending anything.
 */
package com.welvanix.propertyfunc;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvanix.gold.R;

import org.apache.commons.httpclient.NameValuePair;

import unnamed.AppUtils;
import unnamed.LawAddCallback;
import unnamed.LawTypeDialogListener;
import unnamed.PostRequest;

public class PropertyLawAdd extends Activity implements View.OnClickListener {

	/**
	 * Points to this activity and serves as the Context for toasts and the request.
	 */
	public PropertyLawAdd self = this;
	public ImageView backButton = null;
	public EditText brandInput = null;
	public TextView typeText = null;
	public EditText numberInput, frameInput;
	public Button gotoButton = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.property_law_add);
		self = this;
		setupViews();
	}

	/**
	 * 加载组件
	 */
	private void setupViews() {
		bindViews();
	}

	/**
	 * 将控件与代码绑定
	 */
	private void bindViews() {
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		numberInput = (EditText) findViewById(R.id.law_number);
		frameInput = (EditText) findViewById(R.id.law_frame);
		typeText = (TextView) findViewById(R.id.law_type);
		// typeText is not typed into; tapping it opens the type dialog.
		typeText.setOnClickListener(this);
		brandInput = (EditText) findViewById(R.id.law_brand);

		gotoButton = (Button) findViewById(R.id.gotolaw);
		gotoButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.law_type:
			AlertDialog.Builder builder4 = new AlertDialog.Builder(this);
			builder4.setTitle("请选择");
			String choice4[] = { "小型汽车", "大型汽车", "两三轮摩托车", "农用运输车", "挂车" };
			// Index 1 marks the second choice as checked when the dialog opens; the listener
			// receives the same array it was built from.
			builder4.setSingleChoiceItems(choice4, 1, new LawTypeDialogListener(this, choice4));
			builder4.create().show();
			break;
		case R.id.gotolaw:
			submit();
			break;
		}
	}

	/**
	 * 提交违法信息
	 * 
	 */
	public void submit() {
		// 判断车牌号是否合法
		if (TextUtils.isEmpty(numberInput.getText())
				|| numberInput.getText().length() > 5
				|| numberInput.getText().length() < 5) {
			// Reached when the plate number is empty or not exactly 5 characters: "12345" passes,
			// while "1234" and "123456" land here.
			AppUtils.showToast(self, "车牌号不能为空或车牌号为5位!");
			return;
		}
		// 判断车架号是否合法
		if (TextUtils.isEmpty(frameInput.getText())
				|| frameInput.getText().length() > 6
				|| frameInput.getText().length() < 6) {
			// Same rule with length 6 for the frame number, so "ABC123" passes and "ABC12" does
			// not.
			AppUtils.showToast(self, "车架后六位不能为空或车架号为6位！");
			return;
		}

		// 判断车型是否为空
		if (TextUtils.isEmpty(typeText.getText())) {
			// Only the label's text is checked, so any text the dialog or layout has put there
			// counts as a choice.
			AppUtils.showToast(self, "车型不能为空！");
			return;
		}

		// 判断品牌是否为空
		if (TextUtils.isEmpty(brandInput.getText())) {
			AppUtils.showToast(self, "品牌不能为空！");
			return;
		}
		// 提交违法信息
		String url = AppUtils.siteUrl
				+ "property/index.php/PropertyCarSearch";

		// The plate number is sent with a "c" prepended, so "12345" goes out as "c12345"; province
		// and city are fixed values, not user input.
		NameValuePair[] pairs = new NameValuePair[] {
				new NameValuePair("car_type", typeText.getText().toString()),
				new NameValuePair("car_no", "c"
						+ numberInput.getText().toString()),
				new NameValuePair("body_num", frameInput.getText().toString()),
				new NameValuePair("province", "山东省"),
				new NameValuePair("city", "zibo"),
				new NameValuePair("car_brand", brandInput.getText().toString()), };

		new PostRequest(200, self, url, pairs, new LawAddCallback(this));
	}
}
