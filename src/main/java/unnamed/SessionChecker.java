package unnamed;

/** Whether a user is logged in: the login reply's token is kept. */
public class SessionChecker {

	public static boolean isLoggedIn() {
		return AppState.account != null && !CommonUtils.isEmpty(AppState.account.getToken());
	}
}
