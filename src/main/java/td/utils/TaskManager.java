/*
 * Keeps one process-wide instance holding a replaceable Runnable. Once start() is called, a daemon
 * Timer ticks every 100 ms and posts whatever Runnable is current to the main looper, so the task
 * always runs on the UI thread. setTask may come before or after start.
 */
package td.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs the loading screen's refresh task on the UI thread at a fixed rate, from start() on.
 */
public final class TaskManager {
    private static final long PERIOD = 100;
    private static final TaskManager instance = new TaskManager();
    private volatile Runnable task;
    private Timer timer;

    public static TaskManager getInstance() {
        return instance;
    }

    public void setTask(Runnable task) {
        this.task = task;
    }

    /** Starts the timer once; later calls leave it running. */
    public synchronized void start() {
        if (timer == null) {
            final Handler handler = new Handler(Looper.getMainLooper());
            timer = new Timer(true);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The volatile field is read once, so the null check and the post see the same
                    // Runnable even if setTask runs between them. A null task skips the tick.
                    Runnable current = task;
                    if (current != null) {
                        handler.post(current);
                    }
                }
            }, 0, PERIOD);
        }
    }
}
