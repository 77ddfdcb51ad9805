/*
 * Builds a vertical column of three full-width buttons in code and sends every click to its own
 * onClick. The album and camera buttons call listeners set beforehand. The cancel button keeps no
 * reference, so pressing it only dismisses the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Asks where a photo comes from: the album, the camera, or cancel.
 */
public class SelectDialog extends Dialog implements View.OnClickListener {

	public interface AlbumListener {
		void onSelect();
	}

	public interface CameraListener {
		void onSelect();
	}

	private AlbumListener albumListener;
	private CameraListener cameraListener;
	private Button albumButton;
	private Button cameraButton;

	public SelectDialog(Context context, int theme) {
		super(context, theme);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		albumButton = addButton(root, "从相册选择");
		cameraButton = addButton(root, "拍照");
		addButton(root, "取消");
		setContentView(root);
	}

	/**
	 * Registers the dialog itself as the click handler, so onClick has to tell the buttons apart
	 * by identity.
	 */
	private Button addButton(LinearLayout root, String text) {
		Button button = new Button(getContext());
		button.setText(text);
		button.setOnClickListener(this);
		root.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return button;
	}

	public void setAlbumListener(AlbumListener listener) {
		this.albumListener = listener;
	}

	public void setCameraListener(CameraListener listener) {
		this.cameraListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Dismissal comes first, so the dialog closes even when no listener is set or when the
		// listener opens another screen.
		dismiss();
		if (v == albumButton && albumListener != null) {
			albumListener.onSelect();
		} else if (v == cameraButton && cameraListener != null) {
			cameraListener.onSelect();
		}
	}
}
