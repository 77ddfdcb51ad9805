/*
 * Edits one saved pickup address, which the starting intent carries under "data". The form is
 * filled from it, then the city's regions are fetched for the region picker. Listener classes in
 * another package drive the picker and the network replies, and they read and change this screen's
 * private state through the static accessors. submit checks the four fields, then posts the edited
 * address. The reply goes to EditAddressResultCallback.
 */
package com.welvanix.washing;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvanix.adapters.CityAddressAdapter;
import com.welvanix.gold.R;

import java.util.ArrayList;

import kankan.wheel.widget.WheelView;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AddressItem;
import unnamed.AppUtils;
import unnamed.EditAddressCancelClickListener;
import unnamed.EditAddressConfirmClickListener;
import unnamed.EditAddressResultCallback;
import unnamed.EditAddressSaveCallback;
import unnamed.EditAddressWheelListener;
import unnamed.GetRequest;
import unnamed.PostRequest;

/**
 * Edits a saved pickup address (passed as "data"): name, tel, region and street.
 */
public class EditAddress extends Activity implements View.OnClickListener {

	/**
	 * Set in onCreate and used as the context for dialogs, toasts and requests, so it always
	 * points at the most recently created edit screen.
	 */
	public static EditAddress instance = null;

	private Button backButton = null;
	private TextView okView = null;
	private EditText nameEdit = null;
	private EditText telEdit = null;
	private EditText streetEdit = null;
	private TextView regionView = null;
	private RelativeLayout homeLayout = null;
	public PopupWindow popupWindow;

	/**
	 * The address being edited; its id is sent as address_id, so edits always target the address
	 * that opened the screen.
	 */
	private AddressItem address = null;
	/**
	 * Starts as the address's city id, is sent when loading regions and on submit, and can be
	 * replaced by the picker listeners through setCityId.
	 */
	private String cityId = "";
	private String regionId = "";
	/**
	 * Created empty in findViews, so findViews must run before any reply reaches parseRegions.
	 */
	private ArrayList<AddressItem> regions = null;
	/**
	 * Wheel position used by the picker listeners; showRegionPicker resets it to 0 on every
	 * opening.
	 */
	private int selectedIndex = 0;

	/**
	 * Static accessors that give the listener classes reach into this activity's private fields.
	 */
	public static TextView getRegionView(EditAddress activity) {
		return activity.regionView;
	}

	public static ArrayList<AddressItem> getRegions(EditAddress activity) {
		return activity.regions;
	}

	public static int getSelectedIndex(EditAddress activity) {
		return activity.selectedIndex;
	}

	public static void setSelectedIndex(EditAddress activity, int index) {
		activity.selectedIndex = index;
	}

	public static void setRegionId(EditAddress activity, String regionId) {
		activity.regionId = regionId;
	}

	public static void setCityId(EditAddress activity, String cityId) {
		activity.cityId = cityId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_address);
		instance = this;
		findViews();
		// Precondition: the intent must carry extras with a Serializable AddressItem under "data";
		// getExtras() or the cast fails otherwise.
		address = (AddressItem) getIntent().getExtras().getSerializable("data");
		cityId = address.getCityId();
		regionId = address.getRegionId();
		nameEdit.setText(address.getRealName());
		telEdit.setText(address.getTel());
		streetEdit.setText(address.getAddress());
		// The region text shows the address's region name, and submit refuses to send while it is
		// empty.
		regionView.setText(address.getName());
		// Runs after cityId is taken from the address, so the region request asks for that
		// address's city.
		loadRegions();
	}

	public void findViews() {
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		okView = (TextView) findViewById(R.id.ok);
		okView.setOnClickListener(this);
		nameEdit = (EditText) findViewById(R.id.add_name);
		telEdit = (EditText) findViewById(R.id.add_tel);
		streetEdit = (EditText) findViewById(R.id.add_street);
		regionView = (TextView) findViewById(R.id.add_region);
		regionView.setOnClickListener(this);
		regions = new ArrayList<AddressItem>();
		homeLayout = (RelativeLayout) findViewById(R.id.home);
	}

	public void loadRegions() {
		// The city id is appended as it is, e.g. cityId "12" gives "...&a=add&city_id=12".
		String url = "http://laundry.example/index.php?m=PropertyAddress&a=add&city_id=" + cityId;
		AppUtils.showLoadingDialog(instance, "正在加载...");
		new GetRequest(instance, url, new EditAddressSaveCallback(this));
	}

	public void parseRegions(String data) {
		try {
			JSONObject json = new JSONObject(data);
			// A reply with done=false adds nothing, so the picker stays closed because regions is
			// empty.
			if (json.getBoolean("done")) {
				JSONArray items = json.getJSONArray("regions");
				// Regions are appended, so rows parsed before a JSONException remain in the list.
				for (int i = 0; i < items.length(); i++) {
					JSONObject obj = items.getJSONObject(i);
					// The three-argument constructor stores the region id as both id and regionId.
					regions.add(new AddressItem(obj.getString("id"), obj.getString("city_id"), obj.getString("name")));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void showRegionPicker() {
		View view = LayoutInflater.from(instance).inflate(R.layout.menu_address, null);
		WheelView wheel = (WheelView) view.findViewById(R.id.day);
		// The wheel shows the regions list directly, so it reflects whatever parseRegions has
		// added.
		CityAddressAdapter adapter = new CityAddressAdapter(this, regions);
		adapter.setItemResource(R.layout.wheel_text_item);
		adapter.setItemTextResource(R.id.text);
		wheel.addScrollingListener(new EditAddressWheelListener(this));
		wheel.setViewAdapter(adapter);
		wheel.setDrawShadows(false);
		selectedIndex = 0;
		((TextView) view.findViewById(R.id.ok)).setOnClickListener(new EditAddressConfirmClickListener(this));
		((TextView) view.findViewById(R.id.cancel)).setOnClickListener(new EditAddressCancelClickListener(this));
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(homeLayout, Gravity.CENTER, 0, 0);
		// The animation style is set after showing, and update() below is what applies it to the
		// popup that is already on screen.
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.update();
	}

	public void submit() {
		// Checks run in a fixed order, and only the first empty field is reported; text of spaces
		// counts as filled because only "" is rejected.
		if (nameEdit.getText().toString().equals("")) {
			AppUtils.showToast(instance, "收货人不能为空！");
		} else if (telEdit.getText().toString().equals("")) {
			AppUtils.showToast(instance, "手机号码不能为空！");
		} else if (regionView.getText().toString().equals("")) {
			AppUtils.showToast(instance, "所在区域不能为空");
		} else if (streetEdit.getText().toString().equals("")) {
			AppUtils.showToast(instance, "街道地址不能为空");
		} else {
			// regionId and cityId are the values last set by the picker, or the address's own
			// values if the picker was never confirmed.
			NameValuePair[] values = {
					new NameValuePair("address_id", address.getId()),
					new NameValuePair("region_id", regionId),
					new NameValuePair("city_id", cityId),
					new NameValuePair("address", streetEdit.getText().toString()),
					new NameValuePair("tel", telEdit.getText().toString()),
					new NameValuePair("real_name", nameEdit.getText().toString()) };
			new PostRequest(200, instance, "http://laundry.example/index.php?m=PropertyAddress&a=edit",
					values, new EditAddressResultCallback(this));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.ok:
			submit();
			break;
		case R.id.add_region:
			// The picker opens only after at least one region has been parsed; before that, a tap
			// does nothing.
			if (regions.size() > 0) {
				showRegionPicker();
			}
			break;
		}
	}
}
