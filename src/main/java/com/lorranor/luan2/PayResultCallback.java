/*
 * Turns the SDK payment result JSON into a ChannelUtils pay response carrying a result code and
 * the owner's orderId. Only error_code 0 yields result 1, and every other code yields -1. The two
 * expiry codes also clear QihooSdk's validity flags and show a toast, while -2, -1 and 1 mark both
 * flags valid. Empty input is ignored, and unparsable input shows an error toast after the catch.
 */
package com.lorranor.luan2;

import android.text.TextUtils;
import android.widget.Toast;

import com.lorranor.sdk.ChannelUtils;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class PayResultCallback implements IDispatcherCallback {
	final QihooSdk owner;
	@Override
	public void onFinished(String json) {
		boolean bException = false;
		if (TextUtils.isEmpty(json))
			return;
		try {
			JSONObject jsonRes = new JSONObject(json);
			// optInt returns 0 when the key is absent, so a response without error_code counts as
			// success.
			int error_code = jsonRes.optInt("error_code");
			int paycallbackCode = -1;
			switch (error_code) {
			case 4010201:
				QihooSdk.accessTokenValid = false;// accessToken 已失效
				Toast.makeText(AppActivity.getActivity(), "AccessToken已失效，请重新登录", Toast.LENGTH_SHORT).show();
				break;
			case 4009911:
				QihooSdk.qtValid = false;// QT 已失效
				Toast.makeText(AppActivity.getActivity(), "QT已失效，请重新登录", Toast.LENGTH_SHORT).show();
				break;
			case 0:
				paycallbackCode = 1;
				break;
			case -2:
			case -1:
			case 1:
				QihooSdk.accessTokenValid = true;
				QihooSdk.qtValid = true;// 只要返回支付结果了，就应该是未失效状态。
				break;
			}
			// Example: code 0 with orderId "A1" gives {"result":"1","orderId":"A1"}.
			String str = String.format("{\"result\":\"%d\",\"orderId\":\"%s\"}", paycallbackCode,owner.orderId);	
			ChannelUtils.onPayRespone(str);
		} catch (JSONException e) {
			bException = true;
			e.printStackTrace();
		}
		if (bException)
			Toast.makeText(AppActivity.getActivity(), "严重错误！！接口返回数据格式错误！！",Toast.LENGTH_SHORT).show();
	}
	
	PayResultCallback(QihooSdk sdk)
    {
        owner = sdk;
    }
}
