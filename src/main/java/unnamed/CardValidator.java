package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Button;

/**
 * Checks of the pay pages' fields. Each shows its message and returns false on bad input. Secure
 * fields pass their value (the field's tag) and the text shown in the field.
 */
public class CardValidator {

	private static boolean fail(Context context, String message) {
		CommonUtils.showToast(context, message);
		return false;
	}

	/** Debit card verify info, 2 to 6 characters. */
	public static boolean validateCardInfo(Context context, String value, String text) {
		if (TextUtils.isEmpty(value) || TextUtils.isEmpty(text)) {
			return fail(context, "请输入银行卡验证信息");
		}
		if (text.length() < 2 || text.length() > 6) {
			return fail(context, "银行卡验证信息长度不正确");
		}
		return true;
	}

	public static boolean validateCard(Context context, String value, String text) {
		return validateCardInfo(context, value, text);
	}

	/** CVN2: the three digits on the back of a credit card. */
	public static boolean validateCvn(Context context, String value, String text) {
		if (TextUtils.isEmpty(value) || TextUtils.isEmpty(text)) {
			return fail(context, "请输入信用卡CVN2码");
		}
		if (text.length() != 3) {
			return fail(context, "CVN2码为信用卡背面末三位数字");
		}
		return true;
	}

	/** Expiry month (01-12) and year, two characters each. */
	public static boolean validateExpiry(Context context, String month, String year) {
		if (TextUtils.isEmpty(month) || TextUtils.isEmpty(year)) {
			return fail(context, "请输入信用卡有效期");
		}
		if (month.length() != 2 || year.length() != 2) {
			return fail(context, "有效期月份和年份均为两位数字");
		}
		if (TextUtils.isDigitsOnly(month)) {
			int m = Integer.parseInt(month);
			if (m < 1 || m > 12) {
				return fail(context, "有效期月份不正确");
			}
		}
		return true;
	}

	public static boolean validatePhone(Context context, String phone) {
		if (TextUtils.isEmpty(phone)) {
			return fail(context, "请输入银行预留手机号码");
		}
		if (!phone.matches("1\\d{10}")) {
			return fail(context, "手机号码格式不正确");
		}
		return true;
	}

	/** The SMS code must have been requested (a VAID is kept) and be six digits. */
	public static boolean validateVercode(Context context, String code) {
		if (TextUtils.isEmpty(SessionManager.getInstance().getVaId())) {
			return fail(context, "请先获取短信验证码");
		}
		if (TextUtils.isEmpty(code)) {
			return fail(context, "请输入短信验证码");
		}
		if (!code.matches("\\d{6}")) {
			return fail(context, "短信验证码为6位数字");
		}
		return true;
	}

	public static boolean validateVerifyCode(Context context, String code) {
		return validateVercode(context, code);
	}

	/** Lets the submit button be pressed again. */
	public static void refreshButton(Button button) {
		if (button != null) {
			button.setEnabled(true);
		}
	}

	public static void resetButton(Button button) {
		refreshButton(button);
	}

	/** True while a payment is being sent. */
	public static boolean isRequesting() {
		return PaymentRequest.isRequesting();
	}
}
