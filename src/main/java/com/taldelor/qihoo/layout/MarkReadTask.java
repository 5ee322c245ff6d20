/*
 * Bridges opening a private chat and the badge on the private tab, both through the page's shared
 * chatManager and messageDao.
 */
package com.taldelor.qihoo.layout;

import com.taldelor.qihoo.SdkController;

/**
 * Runs on the SDK loop after a private chat opens: its messages are marked read and the unread
 * count is taken again.
 */
final class MarkReadTask implements Runnable {
    private Private page;

    MarkReadTask(Private page) {
        this.page = page;
    }

    @Override
    public final void run() {
        // With no contact selected, only the count is refreshed.
        if (page.selectedContact != null) {
            page.messageDao.markRead(page.chatManager.getAppKey(), page.chatManager.getUserId(), page.selectedContact.userId);
        }
        // Posted rather than run inline, so on the same loop it runs after markRead has finished.
        SdkController.getInstance().postToLoop(new UnreadCountTask(page));
    }
}
