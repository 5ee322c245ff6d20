/*
 * Android Handler that runs connection steps for a ChatManager on the given Looper's thread.
 * handleMessage first checks that the SDK controller's current access token still matches the
 * manager's. It then dispatches on msg.what to start init, reconnect, or enter the world room.
 * Messages posted before a token change therefore do nothing.
 */
package com.taldelor.qihoo.chat;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taldelor.api360.message.RoomTarget;
import com.taldelor.qihoo.SdkController;

final class ConnectionHandler extends Handler {

    /**
     * handleMessage reads the manager's accessToken, client and worldRoom through this reference
     * on the looper's thread.
     */
    private ChatManager owner;

    ConnectionHandler(ChatManager owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);
        // Messages are dropped unless the controller's access token matches owner.accessToken,
        // ignoring case.
        if (SdkController.getInstance().getAccessToken()
                .equalsIgnoreCase(owner.accessToken)) {
            // 0 starts init, 1 reconnects an existing client, and 2 enters the world room. Other
            // values are ignored.
            switch (msg.what) {
                case 0:
                    owner.startInit();
                    break;
                case 1:
                    if (owner.client != null) {
                        // This reuses the existing client instead of building one, and does
                        // nothing when there is none.
                        owner.client.connect();
                    }
                    break;
                case 2:
                    // Any exception, including a missing client or world room, is swallowed.
                    try {
                        owner.client.enterRoom(new RoomTarget(owner.worldRoom.id));
                        break;
                    } catch (Exception e) {
                        break;
                    }
            }
        }
    }
}
