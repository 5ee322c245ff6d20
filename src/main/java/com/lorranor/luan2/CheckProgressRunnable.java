/*
 * Mirrors the progress of the activity's check thread in the loading text. Each run reads the
 * thread's state and failedTries and picks a fixed string from Res by the state number.
 */
package com.lorranor.luan2;

final class CheckProgressRunnable implements Runnable {
    final AppActivity activity;

    CheckProgressRunnable(AppActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.checkThread != null) {
            // Only states 3, 5 and 6 change the text. Any other state, or no check thread at all,
            // leaves the current text as it is.
            switch (activity.checkThread.state) {
                case 3:
                    // No failed tries show the plain check text; 3 failed tries show checkText
                    // followed by "(3)".
                    if (activity.checkThread.failedTries == 0) {
                        activity.loadingTxt.setText(
                                Res.checkText);
                    } else {
                        activity.loadingTxt.setText(
                                Res.checkText + "("
                                + activity.checkThread.failedTries
                                + ")");
                    }
                    break;
                case 5:
                    activity.loadingTxt.setText(
                                Res.checkDoneText);
                    break;
                case 6:
                    activity.loadingTxt.setText(
                                Res.loadCompleteText);
                    break;
            }
        }
    }
}
