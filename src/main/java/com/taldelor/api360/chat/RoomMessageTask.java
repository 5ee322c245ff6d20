package com.taldelor.api360.chat;

import com.taldelor.api360.net.packet.QueryResponse;

import org.json.JSONObject;

final class RoomMessageTask implements Runnable {
    private final QueryResponse response;
    private final JSONObject json;
    private DefaultChatHandler session;

    /**
     * Holds the response and JSON; run does nothing with them.
     */
    RoomMessageTask(DefaultChatHandler session, QueryResponse response, JSONObject json) {
        this.session = session;
        this.response = response;
        this.json = json;
    }

    public final void run() {
        DefaultChatHandler session = this.session;
    }
}
