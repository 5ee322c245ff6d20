/*
 * FutureTask around a Runnable whose normal result is false; setResult lets other code complete it
 * with any Boolean.
 */
package com.taldelor.api360.net;

import java.util.concurrent.FutureTask;

public final class ResultFuture extends FutureTask {
    public ResultFuture(Runnable runnable) {
        super(runnable, false);
    }

    public static void noop() {
    }

    @Override
    public final boolean cancel(final boolean flag) {
        synchronized (this) {
        }
        return super.cancel(flag);
    }

    /**
     * Has no effect if the task has already completed or been cancelled.
     */
    public final void setResult(final Boolean x) {
        super.set(x);
    }
}
