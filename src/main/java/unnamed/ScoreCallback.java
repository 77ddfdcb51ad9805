/*
 * Passes the raw reply to MyScore.parseScoreResponse, then dismisses the loading dialog once
 * parsing returns.
 */
package unnamed;

import com.welvanix.mine.MyScore;

public class ScoreCallback implements ResponseCallback {

	final MyScore score;
	
	public ScoreCallback(MyScore score) {
		this.score = score;
	}

	@Override
	public void callback(String string) {
		score.parseScoreResponse(string);
		AppUtils.dismissLoadingDialog();
	}

}
