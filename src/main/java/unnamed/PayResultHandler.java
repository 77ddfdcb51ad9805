/*
 * Shows the outcome of a payment on the PropertyPay screen and then closes it. A message with what
 * 1 carries a result string parsed by Result. One with what 2 carries a check result shown as
 * text. Any other code is ignored and leaves the screen open.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.welvanix.alipay.Result;
import com.welvanix.propertyfunc.PropertyPay;

public class PayResultHandler extends Handler {
    final PropertyPay propertyPay;


    public PayResultHandler(PropertyPay pay) {
        this.propertyPay = pay;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                Result result = new Result((String) msg.obj);
                String resultStatus = result.resultStatus;

                // Status 9000 gives the success toast and 8000 the pending-confirmation toast.
                // Anything else, including null, which TextUtils.equals accepts, counts as
                // failure.
                if (TextUtils.equals(resultStatus, "9000")) {
                    Toast.makeText(propertyPay, "支付成功", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    Toast.makeText(propertyPay, "支付结果确认中",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(propertyPay, "支付失败",
                            Toast.LENGTH_SHORT).show();
                }
                propertyPay.finish();
                break;
            }
            case 2:
                // msg.obj becomes text by string concatenation, so a Boolean true shows as
                // "检查结果为：true".
                Toast.makeText(propertyPay, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT)
                        .show();
                propertyPay.finish();
                break;
            default:
                break;
        }
    }
}
