package com.qihoo.gamecenter.sdk.demosp.utils;

import android.text.TextUtils;

/**
 * Stand-in for the 360 game SDK's user info: the user id that belongs to an access token; valid
 * when both are known.
 */
public final class QihooUserInfo {
    private final String token;
    private final String id;

    QihooUserInfo(String token, String id) {
        this.token = token;
        this.id = id;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(token) && !TextUtils.isEmpty(id);
    }

    public String getId() {
        return id;
    }
}
