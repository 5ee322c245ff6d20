package com.taldelor.qihoo.recorder;

import com.taldelor.api360.config.MiscUtils;
import com.taldelor.api360.message.ChatTarget;
import com.taldelor.api360.message.HostInfo;
import com.taldelor.api360.message.RoomTarget;
import com.taldelor.api360.message.StreamMessage;
import com.taldelor.qihoo.chat.AmrRecorder;
import com.taldelor.qihoo.layout.FloatPanel;
import com.taldelor.qihoo.model.UserInfo;

/**
 * Sends popup.file after the recorder reports onStop, rather than after a button release.
 */
final class SendRecordRunnable implements Runnable {

    final StartRecordCallback starter;

    SendRecordRunnable(StartRecordCallback starter) {
        this.starter = starter;
    }

    @Override
    public final void run() {
        starter.starter.popup.waveView.stopWaveAnimation();
        AmrRecorder.stopRecording();

        ChatTarget target;
        // As in the touch listener, tab 1 with a UserInfo selected sends to that user. Otherwise it
        // sends to the current room, or to the world room when there is none.
        if (FloatPanel.selectedTab == 1
                && FloatPanel.openTarget instanceof UserInfo) {
            UserInfo user = (UserInfo) FloatPanel.openTarget;
            target = new HostInfo(user.userId, null);

        } else {
            // popup.room is kept because SendEndRunnable reads it later.
            starter.starter.popup.room = starter.starter.popup.chatManager.getCurrentRoom();
            if (starter.starter.popup.room == null) {
                starter.starter.popup.room = starter.starter.popup.chatManager.getWorldRoom();
            }
            target = new RoomTarget(starter.starter.popup.room.id);
        }
        StreamMessage message = new StreamMessage("",
                MiscUtils.currentTimeSeconds(), target, new HostInfo(starter.starter.popup.chatManager.getUserId(), starter.starter.popup.chatManager.getUserId()));
        AmrRecorder.submitRecording(message, starter.starter.popup.file, new SendRecordCallback(this, target));
    }
}
