/*
 * Keeps one shared list of open payment screens. The add and remove aliases all lead to the
 * synchronized methods, and finishAll closes every screen at once.
 */
package unnamed;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The payment screens open now, finished together when the payment ends. */
public class ActivityStack {

	private static final ActivityStack INSTANCE = new ActivityStack();

	private final List<Activity> stack = new ArrayList<Activity>();

	public static ActivityStack getInstance() {
		return INSTANCE;
	}

	public synchronized void add(Activity activity) {
		// Null is ignored and a screen already in the list is not added again, so each one is
		// finished at most once.
		if (activity != null && !stack.contains(activity)) {
			stack.add(activity);
		}
	}

	public void push(Activity activity) {
		add(activity);
	}

	public void addActivity(Activity activity) {
		add(activity);
	}

	public synchronized void remove(Activity activity) {
		stack.remove(activity);
	}

	public void removeActivity(Activity activity) {
		remove(activity);
	}

	public void finishAll() {
		List<Activity> copy;
		synchronized (this) {
			// The list is copied and cleared under the lock, and the screens are finished outside
			// it. That way a finishing screen can call remove without blocking or changing the
			// list being iterated.
			copy = new ArrayList<Activity>(stack);
			stack.clear();
		}
		for (Activity a : copy) {
			if (!a.isFinishing()) {
				a.finish();
			}
		}
	}

	public void clearAll() {
		finishAll();
	}
}
