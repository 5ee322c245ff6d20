package com.taldelor.api360.chat;

import com.taldelor.api360.net.packet.QueryResponse;

final class RoomLeaveTask implements Runnable {
    private final QueryResponse response;
    private DefaultChatHandler session;

    /**
     * Holds the response; run does nothing with it.
     */
    RoomLeaveTask(DefaultChatHandler session, QueryResponse response) {
        this.session = session;
        this.response = response;
    }

    public final void run() {
        DefaultChatHandler session = this.session;
    }
}
