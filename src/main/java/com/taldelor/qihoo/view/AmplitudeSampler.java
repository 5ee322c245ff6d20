/*
 * Runs on a background thread started by UVMeter. It polls the meter's recorder about every 50 ms
 * and posts each level as a 0..1 Float to the meter's handler, stopping once the recorder field is
 * null.
 */
package com.taldelor.qihoo.view;

import android.os.Message;

import com.taldelor.api360.imageloader.Logger;

final class AmplitudeSampler implements Runnable {
	private UVMeter meter;

	AmplitudeSampler(UVMeter meter) {
		this.meter = meter;
	}

	@Override
	public final void run() {
		while (meter.recorder != null) {
			float percent;
			try {
				// scale the 16-bit amplitude to 0..1
				percent = meter.recorder.getMaxAmplitude() / 32768f;
				Logger.log("View", "recorder percent " + percent);
			} catch (Exception e) {
				percent = 0;
			}
			Message message = new Message();
			message.what = AMPLITUDE_PERCENT;
			message.obj = percent;
			meter.updateHandler.sendMessage(message);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Must equal MeterHandler's code, or the handler ignores the message.
	 */
	private static final int AMPLITUDE_PERCENT = 0;
}
