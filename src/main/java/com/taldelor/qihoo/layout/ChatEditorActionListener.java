/*
 * Every editor action on the input, whatever its id or key event, sends through
 * Chat.sendTextMessage and is reported as consumed.
 */
package com.taldelor.qihoo.layout;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The keyboard's send action sends the text like the send button.
 */
final class ChatEditorActionListener implements TextView.OnEditorActionListener {
    private Chat chat;

    ChatEditorActionListener(Chat chat) {
        this.chat = chat;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        Chat.sendTextMessage(chat);
        return true;
    }
}
