/*
 * Handles the cancel button by stopping the download through the binder, hiding the notification,
 * then closing DownloadActivity. The binder must already be set by the service connection.
 */
package com.lorranor.luan2;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	final DownloadActivity activity;
	@Override
	public void onClick(View v) {
		activity.binder.cancelDownload();
		activity.binder.hideNotification();
		activity.finish();	
	}

	CancelClickListener(DownloadActivity downloadActivity)
    {
        activity = downloadActivity;
    }
}
