package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvanix.asynimage.HomeImageLoader;
import com.welvanix.browser.WelvanixBrowser;
import com.welvanix.gold.R;
import com.welvanix.goods.GoodInfo;

/**
 * Builds and binds home page item views.
 */
public class HomeItemViews {
	
	/**
	 * Inflates home_page, loads the banner image as the background of img_page and routes clicks
	 * to handleAction.
	 */
	public static View createItemView(Context ctx, HomeBanner channelItem) {
		
		LinearLayout layout = new LinearLayout(ctx);
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.home_page, layout, true);

		ImageView image = (ImageView) layout.findViewById(R.id.img_page);
		
		HomeImageLoader imageLoader = new HomeImageLoader(ctx);
		imageLoader.loadDrawableAsync(channelItem.getImageUrl(), new HomeBgLoadListener(image));
		
		image.setOnClickListener(new HomeItemClickListener(ctx, channelItem));

		return layout;
	}

	/**
	 * Binds into an ImageView the caller already has, so the caller's layout decides the size.
	 */
	public static void bindItemImage(Context ctx, ImageView image, HomeBanner channelItem) {
		
		HomeImageLoader imageLoader = new HomeImageLoader(ctx);
		imageLoader.loadDrawableAsync(channelItem.getImageUrl(), new SaleBgLoadListener(image));
		
		image.setOnClickListener(new SaleItemClickListener(ctx, channelItem));
	}
	
	/**
	 * Loads the image only. No click handler is set.
	 */
	public static void bindImageOnly(Context ctx, ImageView image, HomeBanner channelItem) {
		
		HomeImageLoader imageLoader = new HomeImageLoader(ctx);
		imageLoader.loadDrawableAsync(channelItem.getImageUrl(), new ItemBgLoadListener(image));
	}
	
	/**
	 * type is parsed before the network check, so a null or non-numeric type throws even when
	 * offline. Type 1 opens value as a URL in WelvanixBrowser. Type 2 opens GoodInfo with value as
	 * good_id. Any other number does nothing.
	 */
	public static void handleAction(Context ctx, String type, String value) {
		
		int actionType = Integer.parseInt(type.trim());
		if (!AppUtils.isNetworkAvailable(ctx)) {
			AppUtils.showToast(ctx, "网络不可用，请检查后重试");
		} else {
			switch (actionType) {
				case 1:
					Intent i = new Intent();
					i.putExtra("url", value);
					i.setClass(ctx, WelvanixBrowser.class);
					ctx.startActivity(i);
					break;
				case 2:
					Intent g = new Intent();
					g.putExtra("good_id", value);
					g.setClass(ctx, GoodInfo.class);
					ctx.startActivity(g);
					break;
			}
		}
	}
}
