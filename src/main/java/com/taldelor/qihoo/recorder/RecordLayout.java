package com.taldelor.qihoo.recorder;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.taldelor.qihoo.chat.AmrRecorder;

final class RecordLayout extends RelativeLayout {

    private PlayerPopup touchHandler;

    RecordLayout(PlayerPopup touchHandler, Context context) {
        super(context);
        this.touchHandler = touchHandler;
    }

    /**
     * A touch closes an open menu first, then an open dialog, and returns false in both cases.
     * Only when neither is open is the popup dismissed and the recording stopped.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (touchHandler.layout.isMenuShown()) {
            touchHandler.layout.hideMenu();
        } else if (touchHandler.layout.isDialogShown()) {
            touchHandler.layout.hideDialog();
        } else {
            touchHandler.dismiss();
            AmrRecorder.stopRecording();
            return true;
        }
        return false;
    }
}
