package com.taldelor.qihoo.chat;

import com.taldelor.qihoo.model.ChatMessage;

final class CallbackRunnable implements Runnable {

    private DirectMessageRunnable received;
    private final ChatMessage message;
    private final int flags;

    CallbackRunnable(DirectMessageRunnable received, ChatMessage message, int flags) {
        this.received = received;
        this.message = message;
        this.flags = flags;
    }

    @Override
    public final void run() {
        // The listener is checked when this runs, not when it was posted. flags carries retry,
        // always 0 from DirectMessageRunnable.
        if (received.owner.listener != null) {
            received.owner.listener.onMessage(message, flags);
        }
    }
}
