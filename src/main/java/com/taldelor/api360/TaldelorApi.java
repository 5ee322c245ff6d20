/*
 * Holds one eagerly created instance; the context, settings and app key stored by init are reused
 * by every later createClient call. init must run first, because before it createClient passes a
 * null context, settings and key on to the new client.
 */
package com.taldelor.api360;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.taldelor.api360.chat.RoomManager;
import com.taldelor.api360.config.ConfigSource;
import com.taldelor.api360.config.MiscUtils;
import com.taldelor.api360.executor.HandlerExecutor;
import com.taldelor.api360.net.http.AsyncHttpClient;
import com.taldelor.api360.net.request.KeywordRequest;

/**
 * The library's entry: init once with the application context and the settings bundle, then
 * createClient for each user.
 */
public final class TaldelorApi {
    private static TaldelorApi instance = new TaldelorApi();
    private Context context;
    private ConfigSource settings;
    private String appKey;

    public static TaldelorApi getInstance() {
        return instance;
    }

    /**
     * The app key is read from the bundle's "taldelor.app.appkey". The keyword list stored by an
     * earlier run masks texts from now on.
     */
    public final void init(Context context, Bundle bundle) {
        this.context = context;
        this.settings = new ConfigSource(bundle);
        this.appKey = settings.getValue("taldelor.app.appkey");
        KeywordRequest.loadFilter(context);
    }

    /**
     * Listeners are called on the main looper. The client connects when its connect() is called.
     */
    public final ChatApi createClient(String uid) {
        // The same HandlerExecutor is passed twice, and each call builds a fresh RoomManager and
        // AsyncHttpClient, so clients share only the app key, the context and the settings.
        HandlerExecutor handler = new HandlerExecutor(Looper.getMainLooper());
        return new RoomManager(new MiscUtils(context), appKey, uid, settings, handler,
                new AsyncHttpClient(appKey), handler);
    }
}
