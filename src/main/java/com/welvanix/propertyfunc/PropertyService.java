/*
 * Shows a greeting with the current user's name and a list of property phone contacts fetched from
 * the server, and opens the add-contact screen on request. onCreate calls setup, which wires the
 * views in initViews, then reads the user name and starts the GET in loadTelList only when the
 * user is logged in. The reply is meant to reach parseTels through a ServiceCallback built with
 * this activity. parseTels appends each contact to telList, the same list the adapter was built
 * over, and then attaches the adapter.
 */
package com.welvanix.propertyfunc;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvanix.adapters.PropertyServiceAdapter;
import com.welvanix.gold.R;
import com.welvanix.push.WelvanixApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.GetRequest;
import unnamed.MessageDialog2;
import unnamed.PropertyTel;
import unnamed.ServiceCallback;

public class PropertyService extends Activity implements View.OnClickListener {

	private ImageView backButton = null;
	private ListView listView = null;
	private ImageView addPhoneButton = null;
	private ArrayList<PropertyTel> telList = null;
	private PropertyServiceAdapter adapter = null;
	private PropertyService activity = null;
	private String userName = null;
	private TextView greetingText = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.property_service_list);
		// Keeps this instance so parseTels can pass it to the error dialog.
		activity = this;
		setup();
	}

	public void setup() {
		// Must run before the greeting is set, because greetingText stays null until initViews
		// assigns it.
		initViews();
		// 获取登陆者名字
		userName = ((WelvanixApplication) getApplication()).getUser_2().getUserName();
		greetingText.setText("您好！ " + userName);
		// A logged-out user still sees the greeting, but no request is made, so the list stays
		// without an adapter.
		if (!WelvanixApplication.instance.IsLogin) {
			AppUtils.showToast(this, "你还没有登陆，请登录后再试！");
		} else {
			loadTelList();
		}

	}

	public void initViews() {
		this.backButton = (ImageView) this.findViewById(R.id.back);
		this.backButton.setOnClickListener(this);
		this.listView = (ListView) this.findViewById(R.id.list);
		this.telList = new ArrayList<PropertyTel>();
		// The adapter wraps telList itself, so rows added later in parseTels show once the adapter
		// is attached.
		this.adapter = new PropertyServiceAdapter(this, this.telList);
		this.addPhoneButton = (ImageView) this.findViewById(R.id.add_phone);
		addPhoneButton.setOnClickListener(this);
		greetingText = (TextView) findViewById(R.id.pay_name);
	}

	public void loadTelList() {
		String url = AppUtils.siteUrl + "property/PropertyTel?is_mobile=1";
		new GetRequest(this, url, new ServiceCallback(this));
	}

	public void parseTels(String jsonString) throws JSONException {
		JSONObject json = new JSONObject(jsonString);
		// Each contact must carry all five string keys; a missing key throws JSONException to the
		// caller, and rows added before it stay in telList.
		if (json.getBoolean("done")) {
			JSONArray tels = json.getJSONArray("tels");
			for (int i = 0; i < tels.length(); i++) {
				JSONObject tel = tels.getJSONObject(i);
				PropertyTel propertyTel = new PropertyTel(tel.getString("id"), tel.getString("name"), tel.getString("tel"), tel.getString("plot_id"),
						tel.getString("is_pass"));
				this.telList.add(propertyTel);
			}
			// The adapter is attached only after the loop and only on success.
			this.listView.setAdapter(adapter);
			this.listView.requestFocus();
		} else {
			// A false "done" hides the list and shows the server's "msg" text in a dialog instead.
			this.listView.setVisibility(View.GONE);
			new MessageDialog2(activity, R.style.menudialog, json.getString("msg").toString()).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.add_phone:
			AppUtils.startActivityWithBundle(this, null, PropertyServiceAdd.class);
			break;
		}
	}
}
