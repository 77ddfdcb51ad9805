/*
 * Hands a response to WashScore.parseCoupons, then dismisses the loading dialog once parsing has
 * returned.
 */
package unnamed;

import com.welvanix.washing.WashScore;

public class WashScoreCallback implements ResultCallback {
	final WashScore score;
	
	public WashScoreCallback(WashScore score) {
		this.score = score;
	}
	
	@Override
	public void callback(String resultString) {
		score.parseCoupons(resultString);
		AppUtils.dismissLoadingDialog();
	}

}
