package com.taldelor.api360.chat;

final class RoomJoinTask implements Runnable {
    private final long appId;
    private final String hostNickname;
    private final long hostId;
    private DefaultChatHandler session;

    /**
     * Holds the app id, host nickname and host id; run does nothing with them.
     */
    RoomJoinTask(DefaultChatHandler session, long appId, String hostNickname, long hostId) {
        this.session = session;
        this.appId = appId;
        this.hostNickname = hostNickname;
        this.hostId = hostId;
    }

    public final void run() {
        DefaultChatHandler session = this.session;
    }
}
