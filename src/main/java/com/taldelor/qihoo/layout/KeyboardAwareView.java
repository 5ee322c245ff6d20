/*
 * Turns its own height changes into chat layout changes through the chat field, which
 * KeyboardShownRunnable also reads.
 */
package com.taldelor.qihoo.layout;

import android.content.Context;
import android.view.View;

/**
 * Invisible view that follows the chat's height. When the soft keyboard opens the height shrinks
 * and the chat makes room (KeyboardShownRunnable); when it closes the title bar comes back.
 */
final class KeyboardAwareView extends View {
    Chat chat;

    KeyboardAwareView(Chat chat, Context context) {
        super(context);
        this.chat = chat;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // An old height of 0 is the first layout and triggers nothing; e.g. 800 to 500 posts the
        // runnable, and 500 to 800 restores the title bar.
        if (oldh != 0 && h < oldh) {
            // Posted so that the chat's views change after the current layout pass, not during
            // onSizeChanged.
            post(new KeyboardShownRunnable(this));
        } else if (oldh != 0 && h > oldh) {
            chat.titleBar.setVisibility(VISIBLE);
        }
    }
}
