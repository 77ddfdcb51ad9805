/*
 * Logs the user out when the confirm dialog reports choice 1; any other choice does nothing. It
 * clears the saved and in-memory token and marks the app as logged out. Then it finishes the main
 * screen and this one and opens the login screen.
 */
package unnamed;

import com.welvanix.main.Jijiemarket;
import com.welvanix.main.LoginActivity;
import com.welvanix.propertyfunc.PropertyMineinfo;
import com.welvanix.push.WelvanixApplication;

/*** 
 * 注销登录
 */
public class LogoutListener implements ConfirmDialog.SelectListener {
    final PropertyMineinfo propertyMineinfo;

    public LogoutListener(PropertyMineinfo mineinfo) {
        this.propertyMineinfo = mineinfo;
    }

    @Override
    public void OnItemSelect(int which) {
        if (which == 1) {
            // Both the encrypted pref and the application's copy are cleared, so neither keeps the
            // old token.
            AppUtils.saveEncryptedPref("token", "", PropertyMineinfo.instance);
            WelvanixApplication.instance.setToken("");
            WelvanixApplication.instance.IsLogin = false;
            Jijiemarket.instance.finish();
            AppUtils.startActivityWithBundle(PropertyMineinfo.instance, null, LoginActivity.class);
            propertyMineinfo.finish();
        }
    }
}
