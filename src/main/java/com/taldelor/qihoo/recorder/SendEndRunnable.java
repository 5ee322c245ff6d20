/*
 * Main-thread end of a recording that StartRecordCallback's onStop handed to SendRecordRunnable.
 * It reaches the popup through the callback, SendRecordRunnable, StartRecordCallback and
 * StartRecordRunnable chain. Unlike RecordEndRunnable, every ChatManager call here goes through
 * the popup.
 */
package com.taldelor.qihoo.recorder;

import android.widget.Toast;

import com.taldelor.api360.message.ChatTarget;
import com.taldelor.api360.message.HostInfo;
import com.taldelor.api360.message.RoomTarget;
import com.taldelor.api360.message.StreamMessage;
import com.taldelor.qihoo.model.RoomType;

/**
 * Works like RecordEndRunnable and also clears recording, so the next release is not taken as the end
 * of a recording.
 */
final class SendEndRunnable implements Runnable {

    private SendRecordCallback callback;
    private final ChatTarget target;
    private final StreamMessage message;

    SendEndRunnable(final SendRecordCallback callback,
            final ChatTarget target,
            final StreamMessage message) {
        this.callback = callback;
        this.target = target;
        this.message = message;
    }

    @Override
    public final void run() {
        callback.sender.starter.starter.popup.waveView.stopWaveAnimation();
        callback.sender.starter.starter.popup.recording = false;
        // Cancelling the earlier toast, such as the start toast from StartRecordRunnable, lets the
        // end toast show at once.
        if (callback.sender.starter.starter.popup.toast != null) {
            callback.sender.starter.starter.popup.toast.cancel();
        }
        callback.sender.starter.starter.popup.toast = Toast
                .makeText(callback.sender.starter.starter.popup.activity, "结束录音",
                        Toast.LENGTH_SHORT);
        callback.sender.starter.starter.popup.toast.show();

        // A direct chat target builds the message but adds it to no list.
        if (target instanceof HostInfo) {
            callback.sender.starter.starter.popup.chatManager.buildMessage(message);
        }
        if (target instanceof RoomTarget) {
            // popup.room is read when this runs, and it picks the world list or the room list.
            if (callback.sender.starter.starter.popup.room.type == RoomType.WORLD) {
                // SendRecordRunnable sets room before it submits, choosing the current room or
                // else the world room.
                callback.sender.starter.starter.popup
                        .chatManager.getWorldMessages()
                        .add(callback.sender.starter.starter.popup.chatManager.buildMessage(message));
            } else {
                callback.sender.starter.starter.popup
                        .chatManager.getRoomMessages()
                        .add(callback.sender.starter.starter.popup.chatManager.buildMessage(message));
            }
        }
    }
}
