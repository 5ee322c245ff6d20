package com.taldelor.qihoo.chat;

import com.taldelor.api360.TaldelorApi;
import com.taldelor.api360.imageloader.Logger;
import com.taldelor.api360.message.RoomTarget;
import com.taldelor.qihoo.SdkController;
import com.taldelor.qihoo.dao.ConfigDao;
import com.taldelor.qihoo.model.ChatConfig;

final class InitRunnable implements Runnable {

    private ChatManager owner;

    InitRunnable(ChatManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Nothing happens unless the controller's access token still matches owner's, ignoring
        // case.
        if (SdkController.getInstance().getAccessToken().equalsIgnoreCase(owner.accessToken)) {
            Logger.debug("", "init taldelor for " + owner.user.getUserId());
            owner.client = TaldelorApi.getInstance()
                    .createClient(owner.user.getUserId());
            // The owner is registered as code, result and response listener before connect() starts
            // the connection.
            owner.client.addCodeListener(owner);
            owner.client.addResultListener(owner);
            owner.client.addResponseListener(owner);
            owner.client.connect();
            // The world room is entered only when it is already known.
            if (owner.worldRoom != null) {
                owner.client.enterRoom(new RoomTarget(owner.worldRoom.id));
            }
            // The config is queried twice with the same key and user id. A missing config sets
            // both flags to true. barrageEnabled takes barrage, and autoPlayEnabled takes autoPlay.
            ChatConfig config = ConfigDao.query(owner.getAppKey(), owner.user.getUserId());
            owner.barrageEnabled = config == null ? true : config.barrage;
            ChatConfig config1 = ConfigDao.query(owner.getAppKey(), owner.user.getUserId());
            owner.autoPlayEnabled = (config1 == null ? true : config1.autoPlay);
            // onStart is called only when a listener is set.
            if (owner.listener != null) {
                owner.listener.onStart();
            }
        }
    }
}
