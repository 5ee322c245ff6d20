package com.qihoo.gamecenter.sdk.demosp.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the 360 game SDK's user-info request (no 360 service here): answers on the UI
 * thread with the user that a run or a test gives in the system property qihoo.user, for the given
 * token; doCancel drops an answer that is still pending.
 */
public final class QihooUserInfoTask {
    private volatile boolean canceled;

    public static QihooUserInfoTask newInstance() {
        return new QihooUserInfoTask();
    }

    public void doRequest(Context context, String token, String appKey, final QihooUserInfoListener listener) {
        final QihooUserInfo info = new QihooUserInfo(token, System.getProperty("qihoo.user"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!canceled) {
                    listener.onGotUserInfo(info);
                }
            }
        });
    }

    public void doCancel() {
        canceled = true;
    }
}
