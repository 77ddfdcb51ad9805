/*
 * Binds a store's goods to rows showing a picture, name, price and struck-through market price,
 * and opens the goods detail screen on tap. It relies on ArrayAdapter to hold the list and supply
 * count and items. The shared image loader is initialised on first use.
 */
package com.welvanix.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welvanix.gold.R;
import com.welvanix.goods.GoodInfo;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.GoodsItem;
import unnamed.ImageLoadManager;

/**
 * A store's goods: picture, name, price and market price; a tap opens GoodInfo with "good_id".
 */
public class StoreGoodsAdapter extends ArrayAdapter<GoodsItem> {
	private Context ctx;

	/**
	 * The resource id goes to ArrayAdapter, but getView inflates store_good_item itself.
	 */
	public StoreGoodsAdapter(Context ctx, int resource, ArrayList<GoodsItem> goods) {
		super(ctx, resource, goods);
		this.ctx = ctx;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.store_good_item, parent, false);
		}
		// Reads from the list handed to the constructor through ArrayAdapter.
		final GoodsItem good = getItem(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.good_image);
		image.setImageResource(R.drawable.sale_image);
		// The path goes through defaultImageIfInvalid and the result is used as a full URL with no
		// site prefix. A null result, or one shorter than five characters, keeps the placeholder.
		String url = AppUtils.defaultImageIfInvalid(good.getDefaultImage());
		if (url != null && url.length() >= 5) {
			ImageLoadManager loader = ImageLoadManager.getInstance();
			if (!loader.isInited()) {
				loader.init(ImageLoaderConfiguration.createDefault(ctx));
			}
			loader.displayImage(url, image);
		}
		((TextView) convertView.findViewById(R.id.good_name)).setText(good.getName());
		((TextView) convertView.findViewById(R.id.good_price)).setText("￥" + good.getPrice());
		TextView market = (TextView) convertView.findViewById(R.id.good_market_price);
		market.setText("￥" + good.getMarketPrice());
		// ORs the strike-through flag into the existing flags so other paint flags stay; setting
		// it again on a recycled row changes nothing.
		market.setPaintFlags(market.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, GoodInfo.class);
				// Only the goods id is passed; the detail screen identifies the goods by it.
				intent.putExtra("good_id", good.getGoodsId());
				ctx.startActivity(intent);
			}
		});
		return convertView;
	}
}
