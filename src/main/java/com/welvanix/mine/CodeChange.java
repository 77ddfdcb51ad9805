/*
 * Lets the user change their password. The back button closes the screen, and the confirm button
 * runs submitPasswordChange, which validates the three fields and posts the old and new passwords
 * to the server. findViews fills the view fields during onCreate, so every click handler relies on
 * it having run. The reply is handed to a PasswordChangeCallback built with this activity.
 */
package com.welvanix.mine;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welvanix.gold.R;

import org.apache.commons.httpclient.NameValuePair;

import unnamed.AppUtils;
import unnamed.PasswordChangeCallback;
import unnamed.PostRequest;

public class CodeChange extends Activity implements View.OnClickListener {
	/**
	 * Set to this in onCreate. It is used as the context for toasts, the loading dialog and the
	 * request.
	 */
	public CodeChange activity = null;
	
	public EditText oldPwdInput;
	public EditText newPwdInput;
	public EditText newPwdAgainInput = null;
	public Button backButton;
	public Button confirmButton = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.code_change);
		this.activity = this;
		
		this.initialize();
	}
	
	public void initialize() {
		this.findViews();
	}
	
	public void findViews() {
		this.oldPwdInput = (EditText)this.findViewById(R.id.code_old_pwd);
		this.newPwdInput = (EditText)this.findViewById(R.id.code_new_pwd);
		this.newPwdAgainInput = (EditText)this.findViewById(R.id.code_new_pwd_again);
		this.backButton = (Button)this.findViewById(R.id.back);
		this.backButton.setOnClickListener(this);
		this.confirmButton = (Button)this.findViewById(R.id.code_confirm);
		this.confirmButton.setOnClickListener(this);
	}
	
	/**
	 * The checks run in a fixed order and stop at the first failure, each with its own toast:
	 * empty old password, empty new password, empty repeat, then mismatch. For example, old "a",
	 * new "b" and repeat "c" pass the three empty checks and stop at the mismatch. A request is
	 * created only when every check passes.
	 */
	public void submitPasswordChange() {
		String oldPWD = this.oldPwdInput.getText().toString();
		String newPWD = this.newPwdInput.getText().toString();
		String newPWDAgain = this.newPwdAgainInput.getText().toString();
		if (TextUtils.isEmpty(oldPWD)) {
			AppUtils.showToast(this.activity, "旧密码不能为空！");
		} else {
			if (TextUtils.isEmpty(newPWD)) {
				AppUtils.showToast(this.activity, "请输入新密码！");
			} else {
				if (TextUtils.isEmpty(newPWDAgain)) {
					AppUtils.showToast(this.activity, "请再次输入密码!");
				} else {
					if (!newPWD.equals(newPWDAgain)) {
						AppUtils.showToast(this.activity, "两次输入的密码不相同！");
					} else {
						// The server fields are oldpsd and newpsd. The repeated password is only
						// compared here and is never sent.
						NameValuePair[] parameters = { new NameValuePair("oldpsd", oldPWD),
								new NameValuePair("newpsd", newPWD) };
						String url = AppUtils.siteUrl + "property/index.php/PropertyMember/editPassword";
						// The dialog is shown before the request is created, so it covers the wait
						// for the reply.
						AppUtils.showLoadingDialog(this.activity, "正在加载...");
						PostRequest postRequest = new PostRequest(200, this.activity, url, parameters,
								new PasswordChangeCallback(this));
					}
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Dispatch is by view id, and only the two buttons registered in findViews match a branch.
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.code_confirm:
			this.submitPasswordChange();
			break;
		default:
			break;
		}
	}
}
