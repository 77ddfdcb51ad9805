/*
 * Hosts three news pages, community, Zibo and policy, as child activities inside a pager. A
 * LocalActivityManager created in onCreate starts each child, and the child's decor view becomes a
 * page. onResume, onPause and onDestroy forward their calls to that manager. Radio buttons switch
 * the page and call init on the matching child's static instance. Key dispatch is overridden, so
 * back keys are counted here and never reach the views.
 */
package com.welvanix.propertyfunc;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.welvanix.adapters.PageAdapter;
import com.welvanix.gold.R;
import com.welvanix.myviews.MyViewPage;
import com.welvanix.news.NewsCommunity;
import com.welvanix.news.NewsPolicy;
import com.welvanix.news.NewsZibo;

import java.util.ArrayList;
import java.util.List;

public class PropertyNews extends Activity implements View.OnClickListener { 
	public PropertyNews instance = null;
	public RadioButton communityButton = null, ziboButton = null, policyButton = null;
	public ImageButton backButton = null;
	public MyViewPage viewPager = null;
	private List<View> pageViews; 
	private LocalActivityManager activityManager = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.property_news);
		instance = this;
		// Single mode keeps at most one child resumed; dispatchCreate must run before setupPages
		// starts any child.
		activityManager = new LocalActivityManager(this, true);
		activityManager.dispatchCreate(savedInstanceState);
		initViews();
	}

	private void initViews() {
		findViews();
		setupPages();
	}

	private void findViews() {
		communityButton = (RadioButton) findViewById(R.id.news_community);
		ziboButton = (RadioButton) findViewById(R.id.news_zibo);
		policyButton = (RadioButton) findViewById(R.id.news_policy);
		backButton = (ImageButton) findViewById(R.id.news_back_button);
		viewPager = (MyViewPage) findViewById(R.id.news_viewpager);
		pageViews = new ArrayList<View>();
		communityButton.setOnClickListener(this);
		ziboButton.setOnClickListener(this);
		policyButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}
	
	public void setupPages() {
		// The array order fixes the page positions 0, 1 and 2 that onClick selects; each child's
		// string id is its index.
		Class<?> classes[] = { NewsCommunity.class, NewsZibo.class, NewsPolicy.class };
		for (int index = 0; index < classes.length; index++) {
			Intent intent = new Intent(this, classes[index]);
			pageViews.add(getPageView(index + "", intent));
		}
		viewPager.setAdapter(new PageAdapter(pageViews));
		viewPager.setCurrentItem(0);
		// Called after all three children have been started, so page 0 is initialised once on
		// entry.
		NewsCommunity.instance.init();
	}

	private View getPageView(String id, Intent intent) {
		return activityManager.startActivity(id, intent).getDecorView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		activityManager.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		activityManager.dispatchPause(isFinishing());
	}

	@Override
	protected void onDestroy() {
		// Children are destroyed before this activity's own teardown.
		activityManager.dispatchDestroy(isFinishing());
		super.onDestroy();
	}
	
	private PopupWindow popupWindow;
	
	// 所有按键事件都被消费；返回键在第二次分发时关闭页面
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
			int keyCode = event.getKeyCode();
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Each press sends a down and an up event, both with repeat count 0. The down
				// arrives at count 0 and only raises it to 1, and the up then finishes the screen.
				if (event.getRepeatCount() == 0 && keyBackCount == 1) {
					// A showing popup takes the back event: it is dismissed and the counter is not
					// raised.
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
						return true;
					}
					finish();
				}
				keyBackCount++;
			} else if (keyCode == KeyEvent.KEYCODE_MENU) {
				if (event.getRepeatCount() == 0) {
				}
				menuKeyCount++;
			}
		// Returning true for every key skips super.dispatchKeyEvent, so no key reaches the focused
		// view or the child pages.
		return true;
	}
	
	/**
	 * Never reset, so after the first back press later presses do not finish the screen.
	 */
	public int keyBackCount = 0, menuKeyCount=0;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.news_community:
			viewPager.setCurrentItem(0);
			NewsCommunity.instance.init();
			break;
		case R.id.news_zibo:
			viewPager.setCurrentItem(1);
			NewsZibo.instance.init();
			break;
		case R.id.news_policy:
			viewPager.setCurrentItem(2);
			NewsPolicy.instance.init();
			break;
		case R.id.news_back_button:
			finish();
			break;
		default:
			break;
		}
	}
}
