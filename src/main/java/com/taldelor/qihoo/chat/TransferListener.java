package com.taldelor.qihoo.chat;

import com.taldelor.qihoo.model.ChatMessage;

public interface TransferListener {

    /**
     * Transfer callbacks; onDone carries the message id.
     */
    void onStart();

    void onProgress(ChatMessage message2, int progress);

    void onDone(Long msgId);

    void onFailed();
}
