/*
 * Watches the private chat's message list and, when scrolling stops with the first row visible,
 * puts older messages loaded through the chat manager in front. The shared messages list is
 * changed in place before refreshAdapter is called.
 */
package com.taldelor.qihoo.layout;

import android.widget.AbsListView;

import com.taldelor.api360.message.HostInfo;
import com.taldelor.qihoo.model.ChatMessage;

import java.util.List;

/**
 * In a private chat, scrolling to the top pages older messages in from SQLite, before the oldest
 * one shown.
 */
final class HistoryScrollListener implements AbsListView.OnScrollListener {
    private Chat chat;
    private List messages;

    HistoryScrollListener(Chat chat, List messages) {
        this.chat = chat;
        this.messages = messages;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only an idle list scrolled fully to the top, in a chat with a HostInfo target and at
        // least one message, loads more.
        if (scrollState != SCROLL_STATE_IDLE || view.getFirstVisiblePosition() != 0
                || !(chat.target instanceof HostInfo) || messages.isEmpty()) {
            return;
        }
        Long oldest = ((ChatMessage) messages.get(0)).msgId;
        // Without an id for the oldest message there is no bound, so nothing loads.
        if (oldest == null) {
            return;
        }
        List older = chat.chatManager.loadHistory(((HostInfo) chat.target).getId(), 0, oldest);
        messages.addAll(0, older);
        chat.refreshAdapter();
        // Keeps the formerly first row in view: e.g. 20 loaded rows move it to position 20.
        chat.messageList.setSelection(older.size());
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
