/*
 * Binds a shop's review rows: name, text, formatted time and a portrait loaded in the background.
 * Each bind stores the review's portrait path as the image view's tag. When the load finishes, the
 * picture is applied only if the view still carries that same path, so a row recycled during the
 * load keeps its own picture.
 */
package com.welvanix.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvanix.asynimage.LogoLoader;
import com.welvanix.gold.R;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.ImageLoadListener2;
import unnamed.OrderInfo;

/**
 * Review rows of a shop: portrait, name, text and time.
 */
public class ShopQasAdapter extends BaseAdapter {
	private Context ctx;
	private ArrayList<OrderInfo> qas;
	/**
	 * One loader per adapter, created with the adapter's context in the constructor.
	 */
	private LogoLoader logoLoader;

	public ShopQasAdapter(Context ctx, ArrayList<OrderInfo> qas) {
		super();
		this.ctx = ctx;
		this.qas = qas;
		logoLoader = new LogoLoader(ctx);
	}

	@Override
	public int getCount() {
		return qas.size();
	}

	@Override
	public Object getItem(int position) {
		return qas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(ctx).inflate(R.layout.property_shop_remark_item, parent, false);
		}
		final OrderInfo qa = qas.get(position);
		((TextView) view.findViewById(R.id.remark_name)).setText(qa.getUserName());
		((TextView) view.findViewById(R.id.remark_content)).setText(qa.getContent());
		((TextView) view.findViewById(R.id.remark_time)).setText(AppUtils.formatDateTime(qa.getAddTime()));
		final ImageView portrait = (ImageView) view.findViewById(R.id.remark_image);
		// Shows the placeholder at once, so a recycled row does not display the previous review's
		// face while loading.
		portrait.setImageResource(R.drawable.sale_image);
		// The tag records which portrait this row now expects; the callback compares against it.
		portrait.setTag(qa.getPortrait());
		// After trimming, paths shorter than five characters count as missing and keep the
		// placeholder.
		if (qa.getPortrait().trim().length() >= 5) {
			logoLoader.loadDrawableAsync(AppUtils.siteUrl + qa.getPortrait(), new ImageLoadListener2() {
				@Override
				public void imageLoaded(Drawable drawable, String url) {
					// Applies the picture only when it loaded and the row still expects this path;
					// a row rebound to another review ignores the late result.
					if (drawable != null && qa.getPortrait().equals(portrait.getTag())) {
						portrait.setImageDrawable(drawable);
					}
				}
			});
		}
		return view;
	}
}
