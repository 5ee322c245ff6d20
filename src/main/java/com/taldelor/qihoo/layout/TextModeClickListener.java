/*
 * Keyboard button handler: each click hands the switch to the chat's showInputMode, and it keeps
 * no state of its own.
 */
package com.taldelor.qihoo.layout;

import android.view.View;

/**
 * The keyboard button: switches the input bar back to text.
 */
final class TextModeClickListener implements View.OnClickListener {
    private Chat chat;

    TextModeClickListener(Chat chat) {
        this.chat = chat;
    }

    @Override
    public final void onClick(View view) {
        chat.showInputMode();
    }
}
