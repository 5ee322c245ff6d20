/*
 * Update check run on its own thread. It sets a volatile state for a UI poller to read, then calls
 * back into the app activity with the result. run asks the update server up to three times and
 * compares the reply's version with the installed versionCode. It then either reports a newer
 * version or steps through the done states before onCheckDone. The caller must set running to true
 * before start, or the loop is skipped and the check goes straight to the done states.
 */
package td.utils;

import com.lorranor.luan2.AppActivity;
import com.lorranor.sdk.ChannelUtils;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The update check behind the loading screen; CheckProgressRunnable shows its state. State 3 while
 * it asks the game's update server (the URL in the setting luan2.update) for the newest version,
 * failedTries counting the tries that failed; 4 when a newer version is found, which the activity
 * offers; else 5 (check done) and 6 (load complete), and the game is entered. Each state lasts a
 * tick, so that it shows.
 */
public class CheckThread extends Thread {
    private static final int TRIES = 3;
    private static final long TICK = 300;
    public volatile boolean running;
    public volatile int state;
    public volatile int failedTries;

    @Override
    public void run() {
        AppActivity activity = ChannelUtils.appActivity;
        state = 3;
        JSONObject newest = null;
        // The loop ends on the first reply, after three failed tries, or once running is cleared
        // from outside. A 300 ms pause comes before each try.
        while (running && newest == null && failedTries < TRIES) {
            pause();
            try {
                newest = ask(System.getProperty("luan2.update"));
            } catch (Exception e) {
                failedTries++;
            }
        }
        try {
            int version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
            // For example, reply version 12 against installed 11 leads to state 4. A missing or
            // non-int version throws and falls through to state 5.
            if (newest != null && newest.getInt("version") > version) {
                state = 4;
                // running is cleared before the callback, so a poller sees the thread as finished
                // by the time the activity reacts.
                running = false;
                activity.onNewVersion(newest.getBoolean("auto"), newest.getString("url"));
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        state = 5;
        pause();
        state = 6;
        pause();
        running = false;
        activity.onCheckDone();
    }

    private static JSONObject ask(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connect and read allow 5 s each, so one try can take about 10 s plus the pause.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        InputStream in = connection.getInputStream();
        try {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        } finally {
            in.close();
        }
    }

    private static void pause() {
        try {
            Thread.sleep(TICK);
        } catch (InterruptedException e) {
            // Restoring the interrupt flag makes later sleeps throw at once, so the remaining
            // states pass without delay.
            Thread.currentThread().interrupt();
        }
    }
}
