/*
 * Runnable wrapping a DefaultChatHandler; run only copies that session reference into a local.
 */
package com.taldelor.api360.chat;

final class RoomTask implements Runnable {
    private DefaultChatHandler session;

    RoomTask(DefaultChatHandler session) {
        this.session = session;
    }

    public final void run() {
        DefaultChatHandler session = this.session;
    }
}
