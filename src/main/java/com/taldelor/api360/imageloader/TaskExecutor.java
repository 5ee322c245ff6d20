/*
 * Runs submitted callables on one shared pool of ten threads created at class load; further tasks
 * wait in the queue until a thread is free.
 */
package com.taldelor.api360.imageloader;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class TaskExecutor {

    public static Future submit(Callable task) {
        return executor.submit(task);
    }

    private static ExecutorService executor;

    static {
        executor = Executors.newFixedThreadPool(10);
    }
}
