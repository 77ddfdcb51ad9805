/*
 * Full-screen gallery of the current product's images. onCreate applies the zoom transition, sizes
 * the pager as a square of screen width, and builds pages from GoodInfo.instance.goods. It
 * therefore needs a loaded detail screen to exist. setupImages creates one image view per URL,
 * sets a fill-width line indicator and hands the count to the page listener. Unlike the detail
 * screen, it does not auto-slide.
 */
package com.welvanix.goods;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.welvanix.adapters.HomePageAdapter;
import com.welvanix.gold.R;
import com.welvanix.myviews.SlidePosView;

import java.util.ArrayList;

import unnamed.GoodInfoSlidePageListener;
import unnamed.HomeViews;

public class GoodInfoSlide extends Activity {
	
	private ViewPager imagePager = null;
	private SlidePosView slidePosView = null;
	
	public static SlidePosView getSlidePosView(GoodInfoSlide activity) {
		return activity.slidePosView;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.good_images_slide);
		// Called right after setContentView so the zoom animation applies to this activity's
		// entrance.
		overridePendingTransition(R.anim.zoom_enter, R.anim.nothing);  
		imagePager = (ViewPager) findViewById(R.id.goods_images);
		slidePosView = (SlidePosView) findViewById(R.id.slide_pos);
		
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		int screenWitdth = wm.getDefaultDisplay().getWidth();
		// This uses plain ViewGroup.LayoutParams, so no particular parent layout type is needed.
		ViewGroup.LayoutParams rlp = imagePager.getLayoutParams();
		rlp.height = screenWitdth;
		rlp.width = screenWitdth;
		imagePager.setLayoutParams(rlp);
		
		// Throws NullPointerException if no GoodInfo exists or its goods has not been parsed yet.
		setupImages(GoodInfo.instance.goods.getImages());
	}
	
	public void setupImages(ArrayList<String> images) {
		ArrayList<View> views = new ArrayList<View>();

		for (int i = 0; i < images.size(); i++) {
			View imageView = HomeViews.createImageView(this, images.get(i)
					.toString());

			views.add(imageView);
		}
		int size = images.size();

		slidePosView.setLineMode();
		slidePosView.setFillWidth();
		slidePosView.setPosition(size, 0);
		HomePageAdapter hpAdapter = new HomePageAdapter(views);
		imagePager.setAdapter(hpAdapter);

		// The listener gets the page count so it can update the indicator on page changes.
		imagePager.setOnPageChangeListener(new GoodInfoSlidePageListener(this, size));

	}
}
