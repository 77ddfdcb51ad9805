/*
 * Builds the grid of extra services, each with an icon drawn by the shared ImageLoadManager and a
 * name. A tap on an entry whose isWeb is true opens its key as a page in MessageBrowser. When
 * isToken is true, the current access token is appended. Any other entry shows a toast instead.
 */
package com.welvanix.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welvanix.browser.MessageBrowser;
import com.welvanix.gold.R;
import com.welvanix.push.WelvanixApplication;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.CategoryItem;
import unnamed.ImageLoadManager;

/**
 * The "more" service grid: icon and name; a web service opens its key as a page (with the access
 * token when it asks for one), others are not open yet.
 */
public class PropertyMoreAdapter extends BaseAdapter {
	private Context ctx;
	private ArrayList<CategoryItem> cates;

	public PropertyMoreAdapter(Context ctx, ArrayList<CategoryItem> cates) {
		this.ctx = ctx;
		this.cates = cates;
	}

	@Override
	public int getCount() {
		return cates.size();
	}

	@Override
	public Object getItem(int position) {
		return cates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.property_more_item, null);
		}
		final CategoryItem cate = cates.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.more_image);
		// Placeholder first, so recycled cells and short image paths never show another entry's
		// icon.
		image.setImageResource(R.drawable.sale_image);
		// getImage must not be null. Paths under five characters, such as "", keep the
		// placeholder.
		if (cate.getImage().length() >= 5) {
			ImageLoadManager loader = ImageLoadManager.getInstance();
			// The singleton is configured lazily with default settings the first time a cell needs
			// it.
			if (!loader.isInited()) {
				loader.init(ImageLoaderConfiguration.createDefault(ctx));
			}
			loader.displayImage(cate.getImage(), image);
		}
		((TextView) convertView.findViewById(R.id.more_name)).setText(cate.getName());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null or false isWeb counts as not open, because Boolean.TRUE.equals is false
				// for both.
				if (!Boolean.TRUE.equals(cate.isWeb())) {
					AppUtils.showToast(ctx, "尚未开通");
					return;
				}
				String url = cate.getKey();
				if (Boolean.TRUE.equals(cate.isToken())) {
					// For example, key "page" becomes "page?accessToken=T", and key "page?a=1"
					// becomes "page?a=1&accessToken=T".
					url += (url.contains("?") ? "&" : "?") + "accessToken=" + WelvanixApplication.getInstance().getToken();
				}
				Intent intent = new Intent(ctx, MessageBrowser.class);
				intent.putExtra("url", url);
				ctx.startActivity(intent);
			}
		});
		return convertView;
	}
}
