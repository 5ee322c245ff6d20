/*
 * Owns one update download. DownloadActivity binds it and gets a DownloadBinder; runDownload
 * records the calling thread and runs DownloadRunnable on it; stopDownload raises the volatile
 * canceled flag so that thread sees it. installIntent is static and reads only savePath, so
 * DownloadActivity can build it from the completed notification without binding.
 */
package com.lorranor.luan2;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import java.io.File;

/**
 * Downloads the new version's APK (DownloadRunnable) with a progress notification, and installs it
 * when complete. DownloadActivity binds it and drives it through DownloadBinder.
 */
public class DownloadService extends Service {
    static String savePath;
    Context context;
    NotificationManager notificationManager;
    Notification notification;
    final Handler handler = new NotificationHandler(this);
    MessageListener listener;
    Thread downloadThread;
    volatile boolean canceled;
    int progress;
    int lastProgress;
    double totalSizeMb;
    double downloadedSizeMb;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new DownloadBinder(this);
    }

    void setUpNotification() {
        notification = new Notification(R.drawable.icon, getString(R.string.app_name), System.currentTimeMillis());
        // FLAG_ONGOING_EVENT keeps the notification from being swiped away, and tapping it opens
        // DownloadActivity with no completed extra, so the progress screen shows.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.contentView = new RemoteViews(getPackageName(), R.layout.notification);
        notification.contentIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, DownloadActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        // With a fixed id, each notify replaces the same notification instead of adding another.
        notificationManager.notify(621191142, notification);
    }

    /** Runs on DownloadThread, which startDownload checks: the download runs on it. */
    void runDownload() {
        downloadThread = Thread.currentThread();
        new DownloadRunnable(this).run();
    }

    void stopDownload() {
        // Only sets the flag; downloadThread is not interrupted.
        canceled = true;
    }

    static Intent installIntent() {
        // savePath must be set first: new File with a null path throws NullPointerException.
        return new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(new File(savePath)), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    void installApk() {
        // Starting from the application context works because installIntent adds
        // FLAG_ACTIVITY_NEW_TASK.
        context.startActivity(installIntent());
    }

    /** The activity closes: the download is complete, canceled or failed. */
    void onDownloadFinished() {
        // With no listener set, the finish message is dropped.
        if (listener != null) {
            listener.onMessage("finish");
        }
    }
}
