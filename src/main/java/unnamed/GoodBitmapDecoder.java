package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.welvanix.gold.R;

/**
 * Downloads a goods picture; without a network the waiting picture stands in.
 */
public class GoodBitmapDecoder {

	public static Bitmap decodeBitmap(String url, Context context) {
		if (AppUtils.isNetworkAvailable(context)) {
			Bitmap bitmap = ImageUtil.loadStoreBitmap(url);
			if (bitmap != null) {
				return bitmap;
			}
		}
		return BitmapFactory.decodeResource(context.getResources(), R.drawable.load_wait);
	}
}
