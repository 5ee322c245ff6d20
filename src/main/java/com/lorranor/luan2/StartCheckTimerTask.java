/*
 * Fires on LogoLayer's timer thread CHECK_DELAY after the logo ends; AppActivity.startCheck then
 * moves the check onto the UI thread with runOnUiThread.
 */
package com.lorranor.luan2;

import com.lorranor.sdk.ChannelUtils;

import java.util.TimerTask;

final class StartCheckTimerTask extends TimerTask {
    final LogoLayer layer;

    StartCheckTimerTask(LogoLayer layer) {
        this.layer = layer;
    }

    @Override
    public final void run() {
        // Runs on the timer thread; startCheck is called directly rather than posted to the UI
        // thread.
        ChannelUtils.appActivity.startCheck();
    }
}
