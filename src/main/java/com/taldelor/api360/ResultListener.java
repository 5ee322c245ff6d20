/*
 * Task Runnables deliver these callbacks; all but onMessagesLoaded run while the owner's
 * resultListeners lock is held, so a slow callback delays the others.
 */
package com.taldelor.api360;

import com.taldelor.api360.message.TaldelorMessage;

import java.util.List;

public interface ResultListener {
    void onMessageReceived(TaldelorMessage message);

    /**
     * The result of a send: 0 when the server took the message, else an error code.
     */
    void onSendResult(TaldelorMessage message, int code);

    /**
     * Offline messages fetched by fetchOfflineMessages, with 0 or an error code.
     */
    void onMessagesLoaded(List messages, int code);
}
