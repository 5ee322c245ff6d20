/*
 * Places the mic bubble at posX and posY from the top left. A shown bubble is moved and keeps its
 * size (-1, -1); otherwise it is shown over its anchor, and failures are ignored.
 */
package com.taldelor.qihoo.recorder;

import android.view.Gravity;

final class PopupShowRunnable implements Runnable {

    private MicBubble popup;
    private final int posX;
    private final int posY;

    PopupShowRunnable(final MicBubble popup, final int posX, final int posY) {
        this.popup = popup;
        this.posX = posX;
        this.posY = posY;
    }

    @Override
    public final void run() {
        if (popup.isShowing()) {
            popup.update(posX, posY, -1, -1);
        } else {
            try {
                popup.showAtLocation(popup.anchor, Gravity.LEFT | Gravity.TOP, posX, posY);
            } catch (Exception e) {
                // ignore
            }
        }
    }
}
