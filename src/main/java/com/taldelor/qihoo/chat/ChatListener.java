/*
 * Callback contract a chat client implements to be told about chat lifecycle events, incoming
 * messages and send outcomes.
 */
package com.taldelor.qihoo.chat;

import com.taldelor.qihoo.model.ChatMessage;

public interface ChatListener {

    /**
     * Chat callbacks; onRoomGone carries the room id.
     */
    void onStart();

    void onMessage(ChatMessage message, int flags);

    void onRoomGone(Long roomId);

    void onSendResult();
}
