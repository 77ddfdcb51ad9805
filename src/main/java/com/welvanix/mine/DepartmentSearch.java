/*
 * Screen for searching departments whose views are looked up in findViews during onCreate. Clicks
 * on both the back image and the search image come to onClick. An empty department list and a
 * MyDepartmentAdapter over it are created alongside the views.
 */
package com.welvanix.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.welvanix.adapters.MyDepartmentAdapter;
import com.welvanix.gold.R;
import com.welvanix.myviews.MyListView;

import java.util.ArrayList;

import unnamed.DepartmentItem;

public class DepartmentSearch extends Activity implements View.OnClickListener {
	/**
	 * Set to this in onCreate before initialize, so findViews can pass it to the adapter.
	 */
	public DepartmentSearch activity = null;
	public ImageView backButton = null;
	public MyListView listView = null;
	public ImageView searchButton = null;
	
	private ArrayList<DepartmentItem> departments = null;
	private MyDepartmentAdapter adapter = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.department_search);
		this.activity = this;
		
		this.initialize();
	}
	
	public void initialize() {
		this.findViews();
	}
	
	/**
	 * Both images register this activity as their click listener.
	 */
	public void findViews() {
		this.backButton = (ImageView)this.findViewById(R.id.back);
		this.backButton.setOnClickListener(this);
		this.searchButton = (ImageView)this.findViewById(R.id.department_search);
		this.searchButton.setOnClickListener(this);
		this.listView = (MyListView)this.findViewById(R.id.list);
		this.departments = new ArrayList<DepartmentItem>();
		this.adapter = new MyDepartmentAdapter(this.activity, this.departments);
	}
	
	@Override
	public void onClick(View v) {
		// Only the back id is matched, and it closes the activity; any other id falls to the
		// default branch and nothing happens.
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		default:
			break;
		}
	}
}
