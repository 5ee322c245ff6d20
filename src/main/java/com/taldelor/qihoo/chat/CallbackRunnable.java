package com.taldelor.qihoo.chat;

import com.taldelor.qihoo.model.ChatMessage;

final class CallbackRunnable implements Runnable {

    private ResultRunnable result;
    private final ChatMessage task;
    private final int code;

    CallbackRunnable(ResultRunnable _result, ChatMessage _task, int _code) {
        this.result = _result;
        this.task = _task;
        this.code = _code;
    }

    @Override
    public final void run() {
        // The listener is checked when this runs, not when it was posted. code carries retry,
        // always 0 from ResultRunnable.
        if (result.owner.listener != null) {
            result.owner.listener.onMessage(task, code);
        }
    }
}
