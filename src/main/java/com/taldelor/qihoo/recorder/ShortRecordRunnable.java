package com.taldelor.qihoo.recorder;

import android.widget.Toast;

final class ShortRecordRunnable implements Runnable {

    private SendRecordCallback callback;

    ShortRecordRunnable(SendRecordCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        callback.sender.starter.starter.popup.waveView.stopWaveAnimation();
        // Clearing recording makes the next button release count as a tap rather than the end of a
        // recording.
        callback.sender.starter.starter.popup.recording = false;
        // The previous toast is cancelled so the new one replaces it.
        if (callback.sender.starter.starter.popup.toast != null) {
            callback.sender.starter.starter.popup.toast.cancel();
        }
        callback.sender.starter.starter.popup.toast = Toast
                .makeText(callback.sender.starter.starter.popup.getContext(), "录音时间过短", Toast.LENGTH_SHORT);
        callback.sender.starter.starter.popup.toast.show();
    }
}
