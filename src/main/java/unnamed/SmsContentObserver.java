package unnamed;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.lanvelix.cyberpay.assist.ui.view.CheckVercodeView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the SMS inbox after a code was requested; the 6-digit code of a newer message is posted
 * to the view's handler as MSG_SET_CODE.
 */
public class SmsContentObserver extends ContentObserver {

	public static final Uri SMS_URI = Uri.parse("content://sms/");
	private static final Uri INBOX_URI = Uri.parse("content://sms/inbox");
	private static final Pattern CODE = Pattern.compile("(?<!\\d)(\\d{6})(?!\\d)");

	private Context context;
	private Handler handler;
	private long since;

	public SmsContentObserver(Context context, Handler handler) {
		super(handler);
		this.context = context;
		this.handler = handler;
		this.since = System.currentTimeMillis();
	}

	@Override
	public void onChange(boolean selfChange) {
		String code = readCode();
		if (code != null) {
			handler.obtainMessage(CheckVercodeView.MSG_SET_CODE, code).sendToTarget();
		}
	}

	/** The code in the newest message received since this observer was made, or null. */
	private String readCode() {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(INBOX_URI, new String[] { "body" },
					"date > ?", new String[] { String.valueOf(since) }, "date desc");
			if (cursor != null && cursor.moveToFirst()) {
				Matcher m = CODE.matcher(cursor.getString(0) == null ? "" : cursor.getString(0));
				if (m.find()) {
					return m.group(1);
				}
			}
		} catch (RuntimeException e) {
			// no permission to read SMS, or no SMS provider
			Logger.debug("SmsContentObserver", e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
