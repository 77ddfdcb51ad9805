/*
 * Binds the house-choice screen: onCreate inflates the choose_house layout and then init, through
 * findViews, looks up the list view; the click handler is registered by type but does nothing.
 */
package com.welvanix.house;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.welvanix.gold.R;

/**
 * 选择房屋
 */
public class Choose_House extends Activity implements View.OnClickListener {
	private ListView listView=null;
	private String baseUrl="http://www.estate-portal.example/";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_house);
		init();
	}
	/**
	 * 初始化控件
	 */
	private void init() {
		findViews();
	}
	/**
	 * 绑定控件
	 */
	private void findViews() {
		listView=(ListView) findViewById(R.id.choose_house_list);
	}
	
	@Override
	public void onClick(View v) {
		
	}
}
