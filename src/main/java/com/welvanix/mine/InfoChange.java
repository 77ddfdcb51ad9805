/*
 * Edits the user's name. The current name and sex arrive as intent extras, and the name is put in
 * the input for editing. The OK button sets the typed name as this activity's result and then
 * calls saveInfo, which posts the name with the unchanged sex to the server. findViews must run
 * before initialize writes to the name field. The reply goes to an InfoChangeCallback built with
 * this activity.
 */
package com.welvanix.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvanix.gold.R;

import org.apache.commons.httpclient.NameValuePair;

import unnamed.AppUtils;
import unnamed.InfoChangeCallback;
import unnamed.PostRequest;

public class InfoChange extends Activity implements View.OnClickListener {
	public InfoChange activity = null;
	public ImageButton backButton = null;
	public TextView titleView = null;
	public EditText nameInput = null;
	public TextView tipView = null;
	public Button okButton = null;
	/**
	 * Replaced in initialize by the sex extra, which is null if that extra is absent, and then
	 * sent back unchanged with the new name.
	 */
	public String sex = "";
	/**
	 * Compared with the typed name so an unchanged name is not posted.
	 */
	public String originalName;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.info_change);
		this.activity = this;
		
		this.initialize();
	}
	
	public void initialize() {
		this.findViews();
		Intent intent = this.getIntent();
		
		// findViews has already run, so nameInput exists when the name is written into it below.
		this.originalName = intent.getStringExtra("name");
		this.sex = intent.getStringExtra("sex");
		this.nameInput.setText(this.originalName);
	}
	
	public void findViews() {
		this.backButton = (ImageButton)this.findViewById(R.id.back);
		this.backButton.setOnClickListener(this);
		this.titleView = (TextView)this.findViewById(R.id.info_change_title);
		this.nameInput = (EditText)this.findViewById(R.id.info_change_name);
		this.tipView = (TextView)this.findViewById(R.id.info_change_tip);
		this.okButton = (Button)this.findViewById(R.id.info_change_ok);
		this.okButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.info_change_ok:
			// The result key is name1, while the incoming key is name. The result holds the typed
			// text whatever saveInfo then decides.
			Intent intent = new Intent();
			intent.putExtra("name1", this.nameInput.getText().toString());
			this.setResult(RESULT_OK, intent);
			this.saveInfo();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows a toast and stops on an empty name or on a name equal to the original. For example,
	 * original "Li" and input "Li" show the no-change toast and nothing is sent. If the name extra
	 * was missing, originalName is null, equals returns false, and any non-empty name is posted.
	 */
	public void saveInfo() {
		if (TextUtils.isEmpty(this.nameInput.getText().toString())) {
			AppUtils.showToast(this.activity, "用户名不能为空！");
		} else {
			if (this.nameInput.getText().toString().equals(this.originalName)) {
				AppUtils.showToast(this.activity, "您没做任何修改！");
			} else {
				String url = AppUtils.siteUrl + "property/index.php/PropertyMember/editMineInfo";
				NameValuePair[] parameters = {
						new NameValuePair("real_name", this.nameInput.getText().toString()),
						new NameValuePair("sex", this.sex)
				};
				PostRequest postRequest = new PostRequest(200, this.activity, url,
						parameters, new InfoChangeCallback(this));
			}
		}
	}
}
