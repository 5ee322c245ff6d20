/*
 * Main-thread reaction to a recording from the touch listener that was too short. It replaces any
 * toast with the too-short toast and stops the wave animation. Unlike ShortRecordRunnable, it
 * leaves recording untouched.
 */
package com.taldelor.qihoo.recorder;

import android.widget.Toast;

final class ShortRecordToast implements Runnable {

    private RecordFinishCallback callback;

    ShortRecordToast(RecordFinishCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (callback.touchListener.popup.toast != null) {
            callback.touchListener.popup.toast.cancel();
        }
        callback.touchListener.popup.waveView.stopWaveAnimation();
        callback.touchListener.popup.toast = Toast.makeText(callback.touchListener.popup.getContext(),
                "录音时间过短", Toast.LENGTH_SHORT);
        callback.touchListener.popup.toast.show();
    }
}
