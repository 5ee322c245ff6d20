/*
 * Puts a progress message into the activity's loading text. Once progress has reached 100, the
 * load-complete text is shown in place of the given message.
 */
package com.lorranor.luan2;

final class ProgressTextRunnable implements Runnable {
    final AppActivity activity;
    final String text;

    ProgressTextRunnable(AppActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void run() {
        if (activity.progress == 100) {
            activity.loadingTxt.setText(Res.loadCompleteText);
        } else {
            activity.loadingTxt.setText(text);
        }
    }
}
