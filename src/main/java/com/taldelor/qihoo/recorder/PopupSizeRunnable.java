/*
 * Sets the mic bubble to 70 dp square, converted to pixels by DisplayUtil, when run.
 */
package com.taldelor.qihoo.recorder;

import com.taldelor.api360.imageloader.DisplayUtil;

final class PopupSizeRunnable implements Runnable {

    private MicBubble popup;

    PopupSizeRunnable(final MicBubble popup) {
        this.popup = popup;
    }

    @Override
    public final void run() {
        popup.setWidth(DisplayUtil.dpToPx(70.0F));
        popup.setHeight(DisplayUtil.dpToPx(70.0F));
    }
}
