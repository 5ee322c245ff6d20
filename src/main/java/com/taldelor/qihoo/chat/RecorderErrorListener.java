/*
 * Logs MediaRecorder error codes and reports each error to the RecordListener as onStop; with a
 * null callback the error is only logged. AmrRecorder installs a new one on each startRecording.
 */
package com.taldelor.qihoo.chat;

import android.media.MediaRecorder;

import com.taldelor.api360.imageloader.Logger;

final class RecorderErrorListener implements MediaRecorder.OnErrorListener {

    private final RecordListener callback;

    RecorderErrorListener(RecordListener callback) {
        this.callback = callback;
    }

    @Override
    public final void onError(MediaRecorder recorder, int what, int extra) {
        Logger.info("onError", "what " + what + " extra " + extra);
        if (callback != null) {
            callback.onStop();
        }
    }
}
