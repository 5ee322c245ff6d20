package com.lorranor.luan2;

import com.lorranor.sdk.ChannelUtils;

import java.util.TimerTask;

final class LogoTimerTask extends TimerTask {
    final LogoLayer layer;

    LogoTimerTask(LogoLayer layer) {
        this.layer = layer;
    }

    @Override
    public final void run() {
        // TimerTask runs on the timer thread, but views may only be changed on the UI thread, so
        // the logo's start (StartLogoRunnable) is posted there.
        ChannelUtils.appActivity.runOnUiThread(new StartLogoRunnable(this));
    }
}
