/*
 * Refilters the supported-bank list after every edit of the search box by calling
 * PaySupportBanksActivity.filterBanksByKeyword.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.lanvelix.cyberpay.assist.ui.PaySupportBanksActivity;

public class BankSearchWatcher implements TextWatcher {

	final PaySupportBanksActivity activity;

	public BankSearchWatcher(PaySupportBanksActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Trimming means a box holding only spaces filters by an empty keyword.
		PaySupportBanksActivity.filterBanksByKeyword(activity, s.toString().trim());
	}
}
