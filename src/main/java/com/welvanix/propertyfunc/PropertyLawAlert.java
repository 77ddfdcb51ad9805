/*
 * Form for editing an existing vehicle record. It expects a LawItem in the intent's "data" extra
 * and fills the four fields from it. On submit it posts the edited values, together with the
 * item's id, to the edit path, and LawAlertCallback handles the reply. The type is picked from the
 * same five-option list as in PropertyLawAdd.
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
import unnamed.LawAlertCallback;
import unnamed.LawAlertTypeDialogListener;
import unnamed.LawItem;
import unnamed.PostRequest;

public class PropertyLawAlert extends Activity implements View.OnClickListener {

	public PropertyLawAlert self = this;
	public ImageView backButton = null;
	public EditText brandInput = null;
	public TextView typeText = null;
	public EditText numberInput;
	public EditText frameInput;
	public Button gotoButton = null;

	/**
	 * The record being edited; its id tells the server which record submit changes.
	 */
	private LawItem lawData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.property_law_alert);
		self = this;
		setupViews();
	}

	/**
	 * 加载组件
	 */
	private void setupViews() {
		bindViews();
		Bundle extras = getIntent().getExtras();
		// The starting intent must carry extras with a LawItem under "data"; without them, this
		// line or the setText calls below throw.
		lawData = (LawItem) extras.getSerializable("data");
		typeText.setText(lawData.getCarType());
		numberInput.setText(lawData.getCarNumber());
		frameInput.setText(lawData.getBodyNumber());
		brandInput.setText(lawData.getCarBrand());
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
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("请选择");
			String choice[] = { "小型汽车", "大型汽车", "两三轮摩托车", "农用运输车", "挂车" };
			// Index 1 marks the second entry as checked when the dialog opens; the listener gets
			// both this activity and the array.
			builder.setSingleChoiceItems(choice, 1, new LawAlertTypeDialogListener(this, choice));
			builder.create().show();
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
		// 判断车牌号是否为空

		if (TextUtils.isEmpty(numberInput.getText())) {
			// Unlike the add form, only emptiness is checked here, so a plate number or frame
			// number of any length is accepted.
			AppUtils.showToast(self, "车牌号不能为空！");
			return;
		}

		if (TextUtils.isEmpty(frameInput.getText())) {
			AppUtils.showToast(self, "车架后六位不能为空！");
			return;
		}

		// 判断车型是否为空
		if (TextUtils.isEmpty(typeText.getText())) {
			AppUtils.showToast(self, "车型不能为空！");
			return;
		}

		// 判断品牌是否为空
		if (TextUtils.isEmpty(brandInput.getText())) {
			AppUtils.showToast(self, "品牌不能为空！");
			return;
		}
		// 提交修改后的违法信息
		String url = AppUtils.siteUrl
				+ "property/index.php/PropertyCarSearch/edit";

		// Values are sent as typed, with no "c" added to car_no, so a prefilled value goes back
		// unchanged unless the user edits it; province and city are fixed.
		NameValuePair[] pairs = new NameValuePair[] {
				new NameValuePair("id", lawData.getId()),
				new NameValuePair("car_type", typeText.getText().toString()),
				new NameValuePair("car_no", numberInput.getText().toString()),
				new NameValuePair("body_num", frameInput.getText().toString()),
				new NameValuePair("province", "山东省"),
				new NameValuePair("city", "zibo"),
				new NameValuePair("car_brand", brandInput.getText().toString()), };

		new PostRequest(200, self, url, pairs, new LawAlertCallback(this));
	}
}
