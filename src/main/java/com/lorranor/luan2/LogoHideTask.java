package com.lorranor.luan2;

import android.view.View;

import com.lorranor.sdk.ChannelUtils;

final class LogoHideTask implements Runnable {
    final LogoTimerTask task;

    LogoHideTask(LogoTimerTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // Runs on the UI thread. It hides the default loading view before the logo starts.
        ChannelUtils.actionActivity.loadingDefault.setVisibility(View.INVISIBLE);
        task.layer.startLogo();
    }
}
