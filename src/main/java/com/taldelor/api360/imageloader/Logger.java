/*
 * Static wrappers around android.util.Log that drop every message while the enabled flag is false.
 */
package com.taldelor.api360.imageloader;

import android.util.Log;

/**
 * The SDK's log. Nothing is written until init() has been called.
 */
public final class Logger {
    /**
     * Only init changes it, so once turned on, logging stays on for the rest of the process.
     */
    private static boolean enabled = false;

    public static void init() {
        enabled = true;
    }

    public static void log(String tag, String message) {
        // Maps to Log.v, the verbose level; debug, info and error map to Log.d, Log.i and Log.e.
        if (enabled) Log.v(tag, message);
    }

    public static void debug(String tag, String message) {
        if (enabled) Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        if (enabled) Log.i(tag, message);
    }

    public static void error(String tag, String message) {
        if (enabled) Log.e(tag, message);
    }
}
