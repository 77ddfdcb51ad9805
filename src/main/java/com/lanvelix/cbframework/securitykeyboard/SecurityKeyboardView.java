/*
 * An on-screen keyboard view that takes text only through its own buttons. It keeps the plain
 * text, builds a hex ciphertext one key press at a time, and reports masked or plain progress to a
 * KeyboardListener. There are four layouts: letters, symbols, more symbols and a number pad.
 * refreshKeyboard builds fresh buttons in createKeys, which shuffles them when
 * DeviceConfig.randomKeyLayout is set. A layout method then places them into four reused rows and
 * gives each key a sequential view id. onClick dispatches on keyboardType to a handler that
 * switches on those ids, so each layout's key order and its handler cases must stay in step.
 */
package com.lanvelix.cbframework.securitykeyboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.Random;

import unnamed.AppEnvironment;
import unnamed.CipherUtils;
import unnamed.CryptoException;
import unnamed.DeviceConfig;
import unnamed.DisplayUtils;
import unnamed.HexEncoder;
import unnamed.KeyTouchListener;
import unnamed.KeyboardListener;
import unnamed.ResourceIds;
import unnamed.TouchListeners;

/**
 * Every key that gets laid out comes from createWeightedButton, createFunctionButton or
 * createImageButton. Each of these registers this view as the click listener, so all key presses
 * arrive in onClick.
 */
public class SecurityKeyboardView extends LinearLayout implements
		OnClickListener {

	private Context context;
	private boolean previewVisible;
	private KeyboardListener keyListener;
	// 0 letters, 1 symbols, 2 more symbols (#+=), 3 number pad
	private int keyboardType = 0;
	/**
	 * The layout methods fill each label array at the index equal to the key's view id.
	 * applyKeyLabels then writes the labels back onto the keys through those ids. The sizes 31,
	 * 30, 30 and 12 match the key counts of the four layouts.
	 */
	private String[] letterLabels = new String[31]; // key labels of the letter keyboard, indexed by key id
	private String[] symbolLabels = new String[30]; // key labels of the symbol keyboard
	private String[] numSymbolLabels = new String[30]; // key labels of the #+= keyboard
	private String[] numpadLabels = new String[12]; // key labels of the number pad
	/**
	 * Used only when DeviceConfig.randomKeyLayout is set. The length of each array fixes how many
	 * characters shuffleKeys takes from the matching base string: all 26 letters, 15 symbols and
	 * 25 specials.
	 */
	private String[] randomDigits = new String[10];
	private String[] randomLetters = new String[26];
	private String[] randomSymbols = new String[15];
	private String[] randomSpecials = new String[25];
	/**
	 * In a fixed layout, button i gets character i of its base string. The shuffles draw from
	 * these same strings, so the characters within each string must all be distinct.
	 */
	private String letterKeys = "QWERTYUIOPASDFGHJKLZXCVBNM";
	private String symbolKeys = "-/:;()$&@\".,?!\'";
	private String specialKeys = "[]{}#%^*+=_\\|~<>€£¥·.,?!\'"; // keys of the #+= keyboard
	private Button[] letterButtons = new Button[26];

	private String symbolToggleLabel = "#+123";
	private String digitsLabel = "123";
	private String moreSymbolsLabel = "#+=";
	private String lettersLabel = "ABC";
	private String doneLabel = "完成";
	private String spaceLabel = "空格";

	/**
	 * inputText holds the entered plain text. encryptedText grows by one chunk per character in
	 * appendEncrypted and loses 16 characters per delete. show() clears both.
	 */
	private String inputText = "";
	private String encryptedText = "";

	/**
	 * Both counts are recomputed by countCharTypes every time a getter reads them.
	 */
	private int digitCount;
	private int letterCount;

	/**
	 * Pixel height of one key row, set once in init from the keyboard type at construction.
	 * onMeasure derives the view's exact height from it.
	 */
	private int keyHeight;

	/**
	 * When this is null or empty, appendEncrypted adds nothing, so encryptedText stays empty while
	 * inputText grows.
	 */
	private String encryptKey;
	private final int keyCount = 31;
	private float keyTextSize;
	private float smallTextSize;

	/**
	 * Created lazily by the first key preview and reused afterwards; each preview sets a new
	 * content view.
	 */
	private PopupWindow popupWindow;

	private Button[] digitButtons = new Button[10];
	private Button[] numpadButtons = new Button[12];

	/**
	 * Slots 0–14 hold the symbolKeys buttons and slots 15–34 the specialKeys buttons. The #+=
	 * layout also places slots 10–14 in its third row.
	 */
	private Button[] symbolButtons = new Button[35];
	/**
	 * Slots 0–2 depend on the layout: shift, delete and symbol toggle on letters; mode switch,
	 * delete and ABC otherwise. Slot 3 is space and slot 4 is done.
	 */
	private Button[] functionButtons = new Button[5];

	/**
	 * The number pad's delete key, kept apart from numpadButtons because it is an ImageButton
	 * showing an icon.
	 */
	private ImageButton deleteButton = null;

	private final int defaultPadding = 4;
	private final int defaultGap = 10;

	/**
	 * Picks upper or lower case for each following letter; the letter labels themselves never
	 * change.
	 */
	private boolean shiftOn = false;

	/**
	 * A character is appended only while maxLength > 0 and inputText is shorter than it. A value
	 * of 0 or below therefore blocks every character key, including space.
	 */
	private int maxLength = 500;
	/**
	 * When true, listeners receive a masked string built from the input length instead of the text
	 * itself.
	 */
	private boolean maskInput = true;
	private boolean secureMode = false;
	/**
	 * Shared by the first three rows. init sets it with a 2 dp top margin, except on the number
	 * pad.
	 */
	private LayoutParams rowParams = null;
	/**
	 * The next view id to hand out during layout; each layout method resets it to 0.
	 */
	private int keyIndex = 0;
	private int keyMarginPx = DisplayUtils.dpToPx(getContext(), defaultPadding);

	/**
	 * The four rows are created once and reused across mode switches. switchMode empties them
	 * before a new layout refills them.
	 */
	LinearLayout rowMain = null; // first key row
	LinearLayout rowSecond = null; // second key row
	LinearLayout rowThird = null; // third key row
	LinearLayout rowBottom = null; // function keys row

	/**
	 * Builds the letter keyboard, since keyboardType starts at 0. Field initializers,
	 * touchListener among them, run before this body even though touchListener is declared below
	 * it, so it is set by the time init lays out keys.
	 */
	public SecurityKeyboardView(Context context, AttributeSet attrs) {

		super(context, attrs);
		init(context);
	}

	// shows the key preview popup while a key is touched
	View.OnTouchListener touchListener = new KeyTouchListener(this);

	/**
	 * Changes only the field. The keys on screen stay until the next refreshKeyboard, but onClick
	 * and showKeyPreview already go by the new value.
	 */
	public void setKeyboardType(int type) {
		keyboardType = type;
	}

	/**
	 * A keyboardType argument of 2 selects the number pad (internal type 3); any other value gives
	 * letters. The type must be set before init, because init sizes the rows and builds the layout
	 * from it.
	 */
	public SecurityKeyboardView(Context context, int keyboardType,
			int maxLength, boolean maskInput, boolean mobileNumber) {

		super(context);
		if (2 == keyboardType) {
			this.keyboardType = 3;
		} else {
			this.keyboardType = 0;
		}
		this.maxLength = maxLength;
		this.maskInput = maskInput;
		this.secureMode = mobileNumber;
		init(context);
	}

	public SecurityKeyboardView(Context context) {

		super(context);
		init(context);
	}

	/**
	 * Asks the system input method to close its soft keyboard for this view's window, so the two
	 * keyboards are not shown together.
	 */
	private void hideSoftKeyboard() {
		((InputMethodManager) getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
				getWindowToken(), 0);

	}

	/**
	 * Cuts the last 16 characters from the ciphertext. Deletion stays in step with inputText only
	 * while every appendEncrypted call added exactly 16 characters. The empty string it returns is
	 * ignored by all callers.
	 */
	private String removeLastEncryptedChar() {
		if (encryptedText != null && encryptedText.length() > 0) {
			encryptedText = encryptedText.substring(0,
					encryptedText.length() - 16);
		}
		return "";
	}

	/**
	 * Example: "ab 12!" gives 2 digits and 2 letters. Spaces and symbols count as neither, and
	 * Character.isLetter also counts non-Latin letters.
	 */
	private void countCharTypes() {
		digitCount = 0;
		letterCount = 0;
		if (inputText != null && inputText.length() > 0) {
			for (int i = 0; i < inputText.length(); i++) {
				if (Character.isDigit(inputText.charAt(i))) {
					digitCount++;
				} else if (Character.isLetter(inputText.charAt(i))) {
					letterCount++;
				}
			}
		}
	}

	private void resetInputState() {
	}

	/**
	 * Slots 0 and 1 flank the third row, with the gap on the inner side (slot 1 gets 5 px more).
	 * Slots 2–4 form the bottom row with a 5 px bottom margin, and 6 dp separates 2 from 3 and 3
	 * from 4. The weight sets each key's share of the row width, since its width is 0.
	 */
	private Button createFunctionButton(int index, int weight, int gap) {
		LayoutParams lp = new LayoutParams(0, keyHeight, weight);
		int margin1 = DisplayUtils.dpToPx(getContext(), 6.0f);
		int margin2 = DisplayUtils.dpToPx(getContext(), 3.0f);

		if (0 == index) {
			lp.setMargins(margin2, 0, gap, 0);

		} else if (1 == index) {
			lp.setMargins(gap + 5, 0, margin2, 0);
		} else if (2 == index) {
			lp.setMargins(margin2, 0, margin1, 5);

		} else if (3 == index) {
			lp.setMargins(0, 0, 0, 5);

		} else if (4 == index) {
			lp.setMargins(margin1, 0, margin2, 5);
		}

		Button button = new Button(context);
		button.setLayoutParams(lp);
		button.setSingleLine(true);
		button.setGravity(Gravity.CENTER);

		button.setSoundEffectsEnabled(false);
		button.setTextSize(keyTextSize);
		button.setOnClickListener(this);

		return button;
	}

	/**
	 * Static accessor for the shared preview popup; it returns null until the first preview has
	 * been shown.
	 */
	public static PopupWindow getPopupWindow(SecurityKeyboardView kv){
		return kv.popupWindow;
	}

	/**
	 * Order matters here: text sizes and keyHeight must be set before any button is built, and
	 * rows must exist before refreshKeyboard fills them.
	 */
	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		this.context = context;

		/* create keyboard background */
		setBackgroundColor(getResources().getColor(ResourceIds.color.keyboardBackground));

		/*
		 * set flag so that screen will not be turned off while using
		 * SecurityKeyboardView
		 */
		setKeepScreenOn(true);

		keyTextSize = getResources().getDimension(ResourceIds.dimen.keyTextSize);
		smallTextSize = getResources().getDimension(ResourceIds.dimen.smallKeyTextSize);

		// The number pad takes a quarter of 40% of the screen height minus 10 px; other layouts
		// take 80% of that. For a 1920 px screen: 1920 × 0.4 / 4 − 10 = 182 px for the pad, and
		// (int)(0.8 × 182) = 145 px otherwise.
		if (keyboardType == 3) {
			keyHeight = (int) (DeviceConfig.screenHeight * 0.4 / 4.0 - 10);

		} else {
			keyHeight = (int) (0.8 * (DeviceConfig.screenHeight * 0.4 / 4.0 - 10));
		}

		rowParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		int margin2 = DisplayUtils.dpToPx(getContext(), 2.0f);
		Log.w("margin", "" + keyboardType);
		// Number-pad rows get no top margin so the keys sit flush; the other layouts keep 2 dp
		// above each row.
		if(3 != keyboardType)
		{
			rowParams.setMargins(margin2, margin2, margin2, 0);
		}else
		{
			rowParams.setMargins(margin2, 0, margin2, 0);
		}

		// fill global row variables
		initRowLayouts();

		// Must follow initRowLayouts, since every layout method adds keys into those rows.
		refreshKeyboard();

	}

	/**
	 * Ids follow layoutLetterKeys: 0–18 and 20–26 are letters, 19 is shift, 27 delete, 28 symbol
	 * toggle, 29 space and 30 done.
	 */
	private void handleLetterClick(View view) {
		Button b = (Button) view;
		switch (b.getId()) {

		// shift
		case 19:
			// Shift stays on for every later letter until it is pressed again, the mode changes or
			// the keyboard hides. Only the key's drawable shows the state.
			shiftOn = !shiftOn;
			if (shiftOn) {
				b.setBackgroundResource(ResourceIds.drawable.keyShiftOn);
			} else {
				b.setBackgroundResource(ResourceIds.drawable.keyShiftOff);
			}
			break;

		// delete
		case 27:
			// Delete on empty input does nothing and sends no callback.
			if (inputText.length() > 0) {
				removeLastEncryptedChar();// clear encrypted text
				inputText = inputText.substring(0, inputText.length() - 1);
				if (keyListener != null) {
					String temp = getMaskedText(inputText.length());
					keyListener.onDelete(temp);
				}
			}
			break;

		// switch to symbol keyboard
		case 28:
			switchMode(1);
			refreshKeyboard();
			break;

		case 29:
			// insert space
			resetInputState();
			// Space obeys the same length limit as characters and is encrypted as its own chunk.
			if (maxLength > 0 && inputText.length() < maxLength) {
				inputText += " ";
				appendEncrypted(" ");
				if (keyListener != null) {
					String temp = getMaskedText(inputText.length());
					keyListener.onInput(temp);
				}
			}
			break;

		case 30:
			// done
			hide();

			if (keyListener != null) {
				keyListener.onDone();
			}
			break;

		default:

			resetInputState();
			// The labels come from the upper-case letterKeys, so this choice sets the case of the
			// result. For example, the Q key gives "q" while shift is off.
			if (maxLength > 0 && inputText.length() < maxLength) {

				String charValue;
				if (shiftOn) {
					charValue = b.getText().toString().toUpperCase();
				} else {
					charValue = b.getText().toString().toLowerCase();
				}
				appendEncrypted(charValue);
				inputText += charValue;

				if (keyListener != null) {
					String temp = getMaskedText(inputText.length());
					keyListener.onInput(temp);
				}
			}
			break;

		}
	}

	/**
	 * Shows a copy of the pressed key, with larger text, in the shared popup anchored to the key.
	 * Width and placement depend on the key id and the layout.
	 */
	private void showKeyPreview(Button b) {

		int keycode = b.getId();
		// Popup the key preview associated with b
		Button popupBtn = new Button(context);
		LayoutParams btnLp = new LayoutParams(b.getWidth(), b.getHeight());

		popupBtn.setSingleLine(true);

		popupBtn.setLayoutParams(btnLp);

		popupBtn.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		popupBtn.setTextSize(keyTextSize + 2.0f);

		popupBtn.setEnabled(false);
		popupBtn.setBackgroundColor(getResources().getColor(ResourceIds.color.keyboardBackground));
		popupBtn.setText(b.getText().toString());

		if(null == popupWindow)
			popupWindow = new PopupWindow(context);

		int popupWidth = 0;
		int popupHeight = DisplayUtils.dpToPx(context, 115);
		int offsetX = 0;
		int offsetY = 0;


		// In the two symbol layouts, ids 21–25 are the third-row symbol keys. Their popup is 75 dp
		// wide; every other key's is 65 dp.
		if( keycode > 20 && keycode < 26 && keyboardType!=0)
		{

			popupWidth =  DisplayUtils.dpToPx(context, 75);

		}
		else
		{

			popupWidth =  DisplayUtils.dpToPx(context, 65);

		}

		popupWindow.setWidth(popupWidth);
		popupWindow.setHeight(popupHeight);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setContentView(popupBtn);
		popupWindow.setAnimationStyle(0);

		switch(keyboardType)
		{
			case 0:

				// Id 0 starts and id 9 ends the top letter row. Their popups line up with the
				// key's outer edge instead of being centred.
				if( keycode == 0 ){

					popupBtn.setBackgroundResource(ResourceIds.drawable.previewLeft);
					offsetX = -5;


				}
				else if( keycode == 9){

					popupBtn.setBackgroundResource(ResourceIds.drawable.previewRight);

					// For example, with a 195 px popup and a 90 px key, offsetX is 5 − 105 = −100.
					// The popup's right edge then lands 5 px past the key's right edge.
					offsetX = 5 - (popupWindow.getWidth() - b.getWidth());

				}
				else{

					popupBtn.setBackgroundResource(ResourceIds.drawable.previewCenter);
					// For example, with a 195 px popup and a 90 px key, −105 / 2 gives −52 px.
					// This centres the popup over the key to within a pixel.
					offsetX = -(popupWindow.getWidth() - b.getWidth())/2;

				}

				// showAsDropDown places the popup below the key. Shifting it up by its height less
				// 5 px makes it cover the key and extend upwards, with its bottom 5 px below the
				// key's bottom.
				offsetY = 5 - popupWindow.getHeight();

				break;

			case 1:

			case 2:

				// In the symbol layouts, ids 0 and 10 start the first two rows and ids 9 and 19
				// end them.
				if(keycode==0 || keycode==10){

					popupBtn.setBackgroundResource(ResourceIds.drawable.previewLeft);
					offsetX = -5;


				}
				else if( keycode == 9 || keycode==19){

					popupBtn.setBackgroundResource(ResourceIds.drawable.previewRight);

					offsetX = 5 - (popupWindow.getWidth() - b.getWidth());

				}
				else{

					popupBtn.setBackgroundResource(ResourceIds.drawable.previewCenter);
					offsetX = -(popupWindow.getWidth() - b.getWidth())/2;

				}
				offsetY = 5 - popupWindow.getHeight();
				break;

			case 3:
				// On the number pad both offsets stay 0, so the popup appears just below the key.
				offsetX = 0;
				break;
		}

		popupWindow.showAsDropDown(b, offsetX, offsetY);
	}


	/**
	 * Static entry to the private preview method for code that holds only the view and the button.
	 */
	public static void showPreviewFor(SecurityKeyboardView kv, Button b){
		kv.showKeyPreview(b);
	}



	/**
	 * Returns a new array of the same length holding a random order of the first keysCount
	 * characters of baseKeys. The array passed in is only used for its length.
	 */
	private String[] shuffleKeys(String[] retKeysArr, String baseKeys) {
		int keysCount = retKeysArr.length;
		if (retKeysArr != null) {
			retKeysArr = new String[keysCount];
		}

		int x = 0;
		String key = null;
		Random random = new Random();
		for (int i = 0; i < keysCount; i++) {
			boolean found = true; // to make sure the key value is not the same
									// with other keys
			while (found) {
				x = random.nextInt(keysCount);
				found = false;
				// Rejection sampling: keep drawing a position until its character is not among
				// those already placed. This needs keysCount distinct characters in baseKeys, or
				// the loop never ends.
				for (int j = 0; j <= i; j++) {
					key = baseKeys.substring(x, x + 1);
					if (key.equals(retKeysArr[j])) {
						found = true;
						break;
					}
				}
			}
			retKeysArr[i] = key;
		}

		return retKeysArr;
	}



	/**
	 * The width is 0 and the weight sets the key's share of the row. Non-numpad keys get 3 dp on
	 * each side plus 5 px extra above and below; number-pad keys get 0.4 dp all round.
	 */
	private Button createWeightedButton(int keyWeight, int gap, int width) {
		// 设置比例布局的权重
		LayoutParams keyParams = new LayoutParams(0, keyHeight, keyWeight);

		Button btn = new Button(context);
		if( keyboardType != 3 )
		{
			int buttonMarginPx = DisplayUtils.dpToPx(getContext(), 3.0f);
			keyParams.setMargins(buttonMarginPx, buttonMarginPx + 5, buttonMarginPx, buttonMarginPx + 5);
		}else
		{
			int buttonMarginPx = DisplayUtils.dpToPx(getContext(), 0.4f);
			keyParams.setMargins(buttonMarginPx, buttonMarginPx, buttonMarginPx, buttonMarginPx);
		}

		btn.setLayoutParams(keyParams);

		btn.setSingleLine(true);
		btn.setGravity(Gravity.CENTER);
		btn.setPadding(0, 0, 0, 0);
		btn.setTextSize(keyTextSize);

		btn.setSoundEffectsEnabled(false);
		btn.setOnClickListener(this);

		return btn;

	}


	/**
	 * Ids follow layoutSymbolKeys: 0–19 and 21–25 are characters, 20 opens #+=, 26 delete, 27 ABC,
	 * 28 space and 29 done.
	 */
	private void handleSymbolClick(View view) {
		Button b = (Button) view;

		switch (b.getId()) {
		case 20: // #+=
			switchMode(2);
			refreshKeyboard();
			break;
		case 26: // delete
			if (inputText.length() > 0) {
				removeLastEncryptedChar();// clear encrypted text
				inputText = inputText.substring(0, inputText.length() - 1);
				if (keyListener != null) {
					String temp = getMaskedText(inputText.length());
					keyListener.onDelete(temp);
				}
			}
			break;
		case 27: // ABC
			switchMode(0);
			refreshKeyboard();
			break;
		case 28: // space
			if (maxLength > 0 && inputText.length() < maxLength) {
				inputText += " ";
				appendEncrypted(" ");
				if (keyListener != null) {
					String temp = getMaskedText(inputText.length());
					keyListener.onInput(temp);
				}
			}
			break;
		case 29: // done
			// notify observers
			hide();

			if (keyListener != null) {
				keyListener.onDone();
			}
			break;
		default:
			if (maxLength > 0 && inputText.length() < maxLength) {
				inputText += b.getText();
				appendEncrypted(b.getText() + "");
				if (keyListener != null) {
					String temp = getMaskedText(inputText.length());
					keyListener.onInput(temp);
				}
			}
			break;

		}

	}

	/**
	 * Standard character key built through createWeightedButton with a 2 dp gap.
	 */
	private Button createKeyButton(int keyWeight) {

		int gap = DisplayUtils.dpToPx(getContext(), 2.0f);

		return createWeightedButton(keyWeight, gap, gap);
	}

	/**
	 * Unlike text keys it sets no margins, so the image key fills its whole weight share of the
	 * row.
	 */
	private ImageButton createImageButton(int keyWeight, int gap, int width) {
		LayoutParams keyParams = new LayoutParams(0, keyHeight, keyWeight);

		ImageButton btn = new ImageButton(context);
		btn.setLayoutParams(keyParams);

		btn.setSoundEffectsEnabled(false);
		btn.setOnClickListener(this);

		return btn;

	}

	/**
	 * Encrypts each chunk on its own with encryptKey and appends its hex form. On a
	 * CryptoException the stack trace is printed and that chunk is left out while inputText still
	 * grows. The returned value is ignored by callers.
	 */
	private String appendEncrypted(String text) {
		try {
			if (encryptKey != null && encryptKey.length() > 0) {
				encryptedText += HexEncoder.encode(CipherUtils.encrypt(text.getBytes(),
						encryptKey));
			}
		} catch (CryptoException e) {
			e.printStackTrace();
		}
		return encryptedText;
	}

	/**
	 * Same ids as the symbol layout, except that id 20 returns to the symbol keyboard.
	 */
	private void handleNumSymbolClick(View view) {
		Button b = (Button) view;

		switch (b.getId()) {
		case 20: // 123
			switchMode(1);
			refreshKeyboard();
			break;
		case 26: // delete
			if (inputText.length() > 0) {
				removeLastEncryptedChar();// clear encrypted text
				inputText = inputText.substring(0, inputText.length() - 1);
				if (keyListener != null) {
					String temp = getMaskedText(inputText.length());
					keyListener.onDelete(temp);
				}
			}

			break;
		case 27: // ABC
			switchMode(0);
			refreshKeyboard();
			break;
		case 28: // space
			if (maxLength > 0 && inputText.length() < maxLength) {
				inputText += " ";
				appendEncrypted(" ");
				if (keyListener != null) {
					String temp = getMaskedText(inputText.length());
					keyListener.onInput(temp);
				}
			}
			break;
		case 29: // done
			hide();

			if (keyListener != null) {
				keyListener.onDone();
			}
			break;
		default:

			if (maxLength > 0 && inputText.length() < maxLength) {
				inputText += b.getText();
				appendEncrypted(b.getText() + "");
				if (keyListener != null) {
					String temp = getMaskedText(inputText.length());
					keyListener.onInput(temp);
				}
			}
			break;

		}
	}

	/**
	 * The rows are reused objects, and a view that still has a parent cannot be added again. Both
	 * the rows and this view are therefore emptied before the next layout. Resetting shift makes a
	 * new letter keyboard start in lower case, matching its keyShiftOff drawable.
	 */
	private void switchMode(int mode) {
		if (null != rowMain && rowMain.getChildCount() > 0) {
			rowMain.removeAllViews();
		}
		if (null != rowSecond && rowSecond.getChildCount() > 0) {
			rowSecond.removeAllViews();
		}

		if (null != rowThird && rowThird.getChildCount() > 0) {
			rowThird.removeAllViews();
		}

		if (null != rowBottom && rowBottom.getChildCount() > 0) {
			rowBottom.removeAllViews();
		}
		if(getChildCount() > 0)
			removeAllViews();
		keyboardType = mode;
		shiftOn = false;
	}

	/**
	 * Ids follow layoutNumpad: 0–8 are the digits 1–9, 9 is delete, 10 is 0 and 11 is done.
	 */
	private void handleNumpadClick(View view) {
		Button b = null;
		ImageButton b1 = null;
		int keyCode = -1;

		// Only the delete key is an ImageButton, so b is always set when the default case reads
		// its text.
		if (view instanceof Button) {
			b = (Button) view;
			keyCode = b.getId();
		} else {
			b1 = (ImageButton) view;
			keyCode = b1.getId();
		}

		switch (keyCode) {
		case 9: // delete
			if (inputText.length() > 0) {
				removeLastEncryptedChar();// clear encrypted text
				inputText = inputText.substring(0, inputText.length() - 1);
				if (keyListener != null) {
					String temp = getMaskedText(inputText.length());
					keyListener.onDelete(temp);
				}
			}
			break;
		case 11:
			// done
			hide();

			if (keyListener != null) {
				keyListener.onDone();
			}
			break;

		default:
			if (maxLength > 0 && inputText.length() < maxLength) {
				inputText += b.getText();
				appendEncrypted(b.getText() + "");
				if (keyListener != null) {
					String temp = getMaskedText(inputText.length());
					keyListener.onInput(temp);
				}
			}
			break;
		}
	}

	/**
	 * When masking is on and there is input, returns the result of DisplayUtils.fill for the given
	 * length with "*". Otherwise it returns inputText itself, so empty input or unmasked mode
	 * passes the plain text.
	 */
	private String getMaskedText(int length) {
		if (inputText != null && inputText.length() > 0 && maskInput) {
			String temp = "";
			temp = DisplayUtils.fill(temp, length, "*");
			return temp;
		}
		return inputText;
	}

	/**
	 * Builds fresh buttons, then places them. Apart from the first call from init, the rows must
	 * already have been emptied by switchMode.
	 */
	private void refreshKeyboard() {
		createKeys();

		switch (keyboardType) {
		case 0:

			layoutLetterKeys();

			break;
		case 1:
			layoutSymbolKeys();

			break;
		case 2:
			layoutNumSymbolKeys();
			break;
		case 3:
			layoutNumpad();
			break;
		}
	}


	/**
	 * Top row: ten letters of weight 2, a total of 20.
	 */
	private void layoutLetterKeys() {
		keyIndex = 0;

		for (int i = 0; i < 10; i++) {
			letterButtons[i].setId(keyIndex);
			rowMain.addView(letterButtons[i]);

			letterButtons[i].setOnTouchListener(touchListener);
			letterLabels[keyIndex] = letterButtons[i].getText() + "";
			keyIndex++;
		}
		addView(rowMain);

		// Nine keys of weight 2 use 18 of the 20 units, so they keep the top-row key width and
		// CENTER_HORIZONTAL centres them.
		rowSecond.setWeightSum(20.0f);
		for (int i = 10; i < 19; i++) {
			letterButtons[i].setId(keyIndex);
			rowSecond.addView(letterButtons[i]);

			letterButtons[i].setOnTouchListener(touchListener);
			letterLabels[keyIndex] = letterButtons[i].getText() + "";
			keyIndex++;
		}
		addView(rowSecond);

		// Shift (3) plus seven letters (2 each) plus delete (3) add up to 20, so these letters
		// match the upper rows.
		functionButtons[0].setId(keyIndex);
		letterLabels[keyIndex] = functionButtons[0].getText() + "";
		rowThird.addView(functionButtons[0]);
		keyIndex++;
		for (int i = 19; i < 26; i++) {
			letterButtons[i].setId(keyIndex);
			letterButtons[i].setOnTouchListener(touchListener);
			rowThird.addView(letterButtons[i]);

			letterLabels[keyIndex] = letterButtons[i].getText() + "";
			keyIndex++;
		}
		functionButtons[1].setId(keyIndex);
		letterLabels[keyIndex] = functionButtons[1].getText() + "";
		// Only delete and done use TouchListeners.functionKey. Shift, the symbol toggle and space
		// get no touch listener, and character keys get the preview listener.
		functionButtons[1].setOnTouchListener(TouchListeners.functionKey);
		rowThird.addView(functionButtons[1]);
		addView(rowThird);
		keyIndex++;

		// Bottom row: symbol toggle (3), space (4) and done (3).
		functionButtons[2].setId(keyIndex);
		letterLabels[keyIndex] = functionButtons[2].getText() + "";
		rowBottom.addView(functionButtons[2]);
		keyIndex++;
		functionButtons[3].setId(keyIndex);
		letterLabels[keyIndex] = functionButtons[3].getText() + "";
		rowBottom.addView(functionButtons[3]);
		keyIndex++;
		functionButtons[4].setId(keyIndex);
		letterLabels[keyIndex] = functionButtons[4].getText() + "";
		functionButtons[4].setOnTouchListener(TouchListeners.functionKey);
		rowBottom.addView(functionButtons[4]);
		addView(rowBottom);
	}

	/**
	 * The third row totals 3 + 5 × 2 + 3 = 16 units against 20 above it, so its five symbol keys
	 * come out wider. That matches the wider preview for ids 21–25.
	 */
	private void layoutSymbolKeys() {
		keyIndex = 0;

		for (int i = 0; i < 10; i++) {
			digitButtons[i].setId(keyIndex);
			rowMain.addView(digitButtons[i]);

			digitButtons[i].setOnTouchListener(touchListener);
			symbolLabels[keyIndex] = digitButtons[i].getText() + "";
			keyIndex++;
		}

		addView(rowMain);

		for (int j = 0; j < 10; j++) {
			symbolButtons[j].setId(keyIndex);
			rowSecond.addView(symbolButtons[j]);

			symbolButtons[j].setOnTouchListener(touchListener);
			symbolLabels[keyIndex] = symbolButtons[j].getText() + "";
			keyIndex++;

		}
		addView(rowSecond);

		functionButtons[0].setId(keyIndex);
		symbolLabels[keyIndex] = functionButtons[0].getText() + "";
		rowThird.addView(functionButtons[0]);
		keyIndex++;
		for (int i = 10; i < 15; i++) {
			symbolButtons[i].setId(keyIndex);
			symbolButtons[i].setOnTouchListener(touchListener);
			rowThird.addView(symbolButtons[i]);
			symbolLabels[keyIndex] = symbolButtons[i].getText() + "";
			keyIndex++;
		}
		functionButtons[1].setId(keyIndex);
		symbolLabels[keyIndex] = functionButtons[1].getText() + "";
		functionButtons[1].setOnTouchListener(TouchListeners.functionKey);
		rowThird.addView(functionButtons[1]);
		addView(rowThird);
		keyIndex++;

		functionButtons[2].setId(keyIndex);
		symbolLabels[keyIndex] = functionButtons[2].getText() + "";
		rowBottom.addView(functionButtons[2]);
		keyIndex++;
		functionButtons[3].setId(keyIndex);
		symbolLabels[keyIndex] = functionButtons[3].getText() + "";
		rowBottom.addView(functionButtons[3]);
		keyIndex++;
		functionButtons[4].setId(keyIndex);
		symbolLabels[keyIndex] = functionButtons[4].getText() + "";
		functionButtons[4].setOnTouchListener(TouchListeners.functionKey);
		rowBottom.addView(functionButtons[4]);
		addView(rowBottom);
	}

	/**
	 * The first two rows take symbolButtons 15–24 and 25–34, so ids 0–19 are specials. Ids 20–29
	 * follow the same pattern as the symbol layout.
	 */
	private void layoutNumSymbolKeys() {
		keyIndex = 0;
		int i;
		for (i = 0; i < 10; i++) {
			symbolButtons[i + 15].setId(keyIndex);
			rowMain.addView(symbolButtons[i + 15]);

			symbolButtons[i + 15].setOnTouchListener(touchListener);
			numSymbolLabels[keyIndex] = symbolButtons[i + 15].getText() + "";
			keyIndex++;
		}

		addView(rowMain);

		for (i = 0; i < 10; i++) {
			symbolButtons[i + 15 + 10].setId(keyIndex);
			rowSecond.addView(symbolButtons[i + 15 + 10]);

			symbolButtons[i + 15 + 10].setOnTouchListener(touchListener);
			numSymbolLabels[keyIndex] = symbolButtons[i + 15 + 10].getText()
					+ "";
			keyIndex++;
		}
		addView(rowSecond);

		functionButtons[0].setId(keyIndex);
		numSymbolLabels[keyIndex] = functionButtons[0].getText() + "";
		rowThird.addView(functionButtons[0]);
		keyIndex++;
		// the third row reuses the symbol keys 10..14 of the symbol keyboard
		for (i = 10; i < 15; i++) {
			symbolButtons[i].setId(keyIndex);
			symbolButtons[i].setOnTouchListener(touchListener);
			rowThird.addView(symbolButtons[i]);
			numSymbolLabels[keyIndex] = symbolButtons[i].getText() + "";
			keyIndex++;
		}
		functionButtons[1].setId(keyIndex);
		symbolLabels[keyIndex] = functionButtons[1].getText() + "";
		functionButtons[1].setOnTouchListener(TouchListeners.functionKey);
		rowThird.addView(functionButtons[1]);
		addView(rowThird);
		keyIndex++;

		functionButtons[2].setId(keyIndex);
		numSymbolLabels[keyIndex] = functionButtons[2].getText() + "";
		rowBottom.addView(functionButtons[2]);
		keyIndex++;
		functionButtons[3].setId(keyIndex);
		numSymbolLabels[keyIndex] = functionButtons[3].getText() + "";
		rowBottom.addView(functionButtons[3]);
		keyIndex++;
		functionButtons[4].setId(keyIndex);
		numSymbolLabels[keyIndex] = functionButtons[4].getText() + "";
		functionButtons[4].setOnTouchListener(TouchListeners.functionKey);
		rowBottom.addView(functionButtons[4]);
		addView(rowBottom);
	}

	/**
	 * Four rows of three weight-4 keys, so each key takes a third of its row.
	 */
	private void layoutNumpad() {
		int i;
		setBackgroundColor(getResources().getColor(ResourceIds.color.numpadBackground));

		keyIndex = 0;

		for (i = 0; i < 3; i++) {
			numpadButtons[i].setId(keyIndex);
			rowMain.addView(numpadButtons[i]);

				numpadButtons[i].setOnTouchListener(TouchListeners.functionKey);
			numpadLabels[keyIndex] = numpadButtons[i].getText() + "";
			keyIndex++;
		}
		addView(rowMain);

		for (i = 3; i < 6; i++) {
			numpadButtons[i].setId(keyIndex);
			rowSecond.addView(numpadButtons[i]);

				numpadButtons[i].setOnTouchListener(TouchListeners.functionKey);
			numpadLabels[keyIndex] = numpadButtons[i].getText() + "";
			keyIndex++;
		}
		addView(rowSecond);

		for (i = 6; i < 9; i++) {
			numpadButtons[i].setId(keyIndex);
			rowThird.addView(numpadButtons[i]);

				numpadButtons[i].setOnTouchListener(TouchListeners.functionKey);
			numpadLabels[keyIndex] = numpadButtons[i].getText() + "";
			keyIndex++;
		}
		addView(rowThird);

		// bottom row: delete, 0, done
		for (i = 9; i < 12; i++) {
			// Slot 9 is filled by deleteButton instead of numpadButtons[9], and its label stays
			// empty because it shows only an icon.
			if (i != 9) {
				numpadButtons[i].setId(keyIndex);
				rowBottom.addView(numpadButtons[i]);

					numpadButtons[i].setOnTouchListener(TouchListeners.functionKey);
				numpadLabels[keyIndex] = numpadButtons[i].getText() + "";
			} else {
				deleteButton.setId(keyIndex);
				rowBottom.addView(deleteButton);

					deleteButton.setOnTouchListener(TouchListeners.functionKey);
				numpadLabels[keyIndex] = "";
			}

			keyIndex++;
		}

		addView(rowBottom);

	}

	/**
	 * Slot 9 builds deleteButton, while numpadButtons[9] gets a plain Button that layoutNumpad
	 * never places. Slots 0–8 show 1–9, slot 10 shows 0 and slot 11 the done label in white. The
	 * number pad is never shuffled.
	 */
	private void createNumpadButtons() {
		for (int i = 0; i < 12; i++) {
			if (i == 9) {
				int gap = DisplayUtils.dpToPx(getContext(), defaultPadding);
				int width = DisplayUtils.dpToPx(getContext(), 10);
				ImageButton imgBtn = createImageButton(4,
						width, gap);
				imgBtn.setImageResource(ResourceIds.drawable.numpadDeleteIcon);
				imgBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				imgBtn.setBackgroundColor(getResources().getColor(
						ResourceIds.color.keyboardBackground));
				deleteButton = imgBtn;

				numpadButtons[i] = new Button(context);

			} else {
				Button btn = createKeyButton(4);
				btn.setBackgroundResource(ResourceIds.drawable.numpadKey);
				btn.setTextColor(Color.BLACK);

				if (i == 11) {
					btn.setTextSize(keyTextSize);
					btn.setBackgroundColor(getResources().getColor(
							ResourceIds.color.keyboardBackground));
					btn.setTextColor(Color.WHITE);
					btn.setText("完成");
				} else if (i == 10) {
					btn.setTextSize(keyTextSize);
					btn.setText("0");
				} else {

					// 1 to 9
					btn.setTextSize(keyTextSize);
					btn.setText((i + 1) + "");
				}

				numpadButtons[i] = btn;
			}
		}
	}

	/**
	 * The bottom row gets its own params with 2 dp side margins and 2 px above and below, instead
	 * of the shared rowParams.
	 */
	private void initRowLayouts() {
		rowMain = new LinearLayout(context);
		rowMain.setLayoutParams(rowParams);

		rowSecond = new LinearLayout(context);
		rowSecond.setLayoutParams(rowParams);
		rowSecond.setGravity(Gravity.CENTER_HORIZONTAL);

		rowThird = new LinearLayout(context);

		rowThird.setGravity(Gravity.CENTER_VERTICAL);
		rowThird.setLayoutParams(rowParams);

		// 底部图标按键的行
		rowBottom = new LinearLayout(context);

		rowBottom.setGravity(Gravity.CENTER_VERTICAL);

		int margin2 = DisplayUtils.dpToPx(getContext(), 2.0f);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(margin2, 2, margin2, 2);
		rowBottom.setLayoutParams(params);
	}

	/**
	 * Fixed order is 1–9 then 0. With the random layout, labels come from randomDigits, which
	 * shuffleDigits must fill first.
	 */
	private void createDigitButtons() {
		for (int i = 0; i < 10; i++) {
			Button btn = createKeyButton(2);

			btn.setBackgroundResource(ResourceIds.drawable.key);
			btn.setTextColor(Color.BLACK);
			if ( DeviceConfig.randomKeyLayout) {
				btn.setText(randomDigits[i]);
			} else {
				if (i < 9) {
					btn.setText((i + 1) + "");
				} else {
					btn.setText("0");
				}
			}

			digitButtons[i] = btn;
		}
	}

	/**
	 * Fixed order follows letterKeys row by row, so the first ten buttons form the top row in
	 * layoutLetterKeys.
	 */
	private void createLetterButtons() {
		for (int i = 0; i < 26; i++) {
			Button btn = createKeyButton(2);
			btn.setBackgroundResource(ResourceIds.drawable.key);
			btn.setTextColor(Color.BLACK);

			if ( DeviceConfig.randomKeyLayout) {
				btn.setText(this.randomLetters[i]);
			} else {
				btn.setText(String.valueOf(letterKeys.charAt(i)));
			}
			letterButtons[i] = btn;

		}

	}

	/**
	 * Builds all 15 symbolKeys buttons, including slots 10–14 that the #+= layout also places.
	 */
	private void createSymbolButtons() {
		int m = randomSymbols.length;
		for (int i = 0; i < m; i++) {
			Button newButton = createKeyButton(2);
			newButton.setBackgroundResource(ResourceIds.drawable.key);
			newButton.setTextColor(Color.BLACK);


			if (DeviceConfig.randomKeyLayout) {
				newButton.setText(randomSymbols[i]);
			} else {
				newButton.setText(String.valueOf(symbolKeys.charAt(i)));
			}
			symbolButtons[i] = newButton;
		}
	}

	/**
	 * Slot i maps to character i − 15 of specialKeys, so slots 15–34 cover its 25 characters.
	 */
	private void createSpecialButtons() {
		for (int i = 15; i < symbolButtons.length; i++) {
			Button newButton = createKeyButton(2);
			newButton.setBackgroundResource(ResourceIds.drawable.key);
			newButton.setTextColor(Color.BLACK);
			if (DeviceConfig.randomKeyLayout) {
				newButton.setText(randomSpecials[i - 15]);
			} else {
				newButton.setText(String.valueOf(specialKeys.charAt(i - 15)));
			}

			symbolButtons[i] = newButton;
		}
	}

	/**
	 * On letters, shift and delete are built like character keys and show only a drawable. In the
	 * symbol layouts, slots 0 and 1 get function-key margins instead.
	 */
	private void createFunctionButtons() {
		int gap = DisplayUtils.dpToPx(getContext(), defaultPadding);
		int width = DisplayUtils.dpToPx(getContext(), defaultGap);

		switch (keyboardType) {
		case 0:
			functionButtons[0] = createWeightedButton(3, gap, width);

			functionButtons[0]
					.setBackgroundResource(ResourceIds.drawable.keyShiftOff);

			functionButtons[1] = createWeightedButton(3, width, gap);
			functionButtons[1]
					.setBackgroundResource(ResourceIds.drawable.keyDelete);

			functionButtons[2] = createFunctionButton(2, 3, width);
			functionButtons[2].setText(symbolToggleLabel);
			functionButtons[2]
					.setTextColor(getResources().getColor(android.R.color.black));
			functionButtons[2].setTextSize(smallTextSize);
			functionButtons[2]
					.setBackgroundResource(ResourceIds.drawable.keyFunction);
			break;

		case 1:
			functionButtons[0] = createFunctionButton(0, 3, width);
			functionButtons[0].setText(moreSymbolsLabel);
			functionButtons[0].setPadding(0, 0, 0, 0);
			functionButtons[0]
					.setTextColor(getResources().getColor(android.R.color.black));
			functionButtons[0].setTextSize(smallTextSize);
			functionButtons[0]
					.setBackgroundResource(ResourceIds.drawable.keyFunction);

			functionButtons[1] = createFunctionButton(1, 3, width);
			functionButtons[1]
					.setBackgroundResource(ResourceIds.drawable.keyDelete);


			functionButtons[2] = createFunctionButton(2, 3, width);
			functionButtons[2].setText(lettersLabel);
			functionButtons[2]
					.setTextColor(getResources().getColor(android.R.color.black));
			functionButtons[2].setTextSize(smallTextSize);
			functionButtons[2]
					.setBackgroundResource(ResourceIds.drawable.keyFunction);

			break;
		case 2:
			functionButtons[0] = createFunctionButton(0, 3, width);
			functionButtons[0].setText(digitsLabel);
			functionButtons[0].setPadding(0, 0, 0, 0);
			functionButtons[0]
					.setTextColor(getResources().getColor(
							android.R.color.black));
			functionButtons[0].setTextSize(smallTextSize);
			functionButtons[0]
					.setBackgroundResource(ResourceIds.drawable.keyFunction);


			functionButtons[1] = createFunctionButton(1, 3, width);
			functionButtons[1]
					.setBackgroundResource(ResourceIds.drawable.keyDelete);

			functionButtons[2] = createFunctionButton(2, 3, width);
			functionButtons[2].setText(lettersLabel);
			functionButtons[2]
					.setTextColor(getResources().getColor(android.R.color.black));
			functionButtons[2].setTextSize(smallTextSize);
			functionButtons[2]
					.setBackgroundResource(ResourceIds.drawable.keyFunction);

			break;
		case 3:
			break;
		}

		// Space (weight 4) and done (weight 3) are built for every type that reaches this method.
		functionButtons[3] = createFunctionButton(3, 4, width);
		functionButtons[3].setText(spaceLabel);
		functionButtons[3].setTextSize(smallTextSize);
		functionButtons[3]
				.setTextColor(getResources().getColor(android.R.color.black));
		functionButtons[3]
				.setBackgroundResource(ResourceIds.drawable.keySpace);

		functionButtons[4] = createFunctionButton(4, 3, width);
		functionButtons[4].setText(doneLabel);
		functionButtons[4]
				.setTextColor(getResources().getColor(android.R.color.black));
		functionButtons[4].setTextSize(smallTextSize);
		functionButtons[4].setBackgroundResource(ResourceIds.drawable.keyFunction);

	}

	/**
	 * Fills randomDigits with a random order of "0" to "9", redrawing any digit already placed
	 * among the first i.
	 */
	private void shuffleDigits() {
		int i = 0;
		int x = 0;

		Random random = new Random();
		for (i = 0; i < 10; i++) {
			boolean found = true; // to make sure the key value is not the same
									// with other keys
			while (found) {
				x = random.nextInt(10);
				found = false;
				String num = x+"";
				for (int j = 0; j < i; j++) {
					if (num.equals(randomDigits[j])) {
						found = true;
						break;
					}
				}
			}
			randomDigits[i] = ""+x;
		}
	}

	// builds the key buttons of the current keyboard type, shuffled when the random layout is on
	private void createKeys() {
		// Shuffling and building run only for the current type. Buttons of other types keep
		// whatever instances were last built.
		if (keyboardType == 3) {
			createNumpadButtons();
		} else {

			if ( DeviceConfig.randomKeyLayout && keyboardType == 1) {
				shuffleDigits();
				randomSymbols = shuffleKeys(randomSymbols, symbolKeys);
			}
			else if ( DeviceConfig.randomKeyLayout
					&& keyboardType == 0) {
				randomLetters = shuffleKeys(randomLetters, letterKeys);
			} else if ( DeviceConfig.randomKeyLayout
					&& keyboardType == 2) {
				randomSpecials = shuffleKeys(randomSpecials, specialKeys);
			}

			if (keyboardType == 1) {

				createDigitButtons();
				createSymbolButtons();
			}else if (keyboardType == 0) {

				createLetterButtons();
			} else if (keyboardType == 2) {
				createSpecialButtons();
			}

			createFunctionButtons();
		}

	}

	/**
	 * Finds each key by view id i, relying on the ids 0..n−1 the layout assigned. The number pad
	 * is left untouched.
	 */
	private void applyKeyLabels() {

		switch (keyboardType) {
		case 0:
			int m = letterLabels.length;
			// Every view found here must be a Button, which holds for layouts 0–2 where all keys
			// are text buttons.
			for (int i = 0; i < m; i++) {
				((Button) findViewById(i)).setText(letterLabels[i]);
			}
			break;
		case 1:
			m = symbolLabels.length;

			for (int i = 0; i < m; i++) {
				((Button) findViewById(i)).setText(symbolLabels[i]);
			}
			break;
		case 2:
			m = numSymbolLabels.length;
			for (int i = 0; i < m; i++) {
				((Button) findViewById(i)).setText(numSymbolLabels[i]);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sets slot 0 to the plain function drawable; on letters this is the shift key. In random
	 * symbol mode the digits are reshuffled and copied into ids 0–9, the digit row. Letters and
	 * other symbols keep their current positions.
	 */
	private void resetKeyboardState() {
		if (keyboardType != 3) {
				functionButtons[0].setBackgroundResource(ResourceIds.drawable.keyFunctionNormal);

			if (DeviceConfig.randomKeyLayout && keyboardType == 1) {
				shuffleDigits();
				System.arraycopy(randomDigits, 0, symbolLabels, 0, 10);
			}

			applyKeyLabels();
		}
	}

	/**
	 * Clears shift and resets labels before hiding, then notifies AppEnvironment. Listener
	 * callbacks are left to the caller.
	 */
	public void hide() {
		shiftOn = false;
		resetKeyboardState();
		if (getVisibility() == VISIBLE) {
			setVisibility(GONE);
		}
		AppEnvironment.getInstance().onKeyboardHidden();

	}

	public void setEncryptKey(String key) {
		this.encryptKey = key;
	}

	public void setKeyboardListener(KeyboardListener listener) {
		this.keyListener = listener;
	}

	public void setMaskInput(boolean mask) {
		this.maskInput = mask;
	}

	/**
	 * Only hides the view: shift, labels and AppEnvironment are not touched, unlike in hide().
	 */
	public void dismiss() {
		if (getVisibility() == VISIBLE)
			setVisibility(GONE);
	}

	public void setHint(String hint) {

	}

	public void setMaxLength(int length) {
		this.maxLength = length;
	}

	/**
	 * True only for VISIBLE.
	 */
	public boolean isShowing() {
		return !(getVisibility() == GONE || getVisibility() == INVISIBLE);
	}

	/**
	 * Starts a new entry by clearing both texts, but keeps the current layout and key order.
	 */
	public void show() {
		inputText = "";
		encryptedText = "";

		hideSoftKeyboard();

		if (getVisibility() == GONE || getVisibility() == INVISIBLE) {
			setVisibility(VISIBLE);
		}
	}


	/**
	 * Back while showing hides the keyboard, reports onCancel and consumes the event. Home while
	 * showing hides it and passes the event on. Every other key event, including Back while
	 * hidden, is consumed without reaching super.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isShowing()) {
			hide();
			if (keyListener != null) {
				keyListener.onCancel();
			}
			return true;
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_HOME && isShowing()) {
			hide();
			return super.dispatchKeyEvent(event);
		}

		return true;
	}

	public String getEncryptedText() {
		return encryptedText;
	}

	public int getKeyboardHeight() {
		return getHeight();
	}


	/**
	 * Both getters count over inputText afresh on each call.
	 */
	public int getDigitCount() {
		countCharTypes();
		return digitCount;
	}

	public int getLetterCount() {
		countCharTypes();
		return letterCount;
	}



	public boolean isMaskInput() {
		return maskInput;
	}

	public int getInputLength() {

		if (null == inputText) {
			return 0;
		}

		return inputText.length();
	}

	/**
	 * The handler is picked by the current type because each layout reuses the same ids for
	 * different keys.
	 */
	@Override
	public void onClick(View view) {

		switch (keyboardType) {
		case 0:

			handleLetterClick(view);
			break;

		case 1:
			handleSymbolClick(view);
			break;

		case 2:
			handleNumSymbolClick(view);
			break;

		case 3:
			handleNumpadClick(view);
			break;
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Forces the height to four rows of keyHeight plus 10 px, while the width follows the
		// parent. For example, a 182 px key height gives (182 + 10) × 4 = 768 px.
		super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(
				(keyHeight + defaultGap) * 4, View.MeasureSpec.EXACTLY));

	}

}
