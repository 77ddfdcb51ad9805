/*
 * Binds discount rows with source name, time, title, summary, the shop's head image and a picture.
 * Both images go through show, which sets a placeholder, tags the view with the path and loads in
 * the background. The callback draws only while the tag still holds that path.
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
import unnamed.Discount;
import unnamed.ImageLoadListener2;

/**
 * Nearby discount rows: the shop's logo and name, time, title, summary and picture.
 */
public class NearbySaleAdapter extends BaseAdapter {
	private Context ctx;
	private ArrayList<Discount> sales;
	/**
	 * One loader shared by both image slots of every row.
	 */
	private LogoLoader logoLoader;

	public NearbySaleAdapter(Context ctx, ArrayList<Discount> sales) {
		super();
		this.ctx = ctx;
		this.sales = sales;
		logoLoader = new LogoLoader(ctx);
	}

	@Override
	public int getCount() {
		return sales.size();
	}

	@Override
	public Object getItem(int position) {
		return sales.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(ctx).inflate(R.layout.nearby_sale_item, parent, false);
		}
		// The time goes straight to AppUtils.formatDateTime, with no fallback for unparsable text
		// as the other adapters use.
		Discount sale = sales.get(position);
		((TextView) view.findViewById(R.id.sale_from)).setText(sale.getFrom());
		((TextView) view.findViewById(R.id.sale_time)).setText(AppUtils.formatDateTime(sale.getAddTime()));
		((TextView) view.findViewById(R.id.sale_title)).setText(sale.getTitle());
		((TextView) view.findViewById(R.id.sale_abstract)).setText(sale.getSummary());
		// The head and picture use the same rules, so both reset correctly when a row is recycled.
		show((ImageView) view.findViewById(R.id.sale_head), sale.getHead());
		show((ImageView) view.findViewById(R.id.sale_image), sale.getImage());
		return view;
	}

	/**
	 * path must not be null, since trim is called on it. Paths under five characters after
	 * trimming keep the placeholder, for example "a.jp".
	 */
	private void show(final ImageView image, final String path) {
		image.setImageResource(R.drawable.sale_image);
		image.setTag(path);
		if (path.trim().length() < 5) {
			return;
		}
		// A path starting with "http" is fetched as is. Others get siteUrl in front, so
		// "/img/1.jpg" becomes siteUrl + "/img/1.jpg".
		logoLoader.loadDrawableAsync(path.startsWith("http") ? path : AppUtils.siteUrl + path, new ImageLoadListener2() {
			@Override
			public void imageLoaded(Drawable drawable, String url) {
				// Compares against the bare path, not the built URL, because the tag holds the
				// path.
				if (drawable != null && path.equals(image.getTag())) {
					image.setImageDrawable(drawable);
				}
			}
		});
	}
}
