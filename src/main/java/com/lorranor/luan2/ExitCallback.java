/*
 * Handles the result of the SDK exit dialog, parsed as JSON. A missing "which", -1, or any value
 * other than 0 stops game audio, notifies SdkHelper, finishes the main activity and kills the
 * process. The value 0 leaves the game running, and malformed JSON is only logged.
 */
package com.lorranor.luan2;

import com.lorranor.sdk.SdkHelper;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

final class ExitCallback implements IDispatcherCallback {
	final QihooSdk owner;
	@Override
	public void onFinished(String data) {
		try {
			JSONObject jsonRes = new JSONObject(data);
			// optInt falls back to -1, so a response without "which" exits.
			int which = jsonRes.optInt("which", -1);
			switch (which) {
			case -1: // 直接退出游戏

				Cocos2dxHelper.stopAllEffects();
				Cocos2dxHelper.stopBackgroundMusic();
				SdkHelper.onExit();
				// launch exit
				AppActivity.getActivity().finish();
			    // Killing its own process after finish ends the app fully, not just the activity.
			    android.os.Process.killProcess(android.os.Process.myPid());
				break;
			case 0: // 取消退出
				break;
			default: // 其它按钮

				Cocos2dxHelper.stopAllEffects();
				Cocos2dxHelper.stopBackgroundMusic();
				SdkHelper.onExit();
				// launch exit
				AppActivity.getActivity().finish();
			    android.os.Process.killProcess(android.os.Process.myPid());
				break;
			} // switch
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	ExitCallback(QihooSdk sdk)
    {
        owner = sdk;
    }
}
