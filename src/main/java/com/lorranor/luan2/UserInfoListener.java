/*
 * Receives user info fetched after login and cancels the task that fetched it. For a valid user it
 * stores the id on owner and runs the minor-status query with the access token. Without valid
 * info, it reports login straight to ChannelUtils as non-minor.
 */
package com.lorranor.luan2;

import com.lorranor.sdk.ChannelUtils;
import com.qihoo.gamecenter.sdk.demosp.utils.QihooUserInfo;
import com.qihoo.gamecenter.sdk.demosp.utils.QihooUserInfoListener;
import com.qihoo.gamecenter.sdk.demosp.utils.QihooUserInfoTask;

import org.json.JSONException;
import org.json.JSONObject;

final class UserInfoListener implements QihooUserInfoListener {
	final QihooSdk owner;
	final QihooUserInfoTask task;
	@Override
	public void onGotUserInfo(QihooUserInfo userInfo) {
		// Cancelled before either branch runs.
		task.doCancel();
		if (userInfo != null && userInfo.isValid()) {
			// Stored first because QueryStatusCallback reads qihooUserId again for status 0.
			owner.qihooUserId = userInfo.getId();
			owner.queryMinorStatus(owner.accessToken, owner.qihooUserId);
		} else {
			JSONObject obj = new JSONObject();
			try {
				obj.put("seesion", owner.accessToken);
				obj.put("minor", "0");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Reported even if filling the object threw.
			ChannelUtils.onLoginRespone("", "", obj.toString(), "");
		}
	}

	UserInfoListener(QihooSdk sdk, QihooUserInfoTask qihooUserInfoTask)
    {
        owner = sdk;
        task = qihooUserInfoTask;
    }
}
