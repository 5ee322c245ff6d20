/*
 * Reports login to ChannelUtils with the owner's access token and minor flag "0", ignoring the
 * data the SDK passes in.
 */
package com.lorranor.luan2;

import com.lorranor.sdk.ChannelUtils;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginMinorCallback implements IDispatcherCallback {
	final QihooSdk owner;
	@Override
	public void onFinished(String data) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("seesion", owner.accessToken);
			obj.put("minor", "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Sent even if filling the object threw, in which case fields may be missing.
		ChannelUtils.onLoginRespone("", "", obj.toString(), "");
	}

	LoginMinorCallback(QihooSdk sdk)
    {
        owner = sdk;
    }
}
