package com.taldelor.api360.chat;

final class RoomTimeTask implements Runnable {
    private final long start;
    private final long end;
    private final long duration;
    private ChatSession session;

    /**
     * Holds start, end and duration; run does nothing with them.
     */
    RoomTimeTask(ChatSession session, long start, long end, long duration) {
        this.session = session;
        this.start = start;
        this.end = end;
        this.duration = duration;
    }

    public final void run() {
        ChatSession session = this.session;
    }
}
