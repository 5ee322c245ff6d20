/*
 * Long-press handler that takes the message at the pressed position from the chat's adapter and
 * opens Chat's report dialog for it.
 */
package com.taldelor.qihoo.layout;

import android.view.View;
import android.widget.AdapterView;

/**
 * A long press on a message offers to report it.
 */
final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    private Chat chat;

    ItemLongClickListener(Chat chat) {
        this.chat = chat;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Chat.showReportDialog(chat, chat.adapter.getMessage(position));
        // Returning true consumes the press, so no ordinary click follows it.
        return true;
    }
}
