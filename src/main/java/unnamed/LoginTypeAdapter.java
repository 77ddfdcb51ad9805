package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvelix.cyberpay.assist.ui.LoginMobileBankActivity;
import com.lanvelix.cyberpay.assist.ui.LoginPersonalBankActivity;

import java.util.ArrayList;

/**
 * Rows of the bank logins' login-type popup. Picking a type shows it, closes the popup and, when
 * the type changes, empties the name and password (a remembered name of that type comes back).
 */
public class LoginTypeAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList labels;
	private final TextView typeText;
	private final PopupWindow popup;
	private final EditText userInput;
	private final EditText passwordInput;
	private final boolean remember;
	private final Class screen;
	private final int selected;

	public LoginTypeAdapter(Context context, ArrayList labels, TextView typeText, PopupWindow popup,
			EditText userInput, EditText passwordInput, ImageView rememberIcon, boolean remember,
			Class screen, int selected) {
		this.context = context;
		this.labels = labels;
		this.typeText = typeText;
		this.popup = popup;
		this.userInput = userInput;
		this.passwordInput = passwordInput;
		this.remember = remember;
		this.screen = screen;
		this.selected = selected;
	}

	/** Hint of the user name field for a login type label, null for none. */
	public static String hintFor(String type) {
		if ("用户名".equals(type)) {
			return "请输入用户名";
		} else if ("身份证".equals(type)) {
			return "请输入身份证号码";
		} else if ("卡号".equals(type)) {
			return "请输入银行卡号";
		}
		return null;
	}

	/** Label of a bank login type (LGNTYPE 02, 03, 04), as the popup lists it. */
	public static String labelFor(String type) {
		if ("02".equals(type)) {
			return "用户名";
		} else if ("03".equals(type)) {
			return "身份证";
		} else if ("04".equals(type)) {
			return "卡号";
		}
		return "";
	}

	@Override
	public int getCount() {
		return labels.size();
	}

	@Override
	public Object getItem(int position) {
		return labels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		row.setPadding(pad, pad, pad, pad);
		row.setText(String.valueOf(labels.get(position)));
		row.setTextColor(position == selected ? 0xff2f7cc8 : 0xff333333);
		row.setBackgroundColor(0xffffffff);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choose(position);
			}
		});
		return row;
	}

	private void choose(int position) {
		String label = String.valueOf(labels.get(position));
		boolean changed = !label.equals(typeText.getText().toString());
		typeText.setText(label);
		if (changed) {
			passwordInput.setText("");
			userInput.setText("");
			String prefix = screen == LoginMobileBankActivity.class ? "mobilebank" : "personalbank";
			PreferenceStore store = PreferenceStore.getInstance();
			if (remember && label.equals(store.getString(prefix + "_way", ""))) {
				userInput.setText(CommonUtils.formatLoginName(store.getString(prefix + "_logintype", ""),
						store.getString(prefix + "_username", "")));
				markUnchanged();
			}
		}
		popup.dismiss();
		AppSessionManager.getInstance().setLoginTypeId(position);
	}

	/** The restored name is the remembered one: the screen sends the stored name for it. */
	private void markUnchanged() {
		if (context instanceof LoginMobileBankActivity) {
			LoginMobileBankActivity.setUsernameChanged((LoginMobileBankActivity) context, false);
		} else if (context instanceof LoginPersonalBankActivity) {
			LoginPersonalBankActivity.setUsernameChanged((LoginPersonalBankActivity) context, false);
		}
	}
}
