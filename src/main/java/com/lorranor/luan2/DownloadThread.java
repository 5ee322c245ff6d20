/*
 * Runs the service's download work off the calling thread, and DownloadBinder.startDownload
 * creates a new one for each run.
 */
package com.lorranor.luan2;

final class DownloadThread extends Thread {
	final DownloadBinder binder;
	@Override
	public void run() {
		binder.service.runDownload();
	}
	DownloadThread(DownloadBinder downloadbinder)
	 {
	 binder = downloadbinder;
	 }
}
