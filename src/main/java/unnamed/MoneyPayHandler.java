/*
 * Reports payment outcomes as toasts on its Looper's thread. Message 1 carries the raw string from
 * MoneyPayQueryRunnable, and message 2 carries the check result from MoneyPayCheckRunnable.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.welvanix.alipay.Result;
import com.welvanix.washing.MoneyPay;

public class MoneyPayHandler extends Handler {

	final MoneyPay pay;

	public MoneyPayHandler(MoneyPay pay) {
		// The no-argument constructor binds to the Looper of the creating thread.
		super();
		this.pay = pay;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Result result = new Result((String) msg.obj);

			String resultStatus = result.resultStatus;

			// resultStatus alone picks the toast: 9000 and 8000 each get their own text, and any
			// other value, null included, gets the failure text.
			if (TextUtils.equals(resultStatus, "9000")) {
				Toast.makeText(pay, "支付成功", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.equals(resultStatus, "8000")) {
				Toast.makeText(pay, "支付结果确认中", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(pay, "支付失败", Toast.LENGTH_SHORT).show();
			}
			pay.finish();
			break;
		case 2:
			Toast.makeText(pay, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
			// Both handled cases finish the screen, and other what codes are ignored.
			pay.finish();
			break;
		}
	}

}
