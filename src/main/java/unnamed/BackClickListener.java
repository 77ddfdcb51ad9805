/*
 * Finishes the activity given at construction whenever the view it is attached to is clicked.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * Closes the given screen.
 */
public class BackClickListener implements View.OnClickListener {

	final Activity activity;

	public BackClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
