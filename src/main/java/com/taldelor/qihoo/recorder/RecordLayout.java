package com.taldelor.qihoo.recorder;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.taldelor.qihoo.chat.AmrRecorder;

final class RecordLayout extends RelativeLayout {

    private PlayerPopup popup;

    RecordLayout(PlayerPopup popup, Context context) {
        super(context);
        this.popup = popup;
    }

    /**
     * A touch closes an open smiley picker first, then an open search result, and returns false in
     * both cases. Only when neither is open is the popup dismissed and the recording stopped.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (popup.panel.isFacePickerShown()) {
            popup.panel.hideFacePicker();
        } else if (popup.panel.isSearchShown()) {
            popup.panel.hideSearch();
        } else {
            popup.dismiss();
            AmrRecorder.stopRecording();
            return true;
        }
        return false;
    }
}
