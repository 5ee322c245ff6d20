/*
 * Counts the unread private messages for the current app key and user off the main thread, then
 * posts the number to the main thread for the tab badge.
 */
package com.taldelor.qihoo.layout;

import com.taldelor.qihoo.SdkController;

/**
 * Runs on the SDK loop: counts the unread private messages and shows the count on the private tab.
 */
final class UnreadCountTask implements Runnable {
    private Private page;

    UnreadCountTask(Private page) {
        this.page = page;
    }

    @Override
    public final void run() {
        final int count = page.messageDao.countUnread(page.chatManager.getAppKey(), page.chatManager.getUserId());
        SdkController.getInstance().postToMain(() -> {
            // If the tab does not exist when the post runs, the count is dropped.
            if (page.privateTab != null) {
                page.privateTab.setCount(count);
            }
        });
    }
}
