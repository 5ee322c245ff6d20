package com.taldelor.qihoo.recorder;

import com.taldelor.api360.message.ChatTarget;
import com.taldelor.api360.message.StreamMessage;
import com.taldelor.qihoo.SdkController;
import com.taldelor.qihoo.chat.RecordListener;

/**
 * Callbacks for SendRecordRunnable's submission. UI work is posted to the main thread and onStop
 * is ignored. recordFile holds the chat target.
 */
final class SendRecordCallback implements RecordListener {

    SendRecordRunnable sender;
    private final ChatTarget recordFile;

    SendRecordCallback(SendRecordRunnable _sender, final ChatTarget _recordFile) {
        sender = _sender;
        recordFile = _recordFile;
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
        SdkController.getInstance().postToMain(new SendEndRunnable(this, recordFile, result));
    }
}
