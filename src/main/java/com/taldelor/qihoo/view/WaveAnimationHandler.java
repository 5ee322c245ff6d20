/*
 * Starts the second or third wave of a RecordWaveView when that view's delayed messages 2 and 3
 * arrive.
 */
package com.taldelor.qihoo.view;

import android.os.Handler;
import android.os.Message;

final class WaveAnimationHandler extends Handler {

	private RecordWaveView waveView;

	WaveAnimationHandler(RecordWaveView view) {
		super();
		this.waveView = view;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case SHOW_SECOND_WAVE:
			waveView.waveSecond.startAnimation(waveView.secondAnimation);
			break;
		case SHOW_THIRD_WAVE:
			waveView.waveThird.startAnimation(waveView.thirdAnimation);
			break;
		}
	}

	/**
	 * These codes must match the ones RecordWaveView sends and removes.
	 */
	private static final int SHOW_SECOND_WAVE = 2;
	private static final int SHOW_THIRD_WAVE = 3;
}
