/*
 * Bridges download events to DownloadActivity: the string "finish" closes the activity, and any
 * other value must be an Integer percentage, which is forwarded to the activity's progress
 * handler.
 */
package com.lorranor.luan2;

final class ActivityMessageListener implements MessageListener {
	final DownloadActivity activity;
	@Override
	public void onMessage(Object obj) {
		if ("finish".equals(obj)) {
			activity.finish();
		} else {
			int progress = (Integer) obj;
			activity.progressHandler.sendEmptyMessage(progress);

		}
	}
	ActivityMessageListener(DownloadActivity downloadActivity)
    {
        activity = downloadActivity;
    }
}
