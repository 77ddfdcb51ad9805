/*
 * Lists coupons bought with points and runs the exchange request when a row's button is tapped.
 * Binding shows the coupon and starts a picture load guarded by a view tag. exchange shows a
 * loading dialog, sends a GET, and in the callback closes the dialog and toasts the server's msg.
 * When done is true, it updates the models in place, refreshes the open WashExchange screen's
 * score and redraws the list.
 */
package com.welvanix.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvanix.asynimage.LogoLoader;
import com.welvanix.gold.R;
import com.welvanix.washing.WashExchange;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.Coupon;
import unnamed.GetRequest;
import unnamed.ImageLoadListener2;
import unnamed.ResultCallback;

/**
 * Coupons that points buy: picture, title, description, price in points and number left. The
 * button exchanges points for the coupon (PropertyCoupon/exchange: done, msg).
 */
public class WashExchangeAdapter extends BaseAdapter {
	private Context ctx;
	private ArrayList<Coupon> coupons;
	/**
	 * One picture loader per adapter, created in the constructor.
	 */
	private LogoLoader logoLoader;

	public WashExchangeAdapter(Context ctx, ArrayList<Coupon> coupons) {
		super();
		this.ctx = ctx;
		this.coupons = coupons;
		logoLoader = new LogoLoader(ctx);
	}

	@Override
	public int getCount() {
		return coupons.size();
	}

	@Override
	public Object getItem(int position) {
		return coupons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(ctx).inflate(R.layout.wash_exchange_item, parent, false);
		}
		final Coupon coupon = coupons.get(position);
		((TextView) view.findViewById(R.id.coupon_title)).setText(coupon.getTitle());
		((TextView) view.findViewById(R.id.coupon_desc)).setText(coupon.getDesc());
		((TextView) view.findViewById(R.id.coupon_point)).setText("所需积分：" + coupon.getPoint());
		((TextView) view.findViewById(R.id.coupon_number)).setText("剩余：" + coupon.getNumber() + "张");
		final ImageView image = (ImageView) view.findViewById(R.id.coupon_image);
		image.setImageResource(R.drawable.sale_image);
		// The tag records which picture this row expects, so a late callback for a rebound row can
		// be ignored.
		image.setTag(coupon.getImage());
		if (coupon.getImage().trim().length() >= 5) {
			// Paths starting with "http" are used as they are; others get the site URL in front.
			logoLoader.loadDrawableAsync(coupon.getImage().startsWith("http") ? coupon.getImage() : AppUtils.siteUrl + coupon.getImage(), new ImageLoadListener2() {
				@Override
				public void imageLoaded(Drawable drawable, String url) {
					// Applies the picture only when it loaded and the row still carries this
					// coupon's path.
					if (drawable != null && coupon.getImage().equals(image.getTag())) {
						image.setImageDrawable(drawable);
					}
				}
			});
		}
		((Button) view.findViewById(R.id.coupon_exchange)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The coupon was captured at bind time, so the button exchanges the coupon now
				// shown in the row.
				exchange(coupon);
			}
		});
		return view;
	}

	/** Spends the points on one coupon; on success the points and the number left go down. */
	private void exchange(final Coupon coupon) {
		// The coupon id is appended to a fixed service URL as a query parameter.
		String url = "http://service.example/index.php?m=PropertyCoupon&a=exchange&coupon_id=" + coupon.getId();
		// The dialog stays up until the callback runs.
		AppUtils.showLoadingDialog(ctx, "正在兑换...");
		new GetRequest(ctx, url, new ResultCallback() {
			@Override
			public void callback(String result) {
				// Closes the dialog first, before any parsing, so it closes whatever the response
				// holds.
				AppUtils.dismissLoadingDialog();
				try {
					JSONObject json = new JSONObject(result);
					AppUtils.showToast(ctx, json.getString("msg"));
					if (json.getBoolean("done")) {
						// The new balance is the user's points minus the price. For example, "500"
						// and "120" leave 380.
						int left = Integer.parseInt(coupon.getUserPoint()) - Integer.parseInt(coupon.getPoint());
						// The balance belongs to the user, so every coupon in the list gets it,
						// not just the one bought.
						for (Coupon c : coupons) {
							c.setUserPoint(String.valueOf(left));
						}
						// One fewer coupon remains, e.g. "10" becomes "9".
						coupon.setNumber(String.valueOf(Integer.parseInt(coupon.getNumber()) - 1));
						// The score on screen changes only when WashExchange has a live static
						// instance.
						if (WashExchange.instance != null) {
							WashExchange.instance.scoreView.setText(String.valueOf(left));
						}
						// Redraws the rows so the new counts show.
						notifyDataSetChanged();
					}
				} catch (JSONException e) {
					// Also reached when the response is not JSON or lacks msg or done.
					AppUtils.showToast(ctx, "兑换失败，请稍后重试");
				} catch (NumberFormatException e) {
				}
			}
		});
	}
}
