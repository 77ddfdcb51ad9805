/*
 * Opens the recharge page in the in-app browser when the button is clicked, then closes the charge
 * screen.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.welvanix.browser.MessageBrowser;
import com.welvanix.propertyfunc.ChargePay;

public class ChargeButtonListener implements View.OnClickListener {
    final ChargePay chargePay;

    public ChargeButtonListener(ChargePay chargePay) {
        this.chargePay = chargePay;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        // The fee and access token are read from ChargePay at click time, not when the listener is
        // built, so the URL carries their current values.
        String url = "https://www.property-service.example/property/PropertyUmspay/chongzhi?money="
                + ChargePay.getTotalFee(chargePay) + "&accessToken=" + ChargePay.getAccessToken(chargePay);
        intent.putExtra("url", url);
        intent.setClass(chargePay, MessageBrowser.class);
        chargePay.startActivity(intent);
        chargePay.finish();
    }
}
