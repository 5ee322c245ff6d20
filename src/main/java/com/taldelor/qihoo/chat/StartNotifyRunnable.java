/*
 * Deferred task that calls the manager's listener onStart, but only while the controller's access
 * token still equals, ignoring case, the one the manager holds.
 */
package com.taldelor.qihoo.chat;

import com.taldelor.qihoo.SdkController;

final class StartNotifyRunnable implements Runnable {

    private ChatManager owner;

    StartNotifyRunnable(ChatManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Same token check as ConnectionHandler. Without a listener nothing happens.
        if (SdkController.getInstance().getAccessToken().equalsIgnoreCase(owner.accessToken)
                && owner.listener != null) {
            owner.listener.onStart();
        }
    }
}
