/*
 * Community news tab: a NewsListActivity with type 1, its own reply callback and list listeners.
 * It also keeps a static instance that points at the live page between onCreate and onDestroy.
 */
package com.welvanix.news;

import android.os.Bundle;
import android.widget.ListView;

import unnamed.NewsCommunityCallback;
import unnamed.NewsCommunityItemClickListener;
import unnamed.NewsCommunityScrollListener;
import unnamed.ResultCallback;

/**
 * 社区新闻: page 0 of PropertyNews.
 */
public class NewsCommunity extends NewsListActivity {
	public static NewsCommunity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	@Override
	protected void onDestroy() {
		// Cleared only if it still points here, so a newer page created before this one is
		// destroyed keeps its reference.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	protected int newsType() {
		return 1;
	}

	@Override
	protected ResultCallback newCallback() {
		return new NewsCommunityCallback(this);
	}

	@Override
	protected void setListeners(ListView list) {
		list.setOnScrollListener(new NewsCommunityScrollListener(this));
		list.setOnItemClickListener(new NewsCommunityItemClickListener(this));
	}
}
