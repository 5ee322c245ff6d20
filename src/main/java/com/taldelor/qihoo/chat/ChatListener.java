package com.taldelor.qihoo.chat;

import com.taldelor.qihoo.model.ChatMessage;

public interface ChatListener {

    /**
     * Chat callbacks; onDone carries the room id.
     */
    void onStart();

    void onMessage(ChatMessage message, int flags);

    void onDone(Long msgId);

    void onFailed();
}
