/*
 * Static entry points for contact actions: opening a QQ chat page, calling a number, opening the
 * in-app message screen, and building a product row view for an order. Calling first tries a
 * hidden telephony dial through reflection and falls back to the system dialer if any step fails.
 * The product row loads its image asynchronously and opens the product detail screen when tapped.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvanix.asynimage.HomeImageLoader;
import com.welvanix.gold.R;
import com.welvanix.store.SendMsm;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 用于管理各种跟用户交互的事件，比如说拨打电话，打开聊天等
 *
 */
public class ContactHelper {
	/**给qq建立聊天*/
	public static void openQqChat(String qq, Context context){
		// qq is appended to the query as-is, so it is expected to be a plain number string.
		Uri uri=Uri.parse("http://wpa.qq.com/msgrd?v=3&uin="+qq+"&site=qq&menu=yes"); 
		Intent it=new  Intent(Intent.ACTION_VIEW,uri); 
		context.startActivity(it); 
	}
	
	/**拨打电话*/
	public static void dialPhone(String tel, Context context){
		// Reaches the hidden getITelephony method by reflection and calls dial with tel. Any
		// failure is logged, and the system dialer is opened with tel instead.
		Method iTelephonyMethod = null;
		// Only security and missing-method failures are caught here; either one leaves the method
		// null, which leads to the dialer below.
		try{
			iTelephonyMethod = TelephonyManager.class.getDeclaredMethod("getITelephony");
			iTelephonyMethod.setAccessible(true);
		}catch(SecurityException ex){
			ex.printStackTrace();
		}catch(NoSuchMethodException ex){
			ex.printStackTrace();
		}
		// Opens the dialer when the method could not be found or opened.
		if (iTelephonyMethod == null) {
			openDialer(tel, context);
			return;
		}
		try{
			final TelephonyManager telephonyManager = (TelephonyManager) context
	                .getSystemService(Context.TELEPHONY_SERVICE);
			final Object iTelephony = iTelephonyMethod.invoke(telephonyManager);
			Method dial = iTelephony.getClass().getDeclaredMethod("dial",
					String.class);
			dial.invoke(iTelephony, tel);
			// Returning here is what skips the dialer fallback once the hidden dial call has
			// succeeded.
			return;
		}catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (SecurityException ex) {
			ex.printStackTrace();
		} catch (NoSuchMethodException ex) {
			ex.printStackTrace();
		} catch (InvocationTargetException ex) {
			ex.printStackTrace();
		}
		openDialer(tel, context);
	}
	
	/**打开拨号界面*/
	private static void openDialer(String tel, Context context){
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", tel, null));
		// The new-task flag lets this start from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/**打开发短信*/
	public static void openSendMsm(String str, Context currentActivity){
		Intent intent = new Intent();
		// The same text is passed under both the name and tip extras.
		intent.putExtra("name", str);
		intent.putExtra("tip", str);
		intent.setClass(currentActivity, SendMsm.class);
		currentActivity.startActivity(intent);
	}
	public static View buildOrderGoodView(String imagePath, String title, String des,
			String price, String count,
			String shortId, Context currentActivity){
		
		LinearLayout ll = new LinearLayout(currentActivity);
		LayoutInflater inflater = (LayoutInflater)currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with ll as the attached parent makes the row's views findable through ll, and
		// ll is returned as the row.
		inflater.inflate(R.layout.order_good_view, ll,true);
		ImageView itemImage = (ImageView)ll.findViewById(R.id.image);
		TextView name = (TextView)ll.findViewById(R.id.name);
		TextView content = (TextView)ll.findViewById(R.id.tip);
		TextView newPrice = (TextView)ll.findViewById(R.id.newprice);
		TextView oldPrice = (TextView)ll.findViewById(R.id.brand);
		RelativeLayout orderLayout = (RelativeLayout)ll.findViewById(R.id.order_layout);
		HomeImageLoader loadImage = new HomeImageLoader(currentActivity);
		// imagePath is appended to the site URL, so it must be relative to it; the drawable is
		// applied later, when loading ends.
		loadImage.loadDrawableAsync(AppUtils.siteUrl+imagePath, new ImageViewLoadListener(itemImage));
		name.setText(title);
		content.setText(des);
		newPrice.setText(price);
		oldPrice.setText("数量："+count);
		orderLayout.setOnClickListener(new GoodClickListener(shortId, currentActivity));
		return ll;
	}
}
