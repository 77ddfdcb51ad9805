/*
 * Receives payment results on the handler's thread, tells the user the outcome and then closes the
 * ChargePay screen. Message what 1 carries a raw result string that is parsed into a Result and
 * judged by its status; what 2 carries a check result shown as text; other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.welvanix.alipay.Result;
import com.welvanix.propertyfunc.ChargePay;

public class ChargePayHandler extends Handler {
	final ChargePay pay;
	
	public ChargePayHandler(ChargePay pay) {
		this.pay = pay;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// msg.obj must be the result String here, since any other type fails the cast.
			Result resultObj = new Result((String) msg.obj);
			String resultStatus = resultObj.resultStatus;

			// 判断resultStatus 为“9000”则代表支付成功
			if (TextUtils.equals(resultStatus, "9000")) {
				Toast.makeText(pay, "支付成功", Toast.LENGTH_SHORT).show();
			} else {
				// 判断resultStatus 为非“9000”则代表可能支付失败
				// “8000”代表支付结果还在等待确认
				if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(pay, "支付结果确认中", Toast.LENGTH_SHORT).show();

				} else {
					// 其他值判断为支付失败
					Toast.makeText(pay, "支付失败", Toast.LENGTH_SHORT).show();
				}
			}
			// Runs after every status branch, so the payment screen closes whether the payment
			// succeeded, is pending or failed.
			pay.finish();
			break;
		case 2:
			Toast.makeText(pay, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
			pay.finish();
		default:
			break;
		}
	}
};
