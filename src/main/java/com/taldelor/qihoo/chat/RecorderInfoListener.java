/*
 * Logs every MediaRecorder info event with its what and extra codes. It passes the
 * maximum-duration event to the RecordListener as onStop. AmrRecorder attaches a new one on each
 * startRecording, holding that call's listener.
 */
package com.taldelor.qihoo.chat;

import android.media.MediaRecorder;

import com.taldelor.api360.imageloader.Logger;

final class RecorderInfoListener implements MediaRecorder.OnInfoListener {

    private final RecordListener callback;

    RecorderInfoListener(RecordListener callback) {
        this.callback = callback;
    }

    @Override
    public final void onInfo(MediaRecorder recorder, int what, int extra) {
        Logger.info("onInfo", "what " + what + " extra " + extra);
        // MEDIA_RECORDER_INFO_MAX_DURATION_REACHED is caused by the 60000 ms limit. Other
        // info codes are only logged.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            if (callback != null) {
                callback.onStop();
            }
        }
    }
}
