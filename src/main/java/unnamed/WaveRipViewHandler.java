/*
 * Runs two self-repeating loops for a WaveRipView: message 1 redraws and advances the phase every
 * 1 ms, and any other message adjusts the speed and reposts itself as message 2 every 15 ms.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.welvanix.myviews.WaveRipView;

public class WaveRipViewHandler extends Handler {
	final WaveRipView waveView;
	
	public WaveRipViewHandler(WaveRipView waveView) {
		this.waveView = waveView;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			waveView.invalidate();
			WaveRipView.setPhase(waveView, WaveRipView.getPhase(waveView) + 10);
			// Wraps only on exactly 360, so from 0 the phase cycles 0, 10, ..., 350.
			if (WaveRipView.getPhase(waveView) == 360) {
				WaveRipView.setPhase(waveView, 0);
			}
			waveView.handler.sendEmptyMessageDelayed(1, 1);
		} else {
			if ((WaveRipView.getSpeed(waveView) > 0) && (WaveRipView.isAnimating(waveView))) {
				WaveRipView.setSpeed(waveView, WaveRipView.getSpeed(waveView) + 1);
			}
			// Speed climbs by 1 while animating; on reaching 101 the wave turns active and speed
			// counts down to 1, where animating resumes and the climb restarts.
			if (WaveRipView.getSpeed(waveView) > 100 || (WaveRipView.isWaveActive(waveView))) {
				WaveRipView.setAnimating(waveView, false);
				WaveRipView.setWaveActive(waveView, true);
				WaveRipView.setSpeed(waveView, WaveRipView.getSpeed(waveView) - 1);
				if (WaveRipView.getSpeed(waveView) <= 1) {
					WaveRipView.setAnimating(waveView, true);
					WaveRipView.setWaveActive(waveView, false);
				}
			}
			waveView.handler.sendEmptyMessageDelayed(2, 15);
		}
	}
}
