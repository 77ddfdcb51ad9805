/*
 * Lets the user pick a city and then a plot within it, and passes the plot on to MyHouseSecond.
 * initView wires both lists and the back button, then fetches the city list; the response callback
 * builds citylist and sets both adapters. The left list's click handler records the chosen index
 * in citycount and highlights it through cityAdapter. The right list's click handler reads
 * citylist at citycount, so it depends on the callback having run first. onActivityResult decides,
 * from the change flag, whether to refresh PropertyActivity or pass the result back to the caller.
 */
package com.welvanix.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvanix.gold.R;
import com.welvanix.mine.MyHouseSecond;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.City;
import unnamed.ContactInfo;
import unnamed.GetRequest;
import unnamed.ResultCallback;

public class ChooseCityActivity extends Activity {
	ListView listview1, listview2;
	List<City> citylist;
	private View back;
	/**
	 * Index of the selected city in citylist; starts at 0 so the right list matches the first city
	 * shown after loading.
	 */
	int citycount = 0;
	cityAdapter adapter;
	private TextView  titleText;
	/**
	 * 判断点击的是修改小区还是登记小区
	 */
	boolean change=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choosecity);
		initView();
	}

	private void initView() {
		titleText=(TextView) findViewById(R.id.titleText);
		// Defaults to false when the caller sends no extra, which keeps the default title and the
		// register path in onActivityResult.
		change=getIntent().getBooleanExtra("change",false);
		if(change){
			titleText.setText("修改小区");
		}
		// The dialog is closed only in the request callback's finally block.
		AppUtils.showLoadingDialog(ChooseCityActivity.this, "正在获取数据");
		listview1 = (ListView) findViewById(R.id.activity_choosecity_listView);
		listview2 = (ListView) findViewById(R.id.activity_choosecity_listView2);
		back = (View) findViewById(R.id.activity_choosecity_back);
		listview1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Keeps the index for the second list's click handler, then repaints the first
				// list so getView moves the highlight to this row.
				citycount = position;
				adapter.setCount(position);
				adapter.notifyDataSetChanged();
				VillageAdapter villageadapter = new VillageAdapter(
						citylist.get(position).getPlots());
				listview2.setAdapter(villageadapter);
			}
		});
		listview2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The plot's id was stored in the name field and its name in the phone field when
				// parsed, so the extras below read them back in that order.
				ContactInfo info = citylist.get(citycount).getPlots()
						.get(position);
				Intent intent = new Intent();
				intent.putExtra("plot_id", info.getName());
				intent.putExtra("plot_name", info.getPhone());
				intent.putExtra("change", change);
				intent.setClass(ChooseCityActivity.this,
						MyHouseSecond.class);
				// Request code 1 is not checked in onActivityResult; any return from MyHouseSecond
				// goes through it.
				startActivityForResult(intent, 1);
			}
		});
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Result code 0 equals RESULT_CANCELED, so a caller sees the back button as a
				// cancel.
				setResult(0);
				finish();
			}
		});
		String url = "http://www.estate-portal.example/property/index.php/Register/getCity";
		new GetRequest(ChooseCityActivity.this, url, new ResultCallback() {

			@Override
			public void callback(String response) {
				// The list is rebuilt on every response. If done is false, no adapter is set and
				// both lists stay empty.
				citylist = new ArrayList<City>();
				try {
					JSONObject json = new JSONObject(response);
					boolean done = json.getBoolean("done");
					if (done) {
						JSONArray citys = json.getJSONArray("citys");
						for (int i = 0; i < citys.length(); i++) {
							JSONObject city = (JSONObject) citys.get(i);
							City c = new City();
							c.setId(city.getString("id"));
							c.setName(city.getString("name"));
							c.setParentId(city.getString("parent_id"));
							// Each city must carry a plot array. A missing key throws
							// JSONException, which abandons the whole parse, though cities added
							// before it stay in citylist.
							JSONArray plots = city.getJSONArray("plot");
							List<ContactInfo> plotlist = new ArrayList<ContactInfo>();
							for (int j = 0; j < plots.length(); j++) {
								JSONObject plot = (JSONObject) plots.get(j);
								ContactInfo info = new ContactInfo();
								info.setName(plot.getString("plot_id"));
								info.setPhone(plot.getString("plot_name"));
								info.setAddress(plot.getString("address"));
								plotlist.add(info);
							}
							c.setPlots(plotlist);
							citylist.add(c);
						}
						adapter = new cityAdapter();
						listview1.setAdapter(adapter);
						// Shows the first city's plots by default, matching cityAdapter's initial
						// highlight at index 0.
						if (!citylist.isEmpty()) {
							VillageAdapter villageadapter = new VillageAdapter(
									citylist.get(0).getPlots());
							listview2.setAdapter(villageadapter);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Runs on both success and parse failure, so the loading dialog never stays
					// open after a response.
					AppUtils.dismissLoadingDialog();
				}
			}
		});
	}

	class cityAdapter extends BaseAdapter {
		/**
		 * Position of the highlighted row, not an item count; getCount reads citylist's size
		 * instead.
		 */
		private int count = 0;

		@Override
		public int getCount() {
			return citylist.size();
		}

		public void setCount(int count) {
			this.count = count;
		}

		@Override
		public Object getItem(int position) {
			return citylist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ChooseCityActivity.this)
						.inflate(R.layout.city_item_one, null);
				holder.city = (TextView) convertView
						.findViewById(R.id.city_item_city);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			City city = citylist.get(position);
			holder.city.setText(city.getName());
			// The selected row gets white text on a blue background, and every other row is reset
			// to black on white. Recycled views need this reset because they keep the last row's
			// colours.
			if (position == count) {
				holder.city.setTextColor(Color.WHITE);
				convertView.setBackgroundColor(Color.parseColor("#0495e0"));
			} else {
				holder.city.setTextColor(Color.BLACK);
				convertView.setBackgroundColor(Color.WHITE);
			}
			return convertView;
		}

		class ViewHolder {
			TextView city;
		}
	}

	/**
	 * Shows one city's plots; the list is held by reference, and a new adapter is made each time
	 * the city changes.
	 */
	class VillageAdapter extends BaseAdapter {
		private List<ContactInfo> list;

		public VillageAdapter(List<ContactInfo> list) {
			super();
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ChooseCityActivity.this)
						.inflate(R.layout.city_item, null);
				holder.village = (TextView) convertView
						.findViewById(R.id.city_item_xiaoqu);
				holder.address = (TextView) convertView
						.findViewById(R.id.city_item_xinxi);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ContactInfo info = list.get(position);
			// Shows the plot name, which is kept in the phone field.
			holder.village.setText(info.getPhone());
			holder.address.setText(info.getAddress());
			return convertView;
		}

		class ViewHolder {
			TextView village;
			TextView address;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// In change mode the property screen is reloaded and this screen closes whatever
		// MyHouseSecond returned. In register mode only RESULT_OK is forwarded with its data, so a
		// cancel leaves the user on this screen.
		if(change){
			PropertyActivity.instance.getData();
			finish();
		}else if(resultCode==RESULT_OK){
			setResult(RESULT_OK, data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
