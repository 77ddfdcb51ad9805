/*
 * Static helpers used across the app's screens, with no per-instance state. Time values go through
 * SimpleDateFormat with the yyyy-MM-dd HH:mm:ss pattern. The GMT+8 formatters cut the clock, month
 * and day out of that text by position, then pass month and day to describeDay to get a relative
 * day word. Preference helpers keep values in named SharedPreferences files, some passed through
 * CryptoUtils with the device id. Two static fields hold the latest loading dialog and progress
 * dialog, so each dismiss or update call acts on whatever the matching show call last created.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvanix.dialog.MyProgressDialog;
import com.welvanix.gold.R;
import com.welvanix.main.Jijiemarket;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.httpclient.NameValuePair;
import org.apache.http.util.EncodingUtils;

public class AppUtils {
	
	
	//接口地址
	public static String siteUrl = "http://www.shop.example/";
	/**
	 * Computed once at class load from siteUrl, so changing siteUrl later leaves apiUrl and
	 * BASE_URL with the old value.
	 */
	public static String apiUrl = siteUrl+"mapi/";
	// The same site, under the name the bill screens use.
	public static String BASE_URL = siteUrl;

	
	// cdn配置
	public static String imageCdnUrl = "http://cdn.shop.example/";
	public static String cropCachePath = "/jijishop/cropcache/";
	
	/**
	 * Set by both showLoadingDialog and showAlertDialog, so dismissLoadingDialog closes whichever
	 * of the two ran last.
	 */
	private static Dialog loadingDialog;
	/**
	 * Holds the dialog from the latest showProgressDialog and stays null until that first runs.
	 */
	private static MyProgressDialog progressDialog = null;
	
	public AppUtils() {
	}

	/**
	 * Each time method below stores a fresh formatter here before using it, so no pattern or zone
	 * carries over between calls.
	 */
	private static SimpleDateFormat dateFormat = null;

	/**
	 * @return 当前时间字符串
	 */
	public static String currentTimeString() {
		Date d = new Date();
		// Uses the device's default time zone, unlike the fixed GMT+8 formatters below.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return dateFormat.format(d);
	}

	/**
	 * 格式化时间
	 * 
	 * @param time
	 *            时间毫秒数
	 * @return 时间字符串
	 */
	public static String formatTime(long time) {
		Date d = new Date(time);
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return dateFormat.format(d);
	}
	
	/**
	   * 将时间字符串转换为毫秒数
	   * @param time
	   * @return
	   */
	  public static long parseTime(String time)
	  {
	    dateFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    // Starts as the current time, so text that fails to parse gives the current moment in
	    // milliseconds rather than an error.
	    Date d = new Date();
	    try 
	    {
	      d = dateFormat.parse(time);
	    } 
	    catch (ParseException e) 
	    {
	      e.printStackTrace();
	    }
	    return d.getTime();
	  }

	/**
	 * 将秒数转换为毫秒数，加上 8 小时后生成相对今天的时间描述
	 * 
	 * @param dateTime
	 *            秒数
	 * @return 动态时间字符串
	 */
	public static String formatDateTimeWithOffset(int dateTime) {
		String desc = null;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		TimeZone tm = TimeZone.getTimeZone("GMT+8:00");
		try {
			format.setTimeZone(tm);
			long millis = toMillis(dateTime);
			// Adds eight more hours on top of the GMT+8 zone, so 0 seconds prints as 16:00:00
			// instead of 08:00:00.
			String time = format.format(new Timestamp(millis + 8 * 60 * 60
					* 1000));
			// Positions follow the yyyy-MM-dd HH:mm:ss text: characters 11 to 19 are the clock, 5
			// to 7 the month and 8 to 10 the day.
			desc = time.substring(11, 19);
			String month = time.substring(5, 7);
			String day = time.substring(8, 10);
			desc = describeDay(month,day) + "  " + desc;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when any step above threw.
		return desc;
	}
	
	/**
	 * 将秒数转换为时间
	 * @param dateTime
	 * @return
	 */
	public static String formatMinutes(String dateTime){
		String desc = null;
		// The literal text "null" and empty text are passed straight back; any other text must be
		// whole seconds, or parseLong throws.
		if (dateTime.equals("null"))
			return "null";
		if (dateTime.equals(""))
			return "";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Seconds become milliseconds and are formatted in the device's default zone; for example
		// "60" gives the minute after the epoch in that zone.
		desc = format.format(new Date((Long.parseLong(dateTime)) * 1000));
		return desc;
		
	}
	
	/** formatDateTime of a time in seconds given as text; text that is no int is given back as it is. */
	public static String formatDateTime(String dateTime) {
		try {
			// For example "abc" fails parseInt and is returned unchanged.
			return formatDateTime(Integer.parseInt(dateTime));
		} catch (NumberFormatException e) {
			return dateTime;
		}
	}

	public static String formatDateTime(int dateTime) {
		String desc = null;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		TimeZone tm = TimeZone.getTimeZone("GMT+8:00");
		try {
			// The fixed GMT+8 zone keeps the printed clock the same whatever the device zone is;
			// the result is null if any step below throws.
			format.setTimeZone(tm);
			long millis = toMillis(dateTime);
			String time = format.format(new Timestamp(millis));
			desc = time.substring(11, 19);
			String month = time.substring(5, 7);
			String day = time.substring(8, 10);
			desc = describeDay(month,day) + "  " + desc;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return desc;
	}

	/**
	 * 将 月，天 转换 为字符串
	 * 
	 * @param month
	 * @param day
	 * @return 字符串
	 */
	public static String describeDay(String month,String day) {
		String desc = null;
		String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		// Today's month and day come from the device's default zone and are compared with the
		// arguments as text.
		String nowTime = dateTime.substring(5, 7);
		String nowDay = dateTime.substring(8, 10);

		// 同月内按日期差判断天
		switch (nowTime.equals(month) ? Integer.parseInt(nowDay)
				- Integer.parseInt(day) : -1) {
		case 0:
			desc = "今天";
			break;
		case 1:
			desc = "昨天";
			break;
		case 2:
			desc = "前天";
			break;
		default:
			// parseInt drops leading zeros, so month "05" and day "03" print as 5月3日.
			desc = Integer.parseInt(month) + "月" + Integer.parseInt(day) + "日";
			break;
		}
		return desc;
	}

	public static long toMillis(int dateTime) {
		// Casts to long before multiplying: 2,000,000,000 seconds would overflow as an int product
		// but gives 2,000,000,000,000 as a long.
		return (long) dateTime * 1000L;
	}

	// 压缩图片
	public static int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		int initialSize = calculateSampleSize(options, minSideLength,
				maxNumOfPixels);

		int roundedSize;
		// Rounds the raw factor up. Up to 8 it goes to the next power of two, so 3 becomes 4 and 5
		// becomes 8. Above 8 it goes to the next multiple of 8, so 9 becomes 16 and 17 becomes 24.
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}

		return roundedSize;
	}

	private static int calculateSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;

		// Smallest factor that keeps the pixel count within maxNumOfPixels, or 1 when that is -1;
		// for example 4000x3000 with a limit of 1,000,000 gives ceil(sqrt(12)) = 4.
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
				.sqrt(w * h / maxNumOfPixels));

		// Largest factor that keeps both sides at least minSideLength, or 128 when that is -1; for
		// example 4000x3000 with 500 gives min(8, 6) = 6.
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math
				.floor(w / minSideLength), Math.floor(h / minSideLength));

		if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}

		// With both limits -1 the factor is 1. With only the pixel limit given, lowerBound wins.
		// Otherwise upperBound wins, which is already known to be no smaller than lowerBound.
		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}

	/**
	 * MD5 加密
	 * 
	 * @param str
	 * @return
	 */
	public static String md5(String str) {
		StringBuffer sb = new StringBuffer("");
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII input hashes according to
			// that charset.
			md.update(str.getBytes());
			byte b[] = md.digest();

			int i;

			for (int offset = 0; offset < b.length; offset++) {
				i = b[offset];
				// Java bytes are signed, so -1 becomes 255 before printing; values below 16 get a
				// leading 0, keeping each byte at two hex digits and the 16-byte digest at 32
				// characters.
				if (i < 0)
					i += 256;
				if (i < 16)
					sb.append("0");
				sb.append(Integer.toHexString(i));
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Empty when MD5 is unavailable, since the exception comes before any digit is appended.
		return sb.toString();
	}

	/**
	 * 按 UTF-8 进行 URL 编码
	 * 
	 * @param addr
	 * @return
	 */
	public static String urlEncodeUtf8(String addr) {
		String str = addr.toString();
		try {
			str = URLEncoder.encode(str, "UTF-8");
		
			str = new String(str.getBytes("gbk"), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// Falls back to empty text when a charset is not supported.
			str = "";
		}
		return str;
	}

	/**
	 * 按 GBK 进行 URL 编码
	 * 
	 * @param addr
	 * @return
	 */
	public static String urlEncodeGbk(String addr) {
		String str = addr.toString();
		
		try {
			str = URLEncoder.encode(str, "gbk");
			str = new String(str.getBytes("utf-8"), "gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// Falls back to empty text when a charset is not supported.
			str = "";
		}
		return str;
	}

	/**
	 * 自定义显示的Toast
	 * 
	 * @param ctx
	 *            Context
	 * @param msg
	 *            String
	 */
	public static void showToast(Context ctx, String msg) {
		Toast toast = Toast.makeText(ctx.getApplicationContext(), msg,
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		// The cast requires the toast's default view to be a LinearLayout.
		LinearLayout toastView = (LinearLayout) toast.getView();
		toastView.setOrientation(LinearLayout.HORIZONTAL);
		toastView.setBackgroundResource(R.drawable.tip_background);
		TextView textView = new TextView(ctx.getApplicationContext());
		textView.setTextColor(Color.WHITE);
		toastView.addView(textView, 0);
		toast.show();
	}

	/**
	 * 缓存操作
	 * 
	 * @param key
	 * @param value
	 */
	public static void putCache(String key, String value) {
		// Goes through the database on Jijiemarket.instance, so that instance must be set before
		// any cache call.
		Jijiemarket.instance.db.saveValue(key, value);
	}

	// 读取缓存，但始终返回空字符串
	public static String getCache(String key) {
		Jijiemarket.instance.db.getValue(key).trim();
		return "";
	}

	/**
	 * 写入经过加密的Pref
	 * 
	 * @param key
	 * @param value
	 * @param context
	 */
	public static void saveEncryptedPref(String key, String value,
			Activity context) {
		// The device id's bytes are the first argument to both tripleDesEncrypt and
		// tripleDesDecrypt, so reading a value back uses the id of the same device.
		TelephonyManager tm = (TelephonyManager) context.getBaseContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId;
		try {
			deviceId = tm.getDeviceId();
			value = new String(CryptoUtils.tripleDesEncrypt(deviceId
					.getBytes(), value.getBytes()));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// All encrypted values share the "welvanix" preferences file; commit writes synchronously
		// before returning.
		SharedPreferences.Editor editor = context.getSharedPreferences("welvanix",
				Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * 读取解密过后的Pref
	 * 
	 * @param key
	 * @param context
	 */
	public static String loadEncryptedPref(String key, Activity context) {
		TelephonyManager tm = (TelephonyManager) context.getBaseContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId;
		String value = "";
		SharedPreferences pref = context.getSharedPreferences("welvanix",
				Context.MODE_PRIVATE);
		// A missing key reads as empty text, and decryption is then tried on that.
		value = pref.getString(key, "");
		try {
			deviceId = tm.getDeviceId();
			value = new String(CryptoUtils.tripleDesDecrypt(deviceId
					.getBytes(), value.getBytes()));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return value;
	}

	/**
	 * 读取解密过后的Pref
	 * 
	 * @param key
	 * @param app
	 */
	public static String loadEncryptedPrefApp(String key, Application app) {
		// Same steps as loadEncryptedPref, for callers that hold only the Application.
		TelephonyManager tm = (TelephonyManager) app.getBaseContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId;
		String value = "";
		SharedPreferences pref = app.getSharedPreferences("welvanix",
				Context.MODE_PRIVATE);
		value = pref.getString(key, "");
		try {
			deviceId = tm.getDeviceId();
			value = new String(CryptoUtils.tripleDesDecrypt(deviceId
					.getBytes(), value.getBytes()));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return value;
	}

	/**
	 * 计数器
	 * 
	 * @return 返回计数值
	 */
	public static int incrementCounter(String key, Context context,
			boolean increase) {
		SharedPreferences pref = context.getSharedPreferences(key,
				Context.MODE_PRIVATE);
		// Returns the value from before any increment: a stored 3 with increase true returns 3 and
		// leaves 4. The key names both the preferences file and the entry in it.
		int counter = pref.getInt(key, 0);
		if (increase) {
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt(key, counter + 1);
			editor.commit();
		}
		return counter;
	}

	/**
	 * 读取协议标记
	 * 
	 * @param flag
	 * @param context
	 */
	public static Boolean getProtocolFlag(Boolean flag, Context context) {
		SharedPreferences pref = context.getSharedPreferences("protocal",
				Context.MODE_PRIVATE);
		// The argument is overwritten; the result is the stored "flag", false until
		// setProtocolFlag has run.
		flag = pref.getBoolean("flag", false);
		return flag;
	}

	/**
	 * 保存协议标记
	 * 
	 * @param flag
	 * @param context
	 */
	public static void setProtocolFlag(Boolean flag, Context context) {
		SharedPreferences pref = context.getSharedPreferences("protocal",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("flag", flag);
		editor.commit();
	}

	/**
	 * 显示加载提示
	 * 
	 * @param context
	 *            上下文
	 * @param tip
	 *            提示的信息
	 */
	public static void showLoadingDialog(Context context, String tip) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.drawable.loading_dialog, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v
				.findViewById(R.id.loading_dialog_view);// 加载布局
		TextView tipTextView = (TextView) v.findViewById(R.id.tip_text);// 提示文字
		tipTextView.setText(tip);// 设置加载信息
		tipTextView.setTextColor(Color.WHITE);
		// Replaces any dialog already held in loadingDialog, so dismissLoadingDialog reaches only
		// the newest one.
		loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

		loadingDialog.setCancelable(true);// 可以用“返回键”取消

		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局

		loadingDialog.show();
		loadingDialog.setContentView(layout);
	}

	/**
	 * 取消加载提示
	 */
	public static void dismissLoadingDialog() {
		// Requires showLoadingDialog or showAlertDialog to have run first, since loadingDialog
		// starts null.
		loadingDialog.dismiss();
	}

	/**
	 * 显示屏蔽 Home 键和搜索键的对话框
	 * 
	 * @param context
	 * @param resource
	 */
	public static void showAlertDialog(Context context, int resource) {
		BackKeyListener listener = new BackKeyListener();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Kept in loadingDialog, so dismissLoadingDialog closes this dialog too.
		loadingDialog = builder.create();
		loadingDialog.setOnKeyListener(listener);

		loadingDialog.show();
		// Set after show, because AlertDialog installs its own content when first shown, which
		// would replace a layout given earlier.
		loadingDialog.setContentView(resource);
	}

	

	/**
	 * 本地 文件操作
	 * 
	 * @param fileName
	 * @param localFile
	 * @param context
	 */
	public static void writeFile(String fileName, String localFile,
			Context context) {
		FileOutputStream outputStream = null;
		try {
			// MODE_PRIVATE replaces any existing app-private file of that name; the text is
			// written in the default charset.
			outputStream = context.openFileOutput(fileName,
					Context.MODE_PRIVATE);
			outputStream.write(localFile.getBytes());
			outputStream.close();
		} catch (Exception e) {
			// On failure the stream is closed if it was opened, and the error is only printed.
			e.printStackTrace();
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (Exception closeEx) {
					closeEx.printStackTrace();
				}
			}
		}
	}

	/**
	 * 读取本地文件内容
	 * 
	 * @param fileName
	 * @return 文件内容，失败时为空字符串
	 */
	public static String readFile(String fileName, Context context) {
		String string = "";
		FileInputStream in = null;
		try {
			in = context.openFileInput(fileName);
			// The buffer is sized by available() and filled by one read; the bytes are then
			// decoded as UTF-8.
			int length = in.available();
			byte[] buffer = new byte[length];
			in.read(buffer);
			string = EncodingUtils.getString(buffer, "UTF-8");
			in.close();
		} catch (Exception e) {
			string = "";
			if (in != null) {
				try {
					in.close();
				} catch (Exception closeEx) {
					closeEx.printStackTrace();
				}
			}
		}
		return string;
	}

	/**
	 * 判断网络是否可用
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		connectivity.getActiveNetworkInfo();
		// No active network gives null and so false; otherwise the active network's isAvailable
		// decides.
		if (connectivity.getActiveNetworkInfo() != null) {
			return connectivity.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}

	public static void reportException(Context context, Exception e) {
		String version = getAppVersion(context);
		String mobile = getDeviceInfo();
		String stackTraceString = stackTraceToString(e.fillInStackTrace());
		try {
			// Form fields for the report: app name, the stack trace text, the version name and the
			// Build field dump.
			NameValuePair[] data = {
					new NameValuePair("app_name", "YOUR_APP_NAME"),
					new NameValuePair("exception", stackTraceString),
					new NameValuePair("version", version),
					new NameValuePair("mobile", mobile) };
			// Handed to PostNoCallbackRequest with the log endpoint; an exception thrown while
			// building it is printed, not passed to the caller.
			new PostNoCallbackRequest(context,
					"http://logs.shop.example/Exception/add", data);
		} catch (Exception logEx) {
			logEx.printStackTrace();
		}
	}

	private static String stackTraceToString(Throwable exception) {
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		// printStackTrace writes the full trace, causes included, into the in-memory writer.
		exception.printStackTrace(printWriter);
		printWriter.close();
		return stringWriter.toString();
	}

	public static String getDeviceInfo() {
		StringBuffer sb = new StringBuffer();
		try {
			// Reads every declared field of Build through reflection as a static value; a field
			// that throws, such as one holding null, ends the loop and the lines gathered so far
			// are returned.
			Field[] fields = Build.class.getDeclaredFields();
			for (Field field : fields) {
				field.setAccessible(true);
				String name = field.getName();
				String value = field.get(null).toString();
				sb.append(name + "=" + value);
				sb.append("\n");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	public static String getAppVersion(Context context) {
		String versionName;
		try {
			PackageInfo packInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			// Falls back to the text 版本号未知 when the package lookup fails.
			versionName = packInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			versionName = "版本号未知";
		}
		return versionName;
	}

	/**
	 * Activity跳转
	 * 
	 * @param ctx
	 *            跳到的Activity上下文
	 * @param bundle
	 *            传送的Bundle包
	 * @param cls
	 *            要跳转到的Activity
	 */
	public static void startActivityWithBundle(Context ctx, Bundle bundle,
			Class cls) {
		Intent intent = new Intent();
		intent.setClass(ctx, cls);
		// Extras are added only for a non-null bundle; with null the target starts with no extras.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		ctx.startActivity(intent);
	}

	/**
	 * 以Result的方式进行Activity跳转
	 * 
	 * @param act
	 *            当前Activity
	 * @param bundle
	 *            要传送到其他Activity的数据
	 * @param cls
	 *            要跳到的Activity
	 * @param requestCode
	 *            参看Activity.startActivityForResult(Intent, int)
	 */
	public static void startActivityForResultWithBundle(Activity act,
			Bundle bundle, Class cls, int requestCode) {
		Intent intent = new Intent();
		intent.setClass(act, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		act.startActivityForResult(intent, requestCode);
	}

	/**
	 * 设置Activity的返回值
	 * 
	 * @param act
	 *            当前Activity
	 * @param bundle
	 *            要传送的数据
	 * @param cls
	 *            要传送数据的Activity的类
	 * @param resultCode
	 *            未使用，返回值始终为 RESULT_OK
	 */
	public static void setResultWithBundle(Activity act, Bundle bundle,
			Class cls, int resultCode) {
		Intent intent = new Intent();
		intent.setClass(act, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		act.setResult(Activity.RESULT_OK, intent);
	}

	/**
	 * 验证图片url的合法性
	 * 
	 * @param imageUrl
	 *            图片url
	 * @return 返回默认的图片或者原图url
	 */
	public static String defaultImageIfInvalid(String imageUrl) {
		// A marker must start after index 0. For example "a.jpg" matches at index 1 and is
		// returned unchanged, while text with none of the markers gets the default image.
		if (imageUrl.indexOf(".jpg") > 0 || imageUrl.indexOf(".png") > 0
				|| imageUrl.indexOf(".jpeg") > 0
				|| imageUrl.indexOf(".gif") > 0
				|| imageUrl.indexOf("welvanix-static") > 0) {
			return imageUrl;
		} else {
			return "http://images.shop.example/discount_default.png";
		}
	}

	/**
	 * 显示进度对话框
	 * 
	 * @param context
	 *            上下文
	 * @param tip
	 *            显示的提示文字
	 */
	 public static void showProgressDialog(Context context, String tip) {
		// Each call creates a new dialog and replaces the reference, so setProgressMessage and
		// dismissProgressDialog reach only the latest one.
		progressDialog = MyProgressDialog.create(context);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setLoadingMessage(tip);
		progressDialog.show();

	 }

	 /**
	  * 设置进度条显示
	  * 
	  * @param tip
	  */
	 public static void setProgressMessage(String tip) {
	 // Requires showProgressDialog to have run, as progressDialog starts null.
	 progressDialog.setLoadingMessage(tip);
	 }

	 /**
	  * 取消进度对话框
	  */
	 public static void dismissProgressDialog() {
	 // Closes the dialog from the latest showProgressDialog.
	 progressDialog.dismiss();
	 }


}
