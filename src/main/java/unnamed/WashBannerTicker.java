/*
 * Self-rescheduling task that shows one slide's text per run, wraps the index back to 0 after the
 * last slide, and reposts itself every 3000 ms; when there are no slides it stops without
 * reposting.
 */
package unnamed;

import com.welvanix.propertyfunc.WashActivity;

public class WashBannerTicker implements Runnable{
	final WashActivity activity;
	public WashBannerTicker(WashActivity activity){
		this.activity = activity;
	}
	
	public void run() {
		if(activity.slideCount == 0){
			return;
		}
		if(activity.slideIndex>=activity.slideCount){
			activity.slideIndex = 0;
		}
		activity.adText.setText(((City)WashActivity.getSlideList(activity).get(activity.slideIndex)).getContent());
		activity.slideIndex+=1;
		WashActivity.getHandler(activity).postDelayed(this, 3000);
	}
}
