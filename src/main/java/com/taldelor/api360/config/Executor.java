/*
 * A one-method seam that decides on which thread a Runnable runs.
 */
package com.taldelor.api360.config;

/**
 * Runs listener tasks; HandlerExecutor posts them to its looper.
 */
public interface Executor {
    void execute(Runnable runnable);
}
