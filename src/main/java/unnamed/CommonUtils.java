package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.widget.Button;
import android.widget.Toast;

import com.lanvelix.cyberpay.assist.ui.view.CheckVercodeView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shared helpers of the payment SDK: text checks, formats, limits, init settings and navigation.
 * Names marked "same as" are one thing under two names.
 */
public class CommonUtils {

	/** Key of the SMS biz type in CheckVercodeView's request map. */
	public static final String BIZ_TYPE = "BIZTYPE";
	/** SMS biz type of a payment. */
	public static final String PAY_BIZ_TYPE = "0004";

	/** Bank limits by channel + "_" + card type: {min, max}, filled by the bank list loader. */
	private static final Map<String, String[]> bankLimits = new HashMap<String, String[]>();

	// ---- text ----

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** Same as isEmpty. */
	public static boolean isNullOrEmpty(String s) {
		return isEmpty(s);
	}

	/** True when any of the strings is empty. */
	public static boolean hasEmpty(String[] values) {
		if (values == null) {
			return true;
		}
		for (String v : values) {
			if (isEmpty(v)) {
				return true;
			}
		}
		return false;
	}

	/** Same as hasEmpty. */
	public static boolean isAnyEmpty(String[] values) {
		return hasEmpty(values);
	}

	/** Trimmed text, "" for null. */
	public static String normalize(String s) {
		return s == null ? "" : s.trim();
	}

	/** Same as normalize. */
	public static String trimInput(String s) {
		return normalize(s);
	}

	/** Same as normalize. */
	public static String normalizeInput(String s) {
		return normalize(s);
	}

	/** The object's text, "" for null. */
	public static String toText(Object o) {
		return o == null ? "" : o.toString();
	}

	/** Same as toText. */
	public static String orEmpty(Object o) {
		return toText(o);
	}

	public static String stripSpaces(String s) {
		return s == null ? "" : s.replaceAll("\\s", "");
	}

	/** A plain label key: the trimmed label. */
	public static String toLocalizedKey(String s) {
		return normalize(s);
	}

	public static String getJsonString(JSONObject json, String key) {
		if (json == null || !json.has(key) || json.isNull(key)) {
			return "";
		}
		return json.optString(key, "");
	}

	public static BigDecimal toBigDecimal(String s) {
		try {
			return new BigDecimal(stripSpaces(s).replace(",", ""));
		} catch (RuntimeException e) {
			return BigDecimal.ZERO;
		}
	}

	// ---- format checks ----

	/** Mobile number: 11 digits starting with 1. */
	public static boolean isMobile(String s) {
		return s != null && s.matches("1\\d{10}");
	}

	/** Same as isMobile. */
	public static boolean isValidMobile(String s) {
		return isMobile(s);
	}

	/** Same as isMobile. */
	public static boolean isValidPhone(String s) {
		return isMobile(s);
	}

	/** Bank card number as a login name: 16 to 19 digits. */
	public static boolean isCardNo(String s) {
		return s != null && s.matches("\\d{16,19}");
	}

	/** Customer number: the 10 digits of a mobile number after its first digit. */
	public static boolean isCustomerNo(String s) {
		return s != null && s.matches("\\d{10}");
	}

	/** A login name: card or mobile or customer number, or a nickname or email, no blanks. */
	public static boolean isValidLoginName(String s) {
		return isCardNo(s) || isMobile(s) || isCustomerNo(s) || isNickname(s) || isEmail(s);
	}

	/** Same as isValidLoginName. */
	public static boolean checkFormat(String s) {
		return isValidLoginName(s);
	}

	/** SMS code: 6 digits. */
	public static boolean isVercode(String s) {
		return s != null && s.trim().matches("\\d{6}");
	}

	/** Same as isVercode. */
	public static boolean isValidVercode(String s) {
		return isVercode(s);
	}

	/** Same as isVercode. */
	public static boolean isVerifyCodeValid(String s) {
		return isVercode(s);
	}

	/** Nickname: 2-20 Chinese characters, letters, digits or "_", not all digits. */
	public static boolean isNickname(String s) {
		return s != null && s.matches("[\\u4e00-\\u9fa5A-Za-z0-9_]{2,20}") && !s.matches("\\d+");
	}

	public static boolean isEmail(String s) {
		return s != null && s.length() <= 64 && s.matches("[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");
	}

	/** Card number form: 16 to 19 digits, spaces ignored. */
	public static boolean isCardNumberFormatValid(String s) {
		return isCardNo(stripSpaces(s));
	}

	/** Card number check digit (Luhn). */
	public static boolean isCardNumberValid(String s) {
		String n = stripSpaces(s);
		if (!n.matches("\\d{12,19}")) {
			return false;
		}
		int sum = 0;
		boolean twice = false;
		for (int i = n.length() - 1; i >= 0; i--) {
			int d = n.charAt(i) - '0';
			if (twice) {
				d *= 2;
				if (d > 9) {
					d -= 9;
				}
			}
			sum += d;
			twice = !twice;
		}
		return sum % 10 == 0;
	}

	// ---- secure fields (values kept by ProgressDialogWrap) ----

	/** The secure field's input is within its length bounds. */
	public static boolean isValidInput(int fieldId, ProgressDialogWrap wrap) {
		return wrap != null && wrap.isInputValid(fieldId);
	}

	/** Same as isValidInput. */
	public static boolean isPasswordValid(int fieldId, ProgressDialogWrap wrap) {
		return isValidInput(fieldId, wrap);
	}

	/**
	 * The password as sent: the secure keyboard's value is already encrypted (hex, 16 per
	 * character); plain text is encrypted here the same way with the init key.
	 */
	public static String encryptPassword(String value) {
		if (isEmpty(value) || (value.length() % 16 == 0 && value.matches("[0-9A-Fa-f]+"))) {
			return value == null ? "" : value;
		}
		StringBuilder sb = new StringBuilder();
		try {
			for (int i = 0; i < value.length(); i++) {
				sb.append(HexEncoder.encode(CipherUtils.encrypt(value.substring(i, i + 1).getBytes("UTF-8"),
						AppEnvironment.getInstance().getEncryptKey())));
			}
		} catch (Exception e) {
			Logger.debug("encryptPassword", "" + e);
			return "";
		}
		return sb.toString();
	}

	/** Password strength "1" weak, "2" medium, "3" strong from letters, digits and length. */
	public static String getPasswordIntensity(boolean hasLetter, boolean hasDigit, int length) {
		if (length < 6 || !(hasLetter && hasDigit)) {
			return "1";
		}
		return length >= 10 ? "3" : "2";
	}

	/** Password strength "1".."3" from character kinds, symbol count and length. */
	public static String getPasswordStrength(int charTypeCount, int complexity, int length) {
		if (length < 6 || charTypeCount < 2) {
			return "1";
		}
		return (charTypeCount >= 3 || complexity > 0 || length >= 10) ? "3" : "2";
	}

	// ---- display ----

	/** Groups a card number in fours: "1234 5678 9012 3456". */
	public static String formatCardNumber(String s) {
		String n = stripSpaces(s);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n.length(); i++) {
			if (i > 0 && i % 4 == 0) {
				sb.append(' ');
			}
			sb.append(n.charAt(i));
		}
		return sb.toString();
	}

	/** Shows the first and last four digits only: "6222 **** **** 1234". */
	public static String maskCardNumber(String s) {
		String n = stripSpaces(s);
		if (n.length() <= 8) {
			return n;
		}
		return n.substring(0, 4) + " **** **** " + n.substring(n.length() - 4);
	}

	/** Same as maskCardNumber. */
	public static String maskCardNo(String s) {
		return maskCardNumber(s);
	}

	/** "13812345678" gives "138****5678". */
	public static String maskMobile(String s) {
		String n = stripSpaces(s);
		if (n.length() < 7) {
			return n;
		}
		return n.substring(0, 3) + "****" + n.substring(n.length() - 4);
	}

	/** Masks every mobile number inside a text. */
	public static String maskPhone(String text) {
		if (text == null) {
			return "";
		}
		Matcher m = Pattern.compile("1\\d{10}").matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(sb, maskMobile(m.group()));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/** Html for text in a colour, e.g. colorText("#FE7609", "12.00"). */
	public static String colorText(String color, String text) {
		return "<font color=\"" + color + "\">" + toText(text) + "</font>";
	}

	public static CharSequence underline(String s) {
		SpannableString span = new SpannableString(toText(s));
		span.setSpan(new UnderlineSpan(), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	public static Spanned toHtml(String s) {
		return Html.fromHtml(toText(s));
	}

	/** The payment agreement line under the card forms. */
	public static CharSequence getAgreementText(Context ctx) {
		return toHtml(ctx.getString(ResourceIds.string.pay_agreement_text));
	}

	/** What the small password-free payment is. */
	public static CharSequence getSmallPayInfo(Context ctx) {
		return ctx.getString(ResourceIds.string.small_pay_info_text);
	}

	/** "借记卡" or "信用卡" for a card type code. */
	public static String getCardTypeName(String code) {
		String type = getCardType(code);
		if ("01".equals(type)) {
			return "借记卡";
		}
		return "02".equals(type) ? "信用卡" : "";
	}

	// ---- cards and limits ----

	/** "01" debit, "02" credit (quasi-credit counts as credit), "" unknown. */
	public static String getCardType(String code) {
		String c = normalize(code).toUpperCase();
		if (c.equals("01") || c.equals("1") || c.equals("DC")) {
			return "01";
		}
		if (c.equals("02") || c.equals("2") || c.equals("03") || c.equals("3") || c.equals("CC")) {
			return "02";
		}
		return "";
	}

	public static boolean isDebitCard(String code) {
		return "01".equals(getCardType(code));
	}

	/** "0": card limits first, bank limits when empty; "1": bank limits. From the init reply. */
	public static String getLimitMode() {
		String mode = getJsonString(AppEnvironment.getInstance().getConfig(), "LIMITMODE");
		return isEmpty(mode) ? "0" : mode;
	}

	/** Keeps a bank's limits for a channel and card type. */
	public static void putBankLimit(String channel, String cardType, String min, String max) {
		synchronized (bankLimits) {
			bankLimits.put(normalize(channel) + "_" + getCardType(cardType), new String[] { min, max });
		}
	}

	/** Bank limit of the channel and card type: which 0 = minimum, 1 = maximum; "" if unknown. */
	public static String getBankLimit(int which, String channel, String cardType) {
		String[] v;
		synchronized (bankLimits) {
			v = bankLimits.get(normalize(channel) + "_" + getCardType(cardType));
		}
		return v == null || which < 0 || which > 1 || v[which] == null ? "" : v[which];
	}

	/** A phone number as the customer number is derived from: digits only, no +86. */
	public static String toCstNo(String phone) {
		String n = stripSpaces(phone);
		if (n.startsWith("+86")) {
			n = n.substring(3);
		} else if (n.length() == 13 && n.startsWith("86")) {
			n = n.substring(2);
		}
		return n;
	}

	// ---- init settings and saved names ----

	/** Captcha switch from the init reply: 0 wallet, 1 personal bank, 2 mobile bank login. */
	public static String getSavedValue(int index) {
		JSONArray a = AppEnvironment.getInstance().getConfig().optJSONArray("CAPTCHA");
		return a == null ? "" : a.optString(index, "");
	}

	/** Same as getSavedValue. */
	public static String getConfigValue(int index) {
		return getSavedValue(index);
	}

	/** The saved login name as shown: card and mobile numbers masked by login type. */
	public static String getSavedAccount(String loginType, String name) {
		if (isEmpty(name)) {
			return "";
		}
		if ("10".equals(loginType) || "04".equals(loginType)) {
			return maskCardNumber(name);
		}
		if ("11".equals(loginType)) {
			return maskMobile(name);
		}
		if ("03".equals(loginType) && name.length() > 10) {
			return name.substring(0, 6) + "********" + name.substring(name.length() - 4);
		}
		return name;
	}

	/** Same as getSavedAccount. */
	public static String formatLoginName(String loginType, String name) {
		return getSavedAccount(loginType, name);
	}

	// ---- UI ----

	public static void showToast(final Context ctx, final String s) {
		UiThread.post(new Runnable() {
			public void run() {
				Toast.makeText(ctx, s, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void showAlert(Context ctx, String s) {
		DialogUtils.showAlert(ctx, s);
	}

	/** Gives a submit button the SDK's pressed look. */
	public static void setupButton(Button b) {
		if (b != null) {
			b.setOnTouchListener(ButtonTouchListener.INSTANCE);
		}
	}

	/** Same as setupButton. */
	public static void styleButton(Button b) {
		setupButton(b);
	}

	// ---- SMS code view ----

	/** Sets the SMS biz type ("0001" register ... "0008" device) of a code view. */
	public static void setVercodeType(CheckVercodeView view, String bizType) {
		view.getParamMap().put(BIZ_TYPE, bizType);
	}

	/** Same as setVercodeType. */
	public static void setBizCode(CheckVercodeView view, String bizType) {
		setVercodeType(view, bizType);
	}

	/** SMS request values of a payment: biz type, order number, merchant and amount. */
	public static Map getVercodeSettings() {
		Map<String, String> m = new HashMap<String, String>();
		OrderInfoHolder order = OrderInfoHolder.getInstance();
		m.put(BIZ_TYPE, PAY_BIZ_TYPE);
		m.put("LABLENO", isEmpty(order.getOrderNo()) ? normalize(AppState.orderNo) : order.getOrderNo());
		m.put("SHOP", normalize(order.getMerchantName()));
		m.put("AMT", normalize(order.getAmount()));
		return m;
	}

	/** Same as getVercodeSettings. */
	public static Map createVerifyObserver() {
		return getVercodeSettings();
	}

	public static void applyVercodeSettings(CheckVercodeView view, Map settings) {
		view.getParamMap().putAll(settings);
	}

	/** Same as applyVercodeSettings. */
	public static void setVerifyObserver(CheckVercodeView view, Map settings) {
		applyVercodeSettings(view, settings);
	}

	// ---- navigation and exit ----

	/** After login: closes the login screens and returns to the payment (AppState.returnIntent). */
	public static void navigateToMain(Activity act) {
		if (AppState.returnIntent != null) {
			act.startActivity(AppState.returnIntent);
		}
		finishActivities(AppState.activities);
		finishActivities(AppState.activityMap);
		finishActivities(AppState.activityRegistry);
		finishActivities(AppState.openActivities);
		act.finish();
	}

	/** Same as navigateToMain. */
	public static void proceedToMain(Activity act) {
		navigateToMain(act);
	}

	/** Same as navigateToMain (after the device check). */
	public static void continueLogin(Activity act) {
		navigateToMain(act);
	}

	/** Closes a page; once logged in, that ends the login and returns to the payment. */
	public static void closeActivity(Activity act) {
		if (SessionChecker.isLoggedIn()) {
			navigateToMain(act);
		} else {
			act.finish();
		}
	}

	/** Finishes every registered page and empties the map. */
	public static void finishActivities(Map map) {
		if (map == null) {
			return;
		}
		List<Object> list = new ArrayList<Object>(map.values());
		map.clear();
		for (Object o : list) {
			if (o instanceof Activity && !((Activity) o).isFinishing()) {
				((Activity) o).finish();
			}
		}
	}

	/** Same as finishActivities. */
	public static void clearActivities(Map map) {
		finishActivities(map);
	}

	/** Records the result code ("03" = cancelled) and tells the host app. */
	public static void setResultStatus(String code) {
		AppState.payResultCode = code;
		if (AppState.payCallback != null) {
			AppState.payCallback.onPayResult(code);
		}
	}

	/** Same as setResultStatus. */
	public static void recordExit(String code) {
		setResultStatus(code);
	}

	/** Called on every page stop: nothing is cached in memory between pages. */
	public static void clearCache() {
	}
}
