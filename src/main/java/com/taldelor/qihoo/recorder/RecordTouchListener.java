package com.taldelor.qihoo.recorder;

import android.view.MotionEvent;
import android.view.View;

import com.taldelor.api360.config.MiscUtils;
import com.taldelor.api360.message.ChatTarget;
import com.taldelor.api360.message.HostInfo;
import com.taldelor.api360.message.RoomTarget;
import com.taldelor.api360.message.StreamMessage;
import com.taldelor.qihoo.SdkController;
import com.taldelor.qihoo.chat.AmrRecorder;
import com.taldelor.qihoo.chat.ChatManager;
import com.taldelor.qihoo.layout.FloatPanel;
import com.taldelor.qihoo.model.UserInfo;

/**
 * Drives the record button: a press held 300 ms runs popup.startRecordTask, a drag moves the popup,
 * and a short tap opens the drop-down.
 */
final class RecordTouchListener implements View.OnTouchListener {

    MicBubble popup;
    private final ChatManager chatManager;

    RecordTouchListener(MicBubble popup, ChatManager chatManager) {
        this.popup = popup;
        this.chatManager = chatManager;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // While popup.touchBlocked is true, every event is consumed and nothing else happens.
        if (popup.touchBlocked) return true;

        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // holding the button for 300 ms starts recording
            popup.handler.postDelayed(popup.startRecordTask, 300L);
            popup.dragging = false;
            popup.recording = false;
            // pressX and pressY keep the popup position at press time, and the drag test below
            // measures from them.
            popup.pressX = MicBubble.posX;
            popup.pressY = MicBubble.posY;
            // offsetX and offsetY are the offset from the finger to the popup, so the popup position
            // is the offset plus the raw finger position. Example: with the popup at x 100 and the
            // finger at 130 the offset is -30, and a finger at 160 puts the popup at 130.
            // posX and posY are static, so every popup shares them.
            popup.offsetX = MicBubble.posX - event.getRawX();
            popup.offsetY = MicBubble.posY - event.getRawY();
            return true;

        } else if (action == MotionEvent.ACTION_MOVE) {
            final int[] ints = new int[2];
            view.getLocationInWindow(ints);
            // Once recording is true, the popup no longer follows the finger and the move is not
            // consumed.
            if (popup.recording) return false;

            MicBubble.posX = (int) (popup.offsetX + event.getRawX());
            MicBubble.posY = (int) (popup.offsetY + event.getRawY());
            popup.moveX = MicBubble.posX;
            popup.moveY = MicBubble.posY;
            popup.update(MicBubble.posX, MicBubble.posY, -1, -1);

            // moving more than 20 px counts as a drag and cancels the pending recording
            popup.dragging = Math.abs(popup.moveX - popup.pressX) > 20
                    || Math.abs(popup.moveY - popup.pressY) > 20;
            // dragging is recomputed on every move, so coming back within 20 px clears it again,
            // but the removed callback is not posted again.
            if (popup.dragging) {
                popup.handler.removeCallbacks(popup.startRecordTask);
                popup.recording = false;
            }

            return true;

        } else if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL) {
            popup.waveView.stopWaveAnimation();
            // When recording is true, this release ends the recording and sends popup.file.
            if (popup.recording) {
                ChatTarget target;
                // Tab 1 with a UserInfo selected sends to that user. Otherwise it sends to the
                // current room, or to the world room when there is none.
                if (FloatPanel.selectedTab == 1
                        && FloatPanel.openTarget != null
                        && FloatPanel.openTarget instanceof UserInfo) {
                    UserInfo user = (UserInfo) FloatPanel.openTarget;
                    target = new HostInfo(user.userId, null);

                } else {
                    popup.room = popup.chatManager.getCurrentRoom();
                    if (popup.room == null) {
                        popup.room = popup.chatManager.getWorldRoom();
                    }
                    target = new RoomTarget(popup.room.id);
                }

                // The recorder is stopped before popup.file is submitted.
                AmrRecorder.stopRecording();
                StreamMessage message = new StreamMessage("",
                        MiscUtils.currentTimeSeconds(), target, new HostInfo(popup.chatManager.getUserId(), popup.chatManager.getUserId()));
                AmrRecorder.submitRecording(message, popup.file, new RecordFinishCallback(this, target, chatManager));

                popup.handler.removeCallbacks(popup.startRecordTask);
                popup.recording = false;
                popup.dragging = false;

            } else {
                // A release that neither recorded nor dragged is a tap and opens the panel.
                if (!popup.dragging) {
                    SdkController.getInstance().start();
                    popup.closeForPanel();
                }

                // Both branches drop the pending start and reset the flags, so the next press
                // starts clean.
                popup.handler.removeCallbacks(popup.startRecordTask);
                popup.recording = false;
                popup.dragging = false;
            }

            return true;

        } else {
            return true;
        }
    }
}
