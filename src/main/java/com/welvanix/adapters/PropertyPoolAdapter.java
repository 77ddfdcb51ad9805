/*
 * Shows each carpool post as a row and opens its detail screen on tap. On every bind, the portrait
 * is reset to a default picture before any remote load, so a reused row does not keep the previous
 * post's picture when this post has none. The click listener is replaced on each bind, so it
 * always captures the post now in the row. The shared image loader is set up on first use with a
 * default configuration. The detail screen gets each field as a separate extra rather than the
 * post object.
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
import com.welvanix.gold.R;
import com.welvanix.propertyfunc.PropertyPoolInfo;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.ImageLoadManager;
import unnamed.PoolItem;

/**
 * Carpool posts: poster, type, route and start time; a tap opens PropertyPoolInfo with the post's
 * fields as extras.
 */
public class PropertyPoolAdapter extends BaseAdapter {
	private Context ctx;
	private ArrayList<PoolItem> pools;

	public PropertyPoolAdapter(Context ctx, ArrayList<PoolItem> pools) {
		this.ctx = ctx;
		this.pools = pools;
	}

	@Override
	public int getCount() {
		return pools.size();
	}

	@Override
	public Object getItem(int position) {
		return pools.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when there is no recycled view to reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.property_pool_item, null);
		}
		// Type "1" is labelled as a request post; any other value, including null, is labelled as
		// a vehicle post.
		final PoolItem pool = pools.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.pool_user_image);
		image.setImageResource(R.drawable.head_default);
		// A portrait path shorter than five characters counts as missing and leaves the default
		// head picture; longer paths are resolved against the site URL.
		if (pool.getPortrait().length() >= 5) {
			ImageLoadManager loader = ImageLoadManager.getInstance();
			// The loader is a shared singleton, initialised with defaults the first time any row
			// needs it.
			if (!loader.isInited()) {
				loader.init(ImageLoaderConfiguration.createDefault(ctx));
			}
			loader.displayImage(AppUtils.siteUrl + pool.getPortrait(), image);
		}
		((TextView) convertView.findViewById(R.id.pool_user_name)).setText(pool.getUserName());
		((TextView) convertView.findViewById(R.id.pool_type)).setText("1".equals(pool.getType()) ? "需求信息" : "车辆信息");
		((TextView) convertView.findViewById(R.id.pool_start)).setText(pool.getFrom());
		((TextView) convertView.findViewById(R.id.pool_end)).setText(pool.getTo());
		((TextView) convertView.findViewById(R.id.pool_gotime)).setText(pool.getStartTime());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, PropertyPoolInfo.class);
				// Each extra is read from the post captured at bind time, so the tap sends the
				// post shown in that row.
				intent.putExtra("car_id", pool.getId());
				intent.putExtra("user_name", pool.getUserName());
				intent.putExtra("user_image", pool.getPortrait());
				intent.putExtra("type", pool.getType());
				intent.putExtra("from", pool.getFrom());
				intent.putExtra("to", pool.getTo());
				intent.putExtra("road", pool.getRoad());
				intent.putExtra("gotime", pool.getStartTime());
				intent.putExtra("car", pool.getCarType());
				intent.putExtra("time", pool.getAddTime());
				intent.putExtra("desc", pool.getDesc());
				ctx.startActivity(intent);
			}
		});
		return convertView;
	}
}
