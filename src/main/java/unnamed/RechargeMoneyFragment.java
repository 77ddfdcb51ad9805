/*
 * Recharge screen: the user enters an amount and is sent to ChargePay. Each onResume calls
 * refresh, which looks up views, disables the pay button, greets the user, reads the token and
 * sends a GET to getMsg. RechargeMoneyCallback fills in userId, plotName, room and wallet, and
 * re-enables the button on success. onClick validates the amount and then starts ChargePay with
 * userId, amount, plot name and token.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welvanix.gold.R;
import com.welvanix.propertyfunc.ChargePay;
import com.welvanix.push.WelvanixApplication;

public class RechargeMoneyFragment extends Fragment implements View.OnClickListener {

	private View rootView;
	private EditText moneyInput = null;
	Button payButton = null;
	private Button secondaryButton = null;
	/**
	 * Stays "" until a successful getMsg reply sets it; this value goes into the ChargePay bundle.
	 */
	String userId = "";
	String plotName = "";
	private String userName = null;
	TextView nameView;
	TextView roomNameView;
	TextView walletView = null;
	/**
	 * Copied from the application in each refresh and passed to ChargePay as accessToken.
	 */
	private String token = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.property_set_recharge_money, null);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume, including a return from ChargePay, re-runs refresh and fetches the balance
		// again.
		refresh();
	}

	public void refresh() {
		initViews();
		// Must come after initViews, because setOnClickListener there makes the button clickable
		// again; it stays disabled until a successful reply.
		this.payButton.setClickable(false);
		WelvanixApplication application = (WelvanixApplication) this.getActivity()
				.getApplication();
		userName = application.getUser_2().getName();
		nameView.setText("您好！ " + userName);
		token = application.getToken();
		// The login check runs after the greeting and token reads, so the application user object
		// must exist even when logged out.
		if (!WelvanixApplication.instance.IsLogin) {
			AppUtils.showToast(getActivity(), "请先登录！");
			getActivity().finish();
		}
		// Also runs on the logged-out path, after finish() has been requested.
		requestMessage();
	}

	public void requestMessage() {
		Log.e("SetRechargeMoneyFragment", "getData");
		String url = AppUtils.siteUrl + "property/PropertyRecharge/getMsg";
		new GetRequest(getActivity(), url, new RechargeMoneyCallback(this));
	}

	public void initViews() {
		this.moneyInput = (EditText) rootView.findViewById(R.id.input);
		this.payButton = (Button) rootView.findViewById(R.id.gotopay);
		// Registering the listener also makes the button clickable, which is why refresh disables
		// it right afterwards.
		this.payButton.setOnClickListener(this);
		nameView = (TextView) rootView.findViewById(R.id.pay_name);
		roomNameView = (TextView) rootView.findViewById(R.id.room_name);
		walletView = (TextView) rootView.findViewById(R.id.wallet);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gotopay:
			String money = this.moneyInput.getText().toString();
			// An empty field shows the "cannot be empty" toast from the else branch.
			if (money.length() > 0) {
				int amount;
				try {
					// Whole numbers only: "50" passes, while "10.5" or "abc" throw and show the
					// format toast.
					amount = Integer.parseInt(money);
				} catch (NumberFormatException e) {
					Toast.makeText(getActivity(), "金额格式不正确",
							Toast.LENGTH_SHORT).show();
					break;
				}
				// Minimum amount is 10: "9" is rejected and "10" goes through.
				if (amount < 10) {
					Toast.makeText(getActivity(), "金额最低为10元",
							Toast.LENGTH_SHORT).show();
					break;
				}
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("user_id", userId);
				// The original text is sent, not the parsed int, so a value like "050" arrives as
				// typed.
				bundle.putString("total_fee", money);
				bundle.putString("plot_name", plotName);
				bundle.putString("accessToken", token);

				intent.setClass(getActivity(), ChargePay.class);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				Toast.makeText(getActivity(), "支付不能为空！", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		}
	}

}
