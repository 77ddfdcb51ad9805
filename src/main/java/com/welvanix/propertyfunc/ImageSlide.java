/*
 * Full-screen gallery. It builds one image view per URL from the "images" extra through HomeViews,
 * pages through them with a ViewPager, and sizes a line-mode SlidePosView marker to the image
 * count. ImagePageListener receives the same count.
 */
package com.welvanix.propertyfunc;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.welvanix.adapters.HomePageAdapter;
import com.welvanix.gold.R;
import com.welvanix.myviews.SlidePosView;

import java.util.ArrayList;

import unnamed.HomeViews;
import unnamed.ImagePageListener;

/**
 * Full-screen gallery of the image urls given in the "images" extra, with the page marker below.
 */
public class ImageSlide extends Activity {
	private ViewPager imagePager = null;
	private SlidePosView slidePos = null;

	public static SlidePosView getSlidePos(ImageSlide slide) {
		return slide.slidePos;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_slide);
		imagePager = (ViewPager) findViewById(R.id.slide_images);
		slidePos = (SlidePosView) findViewById(R.id.slide_pos);
		ArrayList<String> images = getIntent().getStringArrayListExtra("images");
		// A missing extra becomes an empty list, so the pager has no pages and the marker count is
		// 0 instead of failing on null.
		if (images == null) {
			images = new ArrayList<String>();
		}
		ArrayList<View> views = new ArrayList<View>();
		for (String image : images) {
			views.add(HomeViews.createImageView(this, image));
		}
		slidePos.setLineMode();
		slidePos.setFillWidth();
		// The marker starts at position 0 of images.size(), matching the pager's first page.
		slidePos.setPosition(images.size(), 0);
		imagePager.setAdapter(new HomePageAdapter(views));
		imagePager.setOnPageChangeListener(new ImagePageListener(this, images.size()));
	}
}
