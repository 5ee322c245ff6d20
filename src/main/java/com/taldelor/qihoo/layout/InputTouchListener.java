/*
 * Every touch on the chat input closes the panel's smiley pickers and its search result; opening
 * the keyboard is left to the field's own handling.
 */
package com.taldelor.qihoo.layout;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the input field brings the keyboard in place of the smileys, and passes on.
 */
final class InputTouchListener implements View.OnTouchListener {
    private Chat chat;

    InputTouchListener(Chat chat) {
        this.chat = chat;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        chat.panel.hideFacePicker();
        chat.panel.clearSearchResults();
        return false;
    }
}
