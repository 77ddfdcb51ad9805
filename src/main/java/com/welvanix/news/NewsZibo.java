/*
 * Zibo news tab: a NewsListActivity with type 2, its own reply callback and list listeners. Its
 * static instance is set in onCreate and is not cleared on destroy.
 */
package com.welvanix.news;

import android.os.Bundle;
import android.widget.ListView;

import unnamed.NewsZiboCallback;
import unnamed.NewsZiboItemClickListener;
import unnamed.NewsZiboScrollListener;
import unnamed.ResultCallback;

/**
 * 淄博新闻: page 1 of PropertyNews.
 */
public class NewsZibo extends NewsListActivity {
	public static NewsZibo instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	@Override
	protected int newsType() {
		return 2;
	}

	@Override
	protected ResultCallback newCallback() {
		return new NewsZiboCallback(this);
	}

	@Override
	protected void setListeners(ListView list) {
		list.setOnScrollListener(new NewsZiboScrollListener(this));
		list.setOnItemClickListener(new NewsZiboItemClickListener(this));
	}
}
