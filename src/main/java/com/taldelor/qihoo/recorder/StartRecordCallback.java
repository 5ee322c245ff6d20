/*
 * Listener for the recording that StartRecordRunnable starts. Only onStop acts: it posts
 * SendRecordRunnable to the main thread to stop and send the recording. Too-short and recorded
 * results arrive through SendRecordCallback.
 */
package com.taldelor.qihoo.recorder;

import com.taldelor.api360.message.StreamMessage;
import com.taldelor.qihoo.SdkController;
import com.taldelor.qihoo.chat.RecordListener;

final class StartRecordCallback implements RecordListener {

    StartRecordRunnable starter;

    StartRecordCallback(StartRecordRunnable starter) {
        this.starter = starter;
    }

    @Override
    public final void onTooShort() {
    }

    @Override
    public final void onStop() {
        SdkController.getInstance().postToMain(new SendRecordRunnable(this));
    }

    @Override
    public final void onRecorded(StreamMessage result) {
    }
}
