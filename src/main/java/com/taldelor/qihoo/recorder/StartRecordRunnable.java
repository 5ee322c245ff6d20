/*
 * Starts a voice recording on the mic bubble. It shows the start toast, starts the wave animation,
 * stops audio playback and starts AMR recording into a new file.
 */
package com.taldelor.qihoo.recorder;

import android.widget.Toast;

import com.taldelor.api360.imageloader.FileCache;
import com.taldelor.qihoo.chat.AmrRecorder;
import com.taldelor.qihoo.chat.AudioPlayer;

import java.io.File;
import java.util.UUID;

final class StartRecordRunnable implements Runnable {

    final MicBubble popup;

    StartRecordRunnable(final MicBubble popup) {
        this.popup = popup;
    }

    @Override
    public final void run() {
        popup.dragging = false;
        // recording tells the touch listener's release handling to stop and send this recording, and
        // it stops the popup from following moves.
        popup.recording = true;
        if (popup.toast != null) {
            popup.toast.cancel();
        }
        popup.toast = Toast.makeText(popup.activity, "开始录音", Toast.LENGTH_SHORT);
        popup.toast.show();
        popup.waveView.startWaveAnimation();
        // The queue is cleared before stop, so nothing queued is left to play after the current
        // item stops.
        AudioPlayer instance = AudioPlayer.getInstance();
        instance.clearQueue();
        instance.stop();
        // A random UUID name gives each recording its own file in the same directory that holds
        // downloaded voice files. RecordTouchListener and SendRecordRunnable later submit
        // popup.file.
        popup.file = new File(FileCache.getUvDir() + "/"
                + UUID.randomUUID().toString());
        AmrRecorder.startRecording(popup.file, new StartRecordCallback(this));
    }
}
