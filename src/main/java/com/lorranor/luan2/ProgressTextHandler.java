/*
 * Shows the download percentage in DownloadActivity's text view. The percentage travels in
 * Message.what because ActivityMessageListener sends it with sendEmptyMessage.
 */
package com.lorranor.luan2;

import android.os.Handler;
import android.os.Message;

final class ProgressTextHandler extends Handler {
	final DownloadActivity activity;
	@Override
	public void handleMessage(Message msg) {
		activity.progressText.setText(
			Constants.progressPrefix + msg.what + "%");
	}
	ProgressTextHandler(DownloadActivity downloadActivity)
    {
        activity = downloadActivity;
    }

}
