/*
 * Dismisses the mic bubble when run and discards any exception that dismissNow throws.
 */
package com.taldelor.qihoo.recorder;

final class PopupDismissRunnable implements Runnable {

    private MicBubble popup;

    PopupDismissRunnable(final MicBubble popup) {
        this.popup = popup;
    }

    @Override
    public final void run() {
        try {
            popup.dismissNow();
        } catch (Exception e) {
            // ignore
        }
    }
}
