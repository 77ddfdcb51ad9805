/*
 * Builds home-page image views and the product actions around them. Each create method inflates
 * home_page into a new LinearLayout and sets up the ImageLoadManager singleton with a default
 * configuration. It then rebuilds the shared display options and loads the image asynchronously
 * into img_page. The three create methods differ only in URL, sizing and click handling.
 * collectGoods sends a user who is not logged in to the login screen and otherwise sends the
 * collect request. showShareMenu opens a bottom popup wired to the consult, share and cancel
 * listeners.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvanix.gold.R;
import com.welvanix.main.LoginActivity;
import com.welvanix.push.WelvanixApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class HomeViews {

	/**
	 * Both static fields are replaced on every create call, so they hold whatever the latest call
	 * set up.
	 */
	private static ImageLoadManager imageLoader = null;
	static DisplayImageOptions options = null;

	public static View createSlideView(Context ctx, String path) {

		LinearLayout layout = new LinearLayout(ctx);
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.home_page, layout, true);

		ImageView image = (ImageView) layout.findViewById(R.id.img_page);

		imageLoader = ImageLoadManager.getInstance();

		imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));

		// Shows sale_image while loading and on failure, caches in memory and on disk, and
		// subsamples by powers of two. It decodes as RGB_565, two bytes per pixel, then fades in
		// over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.sale_image)
				.showImageOnFail(R.drawable.sale_image).cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		// ctx must be an Activity, or this cast throws; the screen metrics supply the width used
		// below.
		Activity activity = (Activity) ctx;
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// img_page's layout params must be RelativeLayout ones for this cast. The image becomes a
		// square of screen width: on a 1080-pixel-wide screen, 1080 by 1080.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();
		params.height = dm.widthPixels;
		params.width = dm.widthPixels;
		image.setLayoutParams(params);

		// Unlike createImageView, a fixed size query is appended to the site path here.
		imageLoader.loadImage(AppUtils.siteUrl + path + "?imageView2/1/w/500/h/500",
				options,
				new SlideImageListener(image));

		image.setOnClickListener(new OpenGoodInfoListener(ctx));

		return layout;
	}

	public static View createImageView(Context ctx, String path) {

		LinearLayout layout = new LinearLayout(ctx);
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.home_page, layout, true);

		ImageView image = (ImageView) layout.findViewById(R.id.img_page);

		imageLoader = ImageLoadManager.getInstance();

		imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.sale_image)
				.showImageOnFail(R.drawable.sale_image).cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		imageLoader.loadImage(AppUtils.siteUrl + path, options,
				new HomeImageListener(image));

		return layout;
	}

	public static View createPlainView(Context ctx, String path) {

		LinearLayout layout = new LinearLayout(ctx);
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.home_page, layout, true);

		ImageView image = (ImageView) layout.findViewById(R.id.img_page);

		imageLoader = ImageLoadManager.getInstance();

		imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.sale_image)
				.showImageOnFail(R.drawable.sale_image).cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		// path is used as the whole URL here, with no site prefix.
		imageLoader.loadImage(path, options, new PlainImageListener(image));

		return layout;
	}

	public static void collectGoods(Context ctx, GoodsItem item, Button colBtn) {

		// When IsLogin is false, LoginActivity opens with type 200 and no request is sent.
		if (!WelvanixApplication.instance.IsLogin) {
			Intent i = new Intent();
			i.putExtra("type", 200);
			i.setClass(ctx, LoginActivity.class);
			ctx.startActivity(i);
		} else {
			String url = AppUtils.apiUrl
					+ "Collect/addGoods?item_id=" + item.getItemId();
			new AsyncRequester(ctx,
					url, new CollectResultCallback(ctx));
			// The button is disabled as soon as the request starts, which blocks repeat taps;
			// nothing here enables it again, whatever the reply.
			colBtn.setEnabled(false);
		}
	}

	public static void showShareMenu(String url, Context context, TextView name,
			GoodsItem item, String tip, View parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.menu_more_two, null);
		PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		Button btn1 = (Button) view.findViewById(R.id.save);
		Button btn2 = (Button) view.findViewById(R.id.share);
		btn1.setText("向商家咨询");
		btn2.setText("分享给好友");
		// The layout's save and share buttons are relabeled and reused for the consult and share
		// actions.
		btn1.setOnClickListener(new ConsultMerchantListener(popup, name, item, context));
		btn2.setOnClickListener(new ShareListener(popup, url, context));
		Button bt3 = (Button) view.findViewById(R.id.popup_cancel);
		bt3.setOnClickListener(new DismissListener(popup));
		popup.setOutsideTouchable(true);
		popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		// Because it is set after showAtLocation, the animation style reaches the showing popup
		// only through the update call that follows.
		popup.setAnimationStyle(R.style.PopupAnimation);
		popup.update();
	}
}
