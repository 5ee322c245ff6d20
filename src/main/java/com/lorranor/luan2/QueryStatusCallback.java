/*
 * Handles the minor-status query result. A nonzero error_code shows the server's error_msg.
 * Otherwise the first entry of content.ret decides the outcome: status 0 re-checks the user
 * through owner, 1 reports login with minor "1", and 2 reports it with minor "0". A missing
 * content, an empty ret or a JSON error falls through to a generic failure toast.
 */
package com.lorranor.luan2;

import android.text.TextUtils;
import android.widget.Toast;

import com.lorranor.sdk.ChannelUtils;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class QueryStatusCallback implements IDispatcherCallback {
	final QihooSdk owner;
	@Override
	public void onFinished(String data) {
		if (TextUtils.isEmpty(data))
			return;
		try {
			JSONObject jsonRes = new JSONObject(data);
			int error_code = jsonRes.optInt("error_code");
			if (error_code != 0) {
				Toast.makeText(AppActivity.getActivity(), jsonRes.optString("error_msg"), Toast.LENGTH_SHORT).show();
				return;
			}
			// getJSONObject throws instead of returning null, so a missing content reaches the
			// catch and the failure toast.
			jsonRes = jsonRes.getJSONObject("content");
			if (jsonRes != null) {
				JSONArray ret = jsonRes.getJSONArray("ret");
				if (ret != null && ret.length() > 0) {
					int status = ret.getJSONObject(0).optInt("status");
					switch (status) {
					case 0:
						owner.checkUserStatus(owner.qihooUserId);
						break;
					case 1: // 是 - 1
						JSONObject obj = new JSONObject();
						obj.put("seesion", owner.accessToken);
						obj.put("minor", "1");
						ChannelUtils.onLoginRespone("", "", obj.toString(), "");
						break;
					case 2: // 否 - 2, 直接登录
						JSONObject obj1 = new JSONObject();
						obj1.put("seesion", owner.accessToken);
						obj1.put("minor", "0");
						ChannelUtils.onLoginRespone("", "", obj1.toString(), "");
						break;
					}
					// Returning here skips the failure toast for every status, including values
					// outside 0 to 2.
					return;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Toast.makeText(AppActivity.getActivity(), "查询出现异常", Toast.LENGTH_LONG).show();
	}

	QueryStatusCallback(QihooSdk sdk)
    {
        owner = sdk;
    }
}
