package com.taldelor.api360.chat;

import com.taldelor.api360.net.packet.QueryResponse;

final class RoomLeaveTask implements Runnable {
    private final QueryResponse response;
    private ChatSession session;

    /**
     * Holds the response; run does nothing with it.
     */
    RoomLeaveTask(ChatSession session, QueryResponse response) {
        this.session = session;
        this.response = response;
    }

    public final void run() {
        ChatSession session = this.session;
    }
}
