package com.taldelor.api360.chat;

final class RoomJoinTask implements Runnable {
    private final long roomId;
    private final String password;
    private final long timeout;
    private DefaultChatHandler session;

    /**
     * Holds the room id, password and timeout; run does nothing with them.
     */
    RoomJoinTask(DefaultChatHandler session, long roomId, String password, long timeout) {
        this.session = session;
        this.roomId = roomId;
        this.password = password;
        this.timeout = timeout;
    }

    public final void run() {
        DefaultChatHandler session = this.session;
    }
}
