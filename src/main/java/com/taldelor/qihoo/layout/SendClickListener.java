/*
 * Send button handler; each click hands its chat to Chat's static sendTextMessage.
 */
package com.taldelor.qihoo.layout;

import android.view.View;

/**
 * The send button.
 */
final class SendClickListener implements View.OnClickListener {
    private Chat chat;

    SendClickListener(Chat chat) {
        this.chat = chat;
    }

    @Override
    public final void onClick(View view) {
        Chat.sendTextMessage(chat);
    }
}
