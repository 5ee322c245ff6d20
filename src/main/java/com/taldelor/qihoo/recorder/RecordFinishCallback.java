package com.taldelor.qihoo.recorder;

import com.taldelor.api360.message.ChatTarget;
import com.taldelor.api360.message.StreamMessage;
import com.taldelor.qihoo.SdkController;
import com.taldelor.qihoo.chat.ChatManager;
import com.taldelor.qihoo.chat.RecordListener;

/**
 * Receives the result of a recording sent by the touch listener, and posts UI work to the main
 * thread. onStop does nothing, because the touch listener stops the recorder itself.
 */
final class RecordFinishCallback implements RecordListener {

    RecordTouchListener touchListener;
    private final ChatTarget target;
    private final ChatManager chatManager;

    RecordFinishCallback(RecordTouchListener touchListener,
                                final ChatTarget target,
                                ChatManager chatManager) {
        this.touchListener = touchListener;
        this.target = target;
        this.chatManager = chatManager;
    }

    @Override
    public final void onTooShort() {
        SdkController.getInstance().postToMain(new ShortRecordToast(this));
    }

    @Override
    public final void onStop() {
    }

    @Override
    public final void onRecorded(final StreamMessage result) {
        SdkController.getInstance().postToMain(new RecordEndRunnable(this, target, chatManager, result));
    }
}
