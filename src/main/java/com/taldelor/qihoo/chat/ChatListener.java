package com.taldelor.qihoo.chat;

import com.taldelor.qihoo.model.ChatMessage;

public interface ChatListener {

    /**
     * Chat callbacks; onDone carries the room id.
     */
    void onStart();

    void onProgress(ChatMessage message2, int progress);

    void onDone(Long msgId);

    void onFailed();
}
