package com.taldelor.qihoo.layout;

import android.view.View;

/**
 * The send button.
 */
final class ChatRecordClickListener implements View.OnClickListener {
    private Chat chat;

    ChatRecordClickListener(Chat chat) {
        this.chat = chat;
    }

    @Override
    public final void onClick(View view) {
        Chat.sendTextMessage(chat);
    }
}
