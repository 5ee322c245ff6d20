package com.qihoo.gamecenter.sdk.demosp.utils;

/**
 * Stand-in for the 360 game SDK's user-info listener (see QihooUserInfoTask).
 */
public interface QihooUserInfoListener {
    void onGotUserInfo(QihooUserInfo userInfo);
}
