/*
 * Clears the panel's transient UI through chat.panel on every touch event of any kind, down, move
 * and up alike.
 */
package com.taldelor.qihoo.layout;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the message list hides the keyboard, the smileys and the search results, and passes on.
 */
final class ChatTouchListener implements View.OnTouchListener {
    private Chat chat;

    ChatTouchListener(Chat chat) {
        this.chat = chat;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        chat.panel.hideKeyboard();
        chat.panel.hideFacePicker();
        chat.panel.clearSearchResults();
        return false;
    }
}
