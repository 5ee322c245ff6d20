/*
 * Receives level messages from AmplitudeSampler on this handler's thread and turns each 0..1 Float
 * into the progress bar's secondary progress.
 */
package com.taldelor.qihoo.view;

import android.os.Handler;
import android.os.Message;

final class MeterHandler extends Handler {
	private UVMeter meter;

	MeterHandler(UVMeter meter) {
		super();
		this.meter = meter;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case AMPLITUDE_PERCENT:
			float percent = (Float) msg.obj;
			// With a max of 10000, a level of 0.25 becomes 2500.
			meter.progressBar.setSecondaryProgress((int) (percent * meter.progressBar.getMax()));
			break;
		}
	}

	private static final int AMPLITUDE_PERCENT = 0;
}
