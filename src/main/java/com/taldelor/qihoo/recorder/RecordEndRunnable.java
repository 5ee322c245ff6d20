/*
 * Runs on the main thread once a recording sent from the touch listener comes back as a
 * StreamMessage. It stops the wave animation, replaces any shown toast with the end-of-recording
 * toast, and turns the result into a chat message through ChatManager.
 */
package com.taldelor.qihoo.recorder;

import android.widget.Toast;

import com.taldelor.api360.message.ChatTarget;
import com.taldelor.api360.message.HostInfo;
import com.taldelor.api360.message.RoomTarget;
import com.taldelor.api360.message.StreamMessage;
import com.taldelor.qihoo.chat.ChatManager;
import com.taldelor.qihoo.model.RoomType;

final class RecordEndRunnable implements Runnable {

    private RecordFinishCallback callback;
    private final ChatTarget target;
    private final ChatManager chatManager;
    private final StreamMessage result;

    RecordEndRunnable(final RecordFinishCallback callback,
                             final ChatTarget target,
                             final ChatManager chatManager,
                             final StreamMessage result) {
        this.callback = callback;
        this.target = target;
        this.chatManager = chatManager;
        this.result = result;
    }

    @Override
    public final void run() {
        // Cancelling the earlier toast first lets the new one show at once instead of waiting
        // behind it.
        if (callback.touchListener.popup.toast != null) {
            callback.touchListener.popup.toast.cancel();
        }
        callback.touchListener.popup.waveView.stopWaveAnimation();
        callback.touchListener.popup.toast = Toast.makeText(callback.touchListener.popup.activity,
                "结束录音", Toast.LENGTH_SHORT);
        callback.touchListener.popup.toast.show();

        // For a direct chat the built message is added to no list here. Only room targets add it
        // to the world or room list.
        if (target instanceof HostInfo) {
            // This uses the chatManager passed in, while the room branch below goes through the
            // popup's chatManager.
            chatManager.buildMessage(result);
        }
        if (target instanceof RoomTarget) {
            // popup.room is read when this runs, not when the recording was sent, so a
            // later press that changed it decides which list gets the message.
            if (callback.touchListener.popup.room.type == RoomType.WORLD) {
                callback.touchListener.popup.chatManager.getWorldMessages()
                        .add(callback.touchListener.popup.chatManager.buildMessage(result));
            } else {
                callback.touchListener.popup.chatManager.getRoomMessages()
                        .add(callback.touchListener.popup.chatManager.buildMessage(result));
            }
        }
    }
}
