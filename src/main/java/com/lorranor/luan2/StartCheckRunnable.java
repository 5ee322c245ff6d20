/*
 * Moves from the default loading view to the check step. It drops that view, starts the
 * TaskManager singleton, and launches one CheckThread that later runs reuse.
 */
package com.lorranor.luan2;

import android.view.ViewGroup;

import td.utils.CheckThread;
import td.utils.TaskManager;

final class StartCheckRunnable implements Runnable {

    final AppActivity activity;

    StartCheckRunnable(AppActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.loadingDefault != null) {
            ((ViewGroup) activity.loadingDefault.getParent())
                    .removeView(activity.loadingDefault);
            activity.loadingDefault = null;
        }
        TaskManager.getInstance().start();
        if (activity.checkThread == null) {
            activity.checkThread = new CheckThread();
            // The flag is set before start(), so the new thread already sees it as true.
            activity.checkThread.running = true;
            activity.checkThread.start();
        }
    }
}
