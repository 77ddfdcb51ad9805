// Stand-in for the android-wheel widget's OnWheelScrollListener: told when a wheel drag starts and when the wheel comes to rest.
package kankan.wheel.widget;

public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
