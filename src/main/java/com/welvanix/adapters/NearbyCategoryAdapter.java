/*
 * Lists nearby shops with name, description, address, distance, opening hours, two flag badges and
 * a logo loaded in the background. A tag on the logo view ties each load to the shop the row
 * shows. A tap wraps the store id and distance in a ShopData under "data" in a Bundle. It then
 * opens PropertyShopInfo through AppUtils.startActivityWithBundle.
 */
package com.welvanix.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvanix.asynimage.LogoLoader;
import com.welvanix.gold.R;
import com.welvanix.shop.PropertyShopInfo;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.ImageLoadListener2;
import unnamed.Shop;
import unnamed.ShopData;

/**
 * Rows of nearby shops; a tap opens the shop's detail screen.
 */
public class NearbyCategoryAdapter extends BaseAdapter {
	private Context ctx;
	private ArrayList<Shop> shops;
	/**
	 * One loader shared by all rows of this adapter.
	 */
	private LogoLoader logoLoader;

	public NearbyCategoryAdapter(Context ctx, ArrayList<Shop> shops) {
		super();
		this.ctx = ctx;
		this.shops = shops;
		logoLoader = new LogoLoader(ctx);
	}

	@Override
	public int getCount() {
		return shops.size();
	}

	@Override
	public Object getItem(int position) {
		return shops.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(ctx).inflate(R.layout.nearby_category_item, parent, false);
		}
		// Final so both the logo callback and the tap listener refer to this shop. For example,
		// distance "350" shows as "350米", and hours "08:00" and "22:00" show as
		// "营业时间：08:00-22:00".
		final Shop shop = shops.get(position);
		((TextView) view.findViewById(R.id.shop_name)).setText(shop.getStoreName());
		((TextView) view.findViewById(R.id.shop_desc)).setText(shop.getStoreDesc());
		((TextView) view.findViewById(R.id.shop_address)).setText(shop.getAddress());
		((TextView) view.findViewById(R.id.shop_distance)).setText(shop.getDistance() + "米");
		((TextView) view.findViewById(R.id.shop_time)).setText("营业时间：" + shop.getStartTime() + "-" + shop.getEndTime());
		// Each badge shows only when its flag is exactly "1"; any other value, null included,
		// hides it. Both are reset on every bind, so recycled rows lose stale badges.
		view.findViewById(R.id.shop_out).setVisibility("1".equals(shop.getIsOut()) ? View.VISIBLE : View.GONE);
		view.findViewById(R.id.shop_check).setVisibility("1".equals(shop.getIsCheck()) ? View.VISIBLE : View.GONE);
		final ImageView logo = (ImageView) view.findViewById(R.id.shop_logo);
		// Placeholder first, so a reused row never shows the last shop's logo while loading.
		logo.setImageResource(R.drawable.sale_image);
		logo.setTag(shop.getLogo());
		// Logos shorter than five characters after trimming stay on the placeholder. For example,
		// "x.jp" is skipped and "a.png" is loaded from siteUrl + "a.png".
		if (shop.getLogo() != null && shop.getLogo().trim().length() >= 5) {
			logoLoader.loadDrawableAsync(AppUtils.siteUrl + shop.getLogo(), new ImageLoadListener2() {
				@Override
				public void imageLoaded(Drawable drawable, String url) {
					// The row may have been reused for another shop meanwhile.
					if (drawable != null && shop.getLogo().equals(logo.getTag())) {
						logo.setImageDrawable(drawable);
					}
				}
			});
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The detail screen receives store id and distance together as one Serializable
				// value under the key "data".
				bundle.putSerializable("data", new ShopData(shop.getStoreId(), shop.getDistance()));
				AppUtils.startActivityWithBundle(ctx, bundle, PropertyShopInfo.class);
			}
		});
		return view;
	}
}
