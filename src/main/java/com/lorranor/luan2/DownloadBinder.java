/*
 * Binder handed to DownloadActivity that controls DownloadService: it starts a fresh download
 * thread, registers the progress listener, cancels, and hides the notification by posting message
 * 2 to the service handler.
 */
package com.lorranor.luan2;

import android.os.Binder;

public final class DownloadBinder extends Binder {

	final DownloadService service;
	public DownloadBinder(DownloadService service) {
		super();
		this.service = service;
	}
    public void startDownload()
    {
		// 下载线程未在运行时才重新开始
		if (service.downloadThread == null || !service.downloadThread.isAlive()) {
			// Reset so a restarted download counts from 0 again.
			service.progress = 0;
			service.setUpNotification();
			(new DownloadThread(this)).start();
		}
    }

    public void setListener(MessageListener messagelistener)
    {
        service.listener = messagelistener;
    }

    public void cancelDownload()
    {
    	service.stopDownload();
    }

    public boolean isDownloading()
    {
        // Reflects the canceled flag rather than whether the thread is alive, so it stays true
        // until the service is stopped.
        return !service.canceled;
    }

    public void hideNotification()
    {
        service.handler.sendEmptyMessage(2);
    }
}
