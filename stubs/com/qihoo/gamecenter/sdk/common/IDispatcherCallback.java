package com.qihoo.gamecenter.sdk.common;

/**
 * Stand-in for the 360 game SDK's result callback (see Matrix): the result comes as a JSON string.
 */
public interface IDispatcherCallback {
    void onFinished(String data);
}
