/*
 * A Runnable holding a DefaultChatHandler with an app id, a host id and a heart count; all four
 * are set once in the constructor and nothing else assigns them.
 */
package com.taldelor.api360.chat;

final class HeartCountTask implements Runnable {
    private final long appId;
    private final long hostId;
    private final long heartCount;
    private DefaultChatHandler session;

    /**
     * Holds the app id, host id and heart count; run does nothing with them.
     */
    HeartCountTask(DefaultChatHandler session, long appId, long hostId, long heartCount) {
        this.session = session;
        this.appId = appId;
        this.hostId = hostId;
        this.heartCount = heartCount;
    }

    public final void run() {
        DefaultChatHandler session = this.session;
    }
}
