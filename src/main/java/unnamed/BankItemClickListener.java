/*
 * Handles a tap on a bank row. The bank's code and name are wrapped in JSON and stored as the
 * activity's selected bank. Then, depending on isCtocMode, they are either returned as the
 * activity's result or shown in a message.
 */
package unnamed;

import org.json.JSONObject;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lanvelix.cyberpay.assist.ui.PaySupportBanksActivity;

public class BankItemClickListener implements AdapterView.OnItemClickListener {

	final PaySupportBanksActivity activity;

	public BankItemClickListener(PaySupportBanksActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BankInfo bank = (BankInfo) parent.getItemAtPosition(position);
		// The keys match those BankInfo.fromJson reads, so the stored selection carries the same
		// BANKCODE and BANKNAME fields.
		JSONObject data = new JSONObject();
		try {
			data.put("BANKCODE", bank.getBankCode());
			data.put("BANKNAME", bank.getBankName());
		} catch (Exception e) {
		}
		PaySupportBanksActivity.setSelectedBank(activity, LoginResponse.fromJson(data));
		// Outside pick mode the page stays open and only a message shows the bank's card types,
		// single limit and daily limit in yuan.
		if (PaySupportBanksActivity.isCtocMode(activity)) {
			// Opened to pick a bank: hand it back.
			Intent result = new Intent();
			result.putExtra("bankCode", bank.getBankCode());
			result.putExtra("bankName", bank.getBankName());
			activity.setResult(Activity.RESULT_OK, result);
			activity.finish();
		} else {
			DialogUtils.showMessage(activity, bank.getBankName() + "支持" + bank.getCardTypes() + "，单笔限额" + bank.getSingleLimit()
					+ "元，单日累计限额" + bank.getDayLimit() + "元。");
		}
	}
}
