/*
 * Lets any touch on the logo view skip the logo by calling endLogo.
 */
package com.lorranor.luan2;

import android.view.MotionEvent;
import android.view.View;

final class LogoTouchListener implements View.OnTouchListener {
    final LogoLayer layer;

    LogoTouchListener(LogoLayer layer) {
        this.layer = layer;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        layer.endLogo();
        // The event is not consumed, so other touch handling on the view still runs.
        return false;
    }
}
