/*
 * Holds the binding callbacks for DownloadActivity. On connect it stores the binder, marks the
 * activity bound, registers the activity's message listener and then starts the download. The
 * listener is set before the thread starts so progress callbacks already have a target.
 */
package com.lorranor.luan2;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class DownloadServiceConnection implements ServiceConnection {
	final DownloadActivity activity;
	@Override
	public void onServiceConnected(ComponentName componentname, IBinder ibinder) {
		activity.binder = (DownloadBinder) ibinder;
		System.out.println("服务启动!!!");
		activity.serviceBound = true;
		activity.binder.setListener(activity.messageListener);
		activity.binder.startDownload();
	}

	@Override
	public void onServiceDisconnected(ComponentName componentname) {
		// Only the flag is cleared, and the stored binder reference stays.
		activity.serviceBound = false;
	}
	
	DownloadServiceConnection(DownloadActivity downloadActivity)
    {
        activity = downloadActivity;
    }
}
