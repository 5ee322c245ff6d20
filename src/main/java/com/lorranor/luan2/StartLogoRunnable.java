/*
 * Reaches the layer through the task it was built with and the activity through
 * ChannelUtils.appActivity, so AppActivity.onCreate must have set that field.
 */
package com.lorranor.luan2;

import android.view.View;

import com.lorranor.sdk.ChannelUtils;

final class StartLogoRunnable implements Runnable {
    final LogoTimerTask task;

    StartLogoRunnable(LogoTimerTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // Runs on the UI thread. It hides the default loading view before the logo starts.
        ChannelUtils.appActivity.loadingDefault.setVisibility(View.INVISIBLE);
        task.layer.startLogo();
    }
}
