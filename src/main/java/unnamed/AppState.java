package unnamed;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Global state of the payment SDK. userInfo, session and account are one user under three names:
 * set them together with setUser.
 */
public class AppState {

	// Cards
	public static BankCard currentCard;
	public static BankCard defaultCard;
	public static BankCard cardInfo;
	public static List commonCards = new ArrayList();
	public static List bankCards = new ArrayList();
	public static List cardList = new ArrayList();
	public static List supportBanks = new ArrayList();

	// User
	public static PayUserInfo userInfo = new PayUserInfo();
	public static PayUserInfo session = userInfo;
	public static PayUserInfo account = userInfo;

	// Open screens by name, finished together on logout or after login
	public static Map<String, Activity> activities = new HashMap<String, Activity>();
	public static Map<String, Activity> activityMap = new HashMap<String, Activity>();
	public static Map<String, Activity> activityRegistry = new HashMap<String, Activity>();
	public static Map<String, Activity> openActivities = new HashMap<String, Activity>();

	// Flags
	public static boolean isOpenSmallPay;
	public static boolean smallPayEnabled;
	public static boolean commonCardsEnabled = true;
	public static int smallPayTrStatus;
	public static boolean handleLifecycle;
	public static boolean rememberUser;
	public static boolean rememberMobile;
	public static boolean rememberPersonal;
	public static boolean agreementChecked = true;

	// Order and payment
	public static int payType;
	public static int payMode;
	public static String merchantId = "";
	public static String orderNo = "";
	public static String requestSource = "";
	public static String request;
	public static Intent returnIntent;
	public static String orderSource = "";
	public static Object orderInfo;
	public static Object payInfo;
	public static Object payExtras;
	public static PayResultListener payCallback;
	public static String payResultCode = "";
	public static Object component;
	public static Object pendingState;

	/** Sets the logged-in user under all three names. */
	public static void setUser(PayUserInfo user) {
		userInfo = user;
		session = user;
		account = user;
	}
}
