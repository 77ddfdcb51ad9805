/*
 * Themed dialog showing one message with OK and Cancel buttons. Both buttons call the same
 * ReplyListener.OnItemReplyItem, when one is set, and then dismiss, so the listener cannot tell
 * which button was pressed. The message is fixed at construction and only put on screen in
 * onCreate. The listener is read at click time, so setListener can be called before or after
 * show().
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.welvanix.gold.R;

public class MessageDialog2 extends Dialog {

	private Context context = null;
	private String message = null;
	private Button okButton = null;
	private Button cancelButton;
	private TextView messageView = null;
	/**
	 * Public so that the package's button listeners can read it; while null, a click only
	 * dismisses.
	 */
	public ReplyListener listener = null;
	
	public MessageDialog2(Context context, int theme, String message) {
		super(context, theme);
		this.context = context;
		this.message = message;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.toast_dialog);
		// Lookups must come after setContentView; the toast_dialog layout must contain the ids
		// neirong, cancel and ok.
		messageView = (TextView) findViewById(R.id.neirong);
		this.messageView.setText(message);
		
		this.cancelButton = (Button) this.findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new CancelClickListener3(this));
		okButton = (Button) this.findViewById(R.id.ok);
		okButton.setOnClickListener(new OkClickListener2(this));
	}

	
	public void setListener(ReplyListener l) {
		this.listener = l;
	}
	
    /**
     * 按钮点击时回调的监听接口
     */
    public static interface ReplyListener {
        public void OnItemReplyItem();
    }

}
