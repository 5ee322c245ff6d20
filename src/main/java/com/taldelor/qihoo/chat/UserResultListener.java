package com.taldelor.qihoo.chat;

import com.taldelor.api360.net.http.NameValuePair;

/**
 * Result of a user lookup: either a loaded user or none.
 */
public interface UserResultListener {

    void onUserLoaded(NameValuePair userInfo);

    void onNoUser();
}
