/*
 * Connects AmrRecorder's outcome to the popup. A too-short recording posts ShortRecordRunnable,
 * and a finished one posts SendEndRunnable with the target that SendRecordRunnable chose.
 */
package com.taldelor.qihoo.recorder;

import com.taldelor.api360.message.ChatTarget;
import com.taldelor.api360.message.StreamMessage;
import com.taldelor.qihoo.SdkController;
import com.taldelor.qihoo.chat.RecordListener;

/**
 * Callbacks for SendRecordRunnable's submission. UI work is posted to the main thread and onStop
 * is ignored.
 */
final class SendRecordCallback implements RecordListener {

    /**
     * sender stays package-visible because the posted runnables walk sender.starter.starter.popup
     * to reach the popup.
     */
    SendRecordRunnable sender;
    private final ChatTarget target;

    SendRecordCallback(SendRecordRunnable sender, final ChatTarget target) {
        this.sender = sender;
        this.target = target;
    }

    @Override
    public final void onTooShort() {
        SdkController.getInstance().postToMain(new ShortRecordRunnable(this));
    }

    @Override
    public final void onStop() {
    }

    @Override
    public final void onRecorded(final StreamMessage result) {
        SdkController.getInstance().postToMain(new SendEndRunnable(this, target, result));
    }
}
