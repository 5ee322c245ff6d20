package com.taldelor.qihoo.chat;

import com.taldelor.qihoo.model.ChatMessage;

final class CallbackRunnable implements Runnable {

    private DirectMessageRunnable result;
    private final ChatMessage message;
    private final int flags;

    CallbackRunnable(DirectMessageRunnable result, ChatMessage message, int flags) {
        this.result = result;
        this.message = message;
        this.flags = flags;
    }

    @Override
    public final void run() {
        // The listener is checked when this runs, not when it was posted. flags carries retry,
        // always 0 from DirectMessageRunnable.
        if (result.owner.listener != null) {
            result.owner.listener.onMessage(message, flags);
        }
    }
}
