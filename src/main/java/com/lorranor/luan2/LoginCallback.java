/*
 * Receives the login result from Matrix. Unless the result is a failure, it stores the access
 * token on its QihooSdk and asks for the user's info, and a missing or empty token shows a toast
 * instead.
 */
package com.lorranor.luan2;

import android.text.TextUtils;
import android.widget.Toast;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

final class LoginCallback implements IDispatcherCallback {

    final QihooSdk owner;

    LoginCallback(QihooSdk sdk) {
        this.owner = sdk;
    }

    @Override
    public final void onFinished(final String jsonResponse) {
        // A failed response does nothing here, not even a message.
        if (!QihooSdk.isFailed(jsonResponse)) {
            this.owner.accessToken = QihooSdk.parseAccessToken(jsonResponse);
            if (TextUtils.isEmpty(this.owner.accessToken)) {
                Toast.makeText(
                        AppActivity.getActivity(), "get access_token failed!",
                        Toast.LENGTH_LONG).show();
            } else {
                QihooSdk.requestUserInfo(this.owner);
            }
        }
    }
}
