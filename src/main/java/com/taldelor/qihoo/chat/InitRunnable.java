package com.taldelor.qihoo.chat;

import com.taldelor.api360.TaldelorApi;
import com.taldelor.api360.CodeListener;
import com.taldelor.api360.ResponseListener;
import com.taldelor.api360.ResultListener;
import com.taldelor.api360.imageloader.Logger;
import com.taldelor.api360.message.RoomTarget;
import com.taldelor.qihoo.SdkController;
import com.taldelor.qihoo.dao.ConfigDao;
import com.taldelor.qihoo.model.ChatConfig;
import com.taldelor.qihoo.model.Room;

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
            Logger.debug("", "init taldelor for " + owner.user.getTitle());
            owner.client = TaldelorApi.getInstance()
                    .createClient(owner.user.getTitle());
            // The owner is registered as code, result and response listener before close() starts
            // the connection.
            owner.client.addCodeListener((CodeListener) owner);
            owner.client.addResultListener((ResultListener) owner);
            owner.client.addResponseListener((ResponseListener) owner);
            owner.client.close();
            // The world room is entered only when it is already known.
            if (owner.worldRoom != null) {
                owner.client.enterRoom(new RoomTarget(owner.worldRoom.id));
            }
            ChatManager chat = owner;
            ContactStoreHolder settings = owner.settingStore;
            String key = owner.getAppKey();
            String uid = owner.user.getTitle();
            ConfigDao dao = settings.store;
            // The config is queried twice with the same key and user id. A missing config sets
            // both flags to true. notifyEnabled takes barrage, and vibrateEnabled takes autoPlay.
            ChatConfig config = ConfigDao.query(key, uid);
            chat.notifyEnabled = config == null ? true : config.barrage;
            ChatManager chat1 = owner;
            ContactStoreHolder settings1 = owner.settingStore;
            String key1 = owner.getAppKey();
            String uid1 = owner.user.getTitle();
            ConfigDao dao1 = settings1.store;
            ChatConfig config1 = ConfigDao.query(key1, uid1);
            chat1.vibrateEnabled = (config1 == null ? true : config1.autoPlay);
            // onStart is called only when a listener is set.
            if (owner.listener != null) {
                TransferListener listener = owner.listener;
                String uid2 = owner.user.getTitle();
                Room wrom = owner.userRoom;
                Room wrom1 = owner.worldRoom;
                listener.onStart();
            }
        }
    }
}
