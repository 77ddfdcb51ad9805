package unnamed;

import android.app.Activity;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lanvelix.cbframework.securitykeyboard.SecurityKeyboardView;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds the security keyboard to a screen's secret fields (passwords, CVN, expiry). A bound field
 * shows the masked text; its tag holds the encrypted value (hex, 16 characters per character
 * typed, "" when empty). The keyboards are added to the container given to showMessage.
 */
public class ProgressDialogWrap {

	private final Activity activity;
	private final boolean randomKeys;
	private int containerId;
	private final Map<Integer, Field> fields = new HashMap<Integer, Field>();
	private Field current;

	private class Field implements KeyboardListener, View.OnTouchListener, View.OnFocusChangeListener, TextWatcher {
		EditText edit;
		int min;
		int max;
		boolean fullKeyboard;
		boolean isPassword;
		SecurityKeyboardView keyboard;
		int length;
		int digits;
		int letters;

		public void onInput(String masked) {
			update(masked);
		}

		public void onDelete(String masked) {
			update(masked);
		}

		public void onDone() {
			AppEnvironment.getInstance().setKeyboardShowing(false);
		}

		public void onCancel() {
			AppEnvironment.getInstance().setKeyboardShowing(false);
		}

		private void update(String masked) {
			length = keyboard.getInputLength();
			digits = keyboard.getDigitCount();
			letters = keyboard.getLetterCount();
			edit.setText(masked);
			edit.setTag(keyboard.getEncryptedText());
		}

		public boolean onTouch(View v, MotionEvent e) {
			if (e.getAction() == MotionEvent.ACTION_UP) {
				open(this);
			}
			return false;
		}

		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				open(this);
			} else if (keyboard != null) {
				keyboard.hide();
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		/** A field emptied by the screen drops its value too. */
		public void afterTextChanged(Editable s) {
			if (s.length() == 0) {
				length = 0;
				digits = 0;
				letters = 0;
				edit.setTag("");
			}
		}
	}

	public ProgressDialogWrap(Activity activity, boolean randomKeys) {
		this.activity = activity;
		this.randomKeys = randomKeys;
	}

	/** Sets the layout (by view id) the keyboards are shown in. */
	public void showMessage(int containerId) {
		this.containerId = containerId;
	}

	/** Binds the security keyboard to a field: fullKeyboard letters, else the number pad. */
	public void verifyInput(EditText edit, int min, int max, boolean fullKeyboard, boolean isPassword) {
		Field f = new Field();
		f.edit = edit;
		f.min = min;
		f.max = max;
		f.fullKeyboard = fullKeyboard;
		f.isPassword = isPassword;
		fields.put(edit.getId(), f);
		edit.setTag("");
		if (Build.VERSION.SDK_INT >= 21) {
			edit.setShowSoftInputOnFocus(false);
		}
		edit.setOnTouchListener(f);
		edit.setOnFocusChangeListener(f);
		edit.addTextChangedListener(f);
	}

	private void open(Field f) {
		if (current != null && current != f && current.keyboard != null) {
			current.keyboard.dismiss();
		}
		current = f;
		if (f.keyboard == null) {
			DeviceConfig.randomKeyLayout = randomKeys;
			f.keyboard = new SecurityKeyboardView(activity, f.fullKeyboard ? 0 : 2, f.max, true, f.isPassword);
			f.keyboard.setEncryptKey(AppEnvironment.getInstance().getEncryptKey());
			f.keyboard.setKeyboardListener(f);
			host().addView(f.keyboard);
		}
		if (!f.keyboard.isShowing()) {
			f.keyboard.show();
			f.length = 0;
			f.digits = 0;
			f.letters = 0;
			f.edit.setText("");
			f.edit.setTag("");
		}
		AppEnvironment.getInstance().setKeyboardShowing(true);
	}

	private ViewGroup host() {
		View v = containerId == 0 ? null : activity.findViewById(containerId);
		if (v instanceof ViewGroup) {
			return (ViewGroup) v;
		}
		return (ViewGroup) activity.findViewById(android.R.id.content);
	}

	/** Shows the keyboard of the field last used. */
	public void show() {
		if (current != null) {
			open(current);
		}
	}

	/** Hides any shown keyboard. */
	public void dismiss() {
		for (Field f : fields.values()) {
			if (f.keyboard != null && f.keyboard.isShowing()) {
				f.keyboard.hide();
			}
		}
	}

	/** The field's input length is within its bounds. */
	public boolean isInputValid(int id) {
		Field f = fields.get(id);
		return f != null && f.length >= Math.max(1, f.min) && f.length <= f.max;
	}

	public boolean hasLetter(int id) {
		Field f = fields.get(id);
		return f != null && f.letters > 0;
	}

	public boolean hasDigit(int id) {
		Field f = fields.get(id);
		return f != null && f.digits > 0;
	}

	/** How many of letters, digits and other characters the input has (0-3). */
	public int getCharTypeCount(int id) {
		Field f = fields.get(id);
		if (f == null) {
			return 0;
		}
		return (f.letters > 0 ? 1 : 0) + (f.digits > 0 ? 1 : 0) + (getComplexity(id) > 0 ? 1 : 0);
	}

	/** Number of characters that are neither letters nor digits. */
	public int getComplexity(int id) {
		Field f = fields.get(id);
		return f == null ? 0 : Math.max(0, f.length - f.letters - f.digits);
	}
}
