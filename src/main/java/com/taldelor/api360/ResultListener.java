package com.taldelor.api360;

import com.taldelor.api360.message.Message2;

import java.util.List;

public interface ResultListener {
    void onMessageReceived(Message2 message);

    /**
     * The result of a send: 0 when the server took the message, else an error code.
     */
    void onSendResult(Message2 message, int code);

    /**
     * Offline messages fetched by fetchOfflineMessages, with 0 or an error code.
     */
    void onMessagesLoaded(List messages, int code);
}
