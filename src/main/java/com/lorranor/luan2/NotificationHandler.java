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
	            int i = message.arg1;
	           
	            AppActivity.setDownload(true);
	            if (i < 100)
	            {
	                RemoteViews remoteviews = service.notification.contentView;
	                String s2 = "(" + String.format("%.2f", service.downloadedSizeMb) + "M/"
	                        + String.format("%.2f", service.totalSizeMb) + "M)";
	                remoteviews.setTextViewText(Constants.notificationTextId, Constants.progressPrefix + i + "%" + s2);
	                remoteviews.setProgressBar(Constants.notificationProgressId, 100, i, false);
	            } else
	            {
	                System.out.println("下载完毕!!!!!!!!!!!");
	               
	                service.notification.flags = Notification.FLAG_AUTO_CANCEL;
	                service.notification.contentView = null;
	                Intent intent = new Intent(service.context, DownloadActivity.class);
	                intent.putExtra("completed", "yes");
	                PendingIntent pendingintent = PendingIntent.getActivity(service.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	                service.notification.setLatestEventInfo(service.context, Constants.completeTitle, Constants.completeText, pendingintent);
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
