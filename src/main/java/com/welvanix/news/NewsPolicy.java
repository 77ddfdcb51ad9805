/*
 * Policy news tab: a NewsListActivity with type 3, its own reply callback and list listeners. Its
 * static instance is set in onCreate and is not cleared in this class.
 */
package com.welvanix.news;

import android.os.Bundle;
import android.widget.ListView;

import unnamed.NewsPolicyCallback;
import unnamed.NewsPolicyItemClickListener;
import unnamed.NewsPolicyScrollListener;
import unnamed.ResultCallback;

/**
 * 政策新闻: page 2 of PropertyNews.
 */
public class NewsPolicy extends NewsListActivity {
	public static NewsPolicy instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	@Override
	protected int newsType() {
		return 3;
	}

	@Override
	protected ResultCallback newCallback() {
		return new NewsPolicyCallback(this);
	}

	@Override
	protected void setListeners(ListView list) {
		list.setOnScrollListener(new NewsPolicyScrollListener(this));
		list.setOnItemClickListener(new NewsPolicyItemClickListener(this));
	}
}
