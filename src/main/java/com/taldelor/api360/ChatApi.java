/*
 * Results come back through listeners rather than return values. Sends reach
 * ResultListener.onSendResult, room entry reaches ResponseListener.onResponse, offline fetches
 * reach onMessagesLoaded, and connection codes reach CodeListener.
 */
package com.taldelor.api360;

import com.taldelor.api360.message.ChatTargetType;
import com.taldelor.api360.message.RoomTarget;
import com.taldelor.api360.message.TaldelorMessage;
import com.taldelor.api360.net.ResultFuture;

/**
 * The chat client a caller gets from TaldelorApi.createClient. connect() starts the connection (a
 * new LoginThread when there is none or the last one is closed); logout() logs it out.
 */
public interface ChatApi {
    void addCodeListener(CodeListener listener);

    void addResponseListener(ResponseListener listener);

    void addResultListener(ResultListener listener);

    void clearCodeListeners();

    void clearResultListeners();

    void clearResponseListeners();

    void clearNotifyListeners();

    ResultFuture fetchOfflineMessages(ChatTargetType target);

    ResultFuture requestFile(String url, String fileName, byte[] userData, FileResultListener listener);

    String getUid();

    void connect();

    void logout();

    void enterRoom(RoomTarget room);

    void leaveRoom(RoomTarget room);

    void sendMessage(TaldelorMessage message);
}
