/*
 * Touch and recorder callbacks for the hold-to-talk button. A press stops any voice playback,
 * names a new file in the UV directory and starts recording with the meter. A release or cancel
 * stops the recording and submits the file as a stream message from the user to chat.target. The
 * recorder then reports back through onTooShort or onRecorded, and both post their UI work to the
 * main thread. The file field links a press to its release.
 */
package com.taldelor.qihoo.layout;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.taldelor.api360.config.MiscUtils;
import com.taldelor.api360.imageloader.FileCache;
import com.taldelor.api360.message.HostInfo;
import com.taldelor.api360.message.StreamMessage;
import com.taldelor.qihoo.SdkController;
import com.taldelor.qihoo.chat.AmrRecorder;
import com.taldelor.qihoo.chat.AudioPlayer;
import com.taldelor.qihoo.chat.RecordListener;

import java.io.File;
import java.util.UUID;

/**
 * Hold to talk: pressing starts recording with the UV meter over the list, releasing stops it and
 * sends the recording to the chat's target; one too short is refused with a toast.
 */
final class VoiceTouchListener implements View.OnTouchListener, RecordListener {
    private Chat chat;
    private File file;

    VoiceTouchListener(Chat chat) {
        this.chat = chat;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            AudioPlayer.getInstance().clearQueue();
            AudioPlayer.getInstance().stop();
            chat.holdToTalkText.setText("松开结束");
            // A random UUID name gives each recording a file of its own.
            file = new File(FileCache.getUvDir() + "/" + UUID.randomUUID().toString());
            Chat.showUvMeter(chat).startMetering(AmrRecorder.startRecording(file, this));
        } else if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && file != null) {
            chat.holdToTalkText.setText("按下开始说话");
            Chat.hideUvMeter(chat);
            AmrRecorder.stopRecording();
            String userId = chat.chatManager.getUserId();
            // The message text is empty, its time is the current time in seconds, and the user id
            // fills both HostInfo fields.
            AmrRecorder.submitRecording(new StreamMessage("", MiscUtils.currentTimeSeconds(), chat.target,
                    new HostInfo(userId, userId)), file, this);
            // The field is cleared so that a later UP or CANCEL without a new press is ignored.
            file = null;
        }
        // Returning true for every event consumes ACTION_DOWN, so the button goes on receiving the
        // rest of the gesture.
        return true;
    }

    @Override
    public final void onTooShort() {
        SdkController.getInstance().postToMain(() -> Toast.makeText(chat.getContext(), "录音时间过短", Toast.LENGTH_SHORT).show());
    }

    @Override
    public final void onRecorded(final StreamMessage message) {
        SdkController.getInstance().postToMain(() -> {
            // The message is appended and the list refreshed together on the main thread, the only
            // place chat.messages changes here.
            chat.messages.add(chat.chatManager.buildMessage(message));
            chat.refreshMessages();
        });
    }

    /**
     * The recorder stopped by itself (time limit or error); the release still sends what was taken.
     */
    @Override
    public final void onStop() {
    }
}
