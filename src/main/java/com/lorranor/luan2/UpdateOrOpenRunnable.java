/*
 * Shows the update text, then either runs AppActivity.update on the URL or opens it with openURL,
 * depending on autoUpdate.
 */
package com.lorranor.luan2;

final class UpdateOrOpenRunnable implements Runnable {

    final AppActivity activity;
    final Boolean autoUpdate;
    final String url;

    UpdateOrOpenRunnable(AppActivity activity, Boolean autoUpdate, String url) {
        this.activity = activity;
        this.autoUpdate = autoUpdate;
        this.url = url;
    }

    @Override
    public final void run() {
        activity.loadingTxt.setText(Res.updateText);
        // autoUpdate is unboxed here, so it must not be null.
        if (autoUpdate) {
            AppActivity.update(url);
        } else {
            AppActivity.openURL(url);
        }
    }
}
