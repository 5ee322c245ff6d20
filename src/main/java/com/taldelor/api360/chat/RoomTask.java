package com.taldelor.api360.chat;

final class RoomTask implements Runnable {
    private ChatSession session;

    RoomTask(ChatSession session) {
        this.session = session;
    }

    /**
     * Running this has no effect beyond reading the session.
     */
    public final void run() {
        ChatSession session = this.session;
    }
}
