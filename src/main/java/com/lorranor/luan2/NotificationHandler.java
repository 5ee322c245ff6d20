/*
 * Runs on the service's handler and turns download messages into notification and app-state
 * changes. what 0 (finished) clears the download flag, cancels the notification and installs the
 * APK. what 1 refreshes the progress bar and size text, or at 100 replaces the entry with a
 * completion notice that opens DownloadActivity and stops the service. what 2 (failure or hide)
 * clears the flag and notification.
 */
package com.lorranor.luan2;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

final class NotificationHandler extends Handler {
	final DownloadService service;
	 @Override
	 public void handleMessage(Message message)
	    {
		 super.handleMessage(message);
	        switch (message.what)
	        {
	        case 0:
	            AppActivity.setDownload(false);
	        	service.notificationManager.cancel(621191142);
	            service.installApk();
	            break; 

	        case 1:
	            int progress = message.arg1;
	           
	            AppActivity.setDownload(true);
	            // Below 100 only the custom view changes, and the same notification id is posted
	            // again below so the change becomes visible.
	            if (progress < 100)
	            {
	                RemoteViews remoteViews = service.notification.contentView;
	                // Example: 1.5 of 3.25 MB shows as "(1.50M/3.25M)".
	                String sizeText = "(" + String.format("%.2f", service.downloadedSizeMb) + "M/"
	                        + String.format("%.2f", service.totalSizeMb) + "M)";
	                remoteViews.setTextViewText(Constants.notificationTextId, Constants.progressPrefix + progress + "%" + sizeText);
	                remoteViews.setProgressBar(Constants.notificationProgressId, 100, progress, false);
	            } else
	            {
	                System.out.println("下载完毕!!!!!!!!!!!");
	               
	                // Auto-cancel removes the entry once the user taps it.
	                service.notification.flags = Notification.FLAG_AUTO_CANCEL;
	                // Clearing the custom view lets the standard title, text and intent set next
	                // be shown instead.
	                service.notification.contentView = null;
	                Intent intent = new Intent(service.context, DownloadActivity.class);
	                intent.putExtra("completed", "yes");
	                // FLAG_UPDATE_CURRENT keeps the extras of an existing matching PendingIntent
	                // up to date.
	                PendingIntent pendingIntent = PendingIntent.getActivity(service.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	                service.notification.setLatestEventInfo(service.context, Constants.completeTitle, Constants.completeText, pendingIntent);
	                service.onDownloadFinished();
	                service.stopSelf();
	            }
	            service.notificationManager.notify(621191142, service.notification);
	            break;

	        case 2:
	            AppActivity.setDownload(false);
	        	service.notificationManager.cancel(621191142);
	            service.onDownloadFinished();
	            break;
	        }
	    }
	 	NotificationHandler(DownloadService downloadService)
    {
        service = downloadService;
    }
}
