/*
 * Builds the smiley picker on the first click and from then on only toggles its visibility; the
 * keyboard is hidden first either way.
 */
package com.taldelor.qihoo.layout;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * The smiley button: opens the smiley grid above the input bar, or closes it again.
 */
final class FaceClickListener implements View.OnClickListener {
    private Chat chat;

    FaceClickListener(Chat chat) {
        this.chat = chat;
    }

    @Override
    public final void onClick(View view) {
        chat.hideKeyboard();
        if (chat.facePicker == null) {
            chat.facePicker = new FacePickerView(chat.getContext(), chat.inputField);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, own height.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
            // This rule needs inputBar to have an id and rootLayout to be a RelativeLayout.
            params.addRule(RelativeLayout.ABOVE, chat.inputBar.getId());
            chat.rootLayout.addView(chat.facePicker, params);
        } else {
            chat.facePicker.setVisibility(chat.facePicker.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }
}
