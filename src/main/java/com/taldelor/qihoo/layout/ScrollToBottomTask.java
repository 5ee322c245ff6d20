/*
 * Scrolls the chat's message list to the last adapter row; an empty adapter gives index -1.
 */
package com.taldelor.qihoo.layout;

final class ScrollToBottomTask implements Runnable {
    private Chat chat;

    ScrollToBottomTask(Chat chat) {
        this.chat = chat;
    }

    @Override
    public final void run() {
        chat.messageList.setSelection(chat.adapter.getCount() - 1);
    }
}
