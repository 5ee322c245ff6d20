/*
 * Runnable holding a DefaultChatHandler together with a CustomMessageNotifyResponse and a
 * JSONObject given at construction; run reads only the session reference into a local.
 */
package com.taldelor.api360.chat;

import com.taldelor.api360.net.packet.CustomMessageNotifyResponse;

import org.json.JSONObject;

final class RoomMessageTask implements Runnable {
    private final CustomMessageNotifyResponse response;
    private final JSONObject json;
    private DefaultChatHandler session;

    RoomMessageTask(DefaultChatHandler session, CustomMessageNotifyResponse response, JSONObject json) {
        this.session = session;
        this.response = response;
        this.json = json;
    }

    public final void run() {
        DefaultChatHandler session = this.session;
    }
}
