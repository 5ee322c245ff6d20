/*
 * Record button handler: hides the soft keyboard and the face picker, then switches the chat's
 * input bar to hold-to-talk.
 */
package com.taldelor.qihoo.layout;

import android.view.View;

/**
 * The record button: switches the input bar to hold-to-talk.
 */
final class VoiceModeClickListener implements View.OnClickListener {
    private Chat chat;

    VoiceModeClickListener(Chat chat) {
        this.chat = chat;
    }

    @Override
    public final void onClick(View view) {
        chat.hideKeyboard();
        chat.panel.hideFacePicker();
        Chat.showVoiceMode(chat);
    }
}
