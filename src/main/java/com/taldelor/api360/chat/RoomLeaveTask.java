/*
 * Runnable pairing a DefaultChatHandler with a CustomMessageNotifyResponse; run reads only the
 * session reference into a local.
 */
package com.taldelor.api360.chat;

import com.taldelor.api360.net.packet.CustomMessageNotifyResponse;

final class RoomLeaveTask implements Runnable {
    private final CustomMessageNotifyResponse response;
    private DefaultChatHandler session;

    RoomLeaveTask(DefaultChatHandler session, CustomMessageNotifyResponse response) {
        this.session = session;
        this.response = response;
    }

    public final void run() {
        DefaultChatHandler session = this.session;
    }
}
