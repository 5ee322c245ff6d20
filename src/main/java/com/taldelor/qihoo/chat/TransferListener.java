package com.taldelor.qihoo.chat;

import com.taldelor.qihoo.model.Message2;

public interface TransferListener {

    /**
     * Transfer callbacks; onDone carries the message id.
     */
    void onStart();

    void onProgress(Message2 message2, int progress);

    void onDone(Long msgId);

    void onFailed();
}
