/*
 * Adapts an Android Handler to the Executor interface: execute posts each Runnable to the
 * handler's Looper. That Looper is the one passed in or, with the no-argument constructor, the
 * constructing thread's.
 */
package com.taldelor.api360.executor;

import android.os.Handler;
import android.os.Looper;

import com.taldelor.api360.config.Executor;

public final class HandlerExecutor extends Handler implements Executor {
    public HandlerExecutor() {
    }

    public HandlerExecutor(Looper looper) {
        super(looper);
    }

    @Override
    public final void execute(Runnable runnable) {
        post(runnable);
    }
}
