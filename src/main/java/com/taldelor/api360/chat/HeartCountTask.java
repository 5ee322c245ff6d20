package com.taldelor.api360.chat;

final class HeartCountTask implements Runnable {
    private final long start;
    private final long end;
    private final long duration;
    private DefaultChatHandler session;

    /**
     * Holds start, end and duration; run does nothing with them.
     */
    HeartCountTask(DefaultChatHandler session, long start, long end, long duration) {
        this.session = session;
        this.start = start;
        this.end = end;
        this.duration = duration;
    }

    public final void run() {
        DefaultChatHandler session = this.session;
    }
}
