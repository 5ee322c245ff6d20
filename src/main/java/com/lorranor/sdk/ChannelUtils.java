/*
 * Static callbacks through which the channel reports init, login, pay and logout. Each one logs
 * under TAG, and only the login callback does more, handing the session to the chat SDK.
 * appActivity is the shared link back to the running activity.
 */
package com.lorranor.sdk;

import android.util.Log;

import com.lorranor.luan2.AppActivity;
import com.taldelor.qihoo.SdkController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the channel's results to the game. The game engine is a stand-in here, so each response is
 * logged under the tag ChannelUtils, where a run reads it.
 */
public final class ChannelUtils {
    private static final String TAG = "ChannelUtils";

    /** The running AppActivity; it sets itself here when it is created. */
    public static AppActivity appActivity;

    public static void onInitedRespone() {
        Log.i(TAG, "onInitedRespone");
    }

    public static void onLoginRespone(String userId, String userName, String session, String extra) {
        Log.i(TAG, "onLoginRespone " + session);
        // The chat SDK logs in with the 360 access token and opens its panel.
        try {
            // session must be JSON with a "seesion" string. If it is not, a JSONException skips
            // both login and start; when it is, login always runs before start.
            SdkController.getInstance().login(new JSONObject(session).getString("seesion"));
            SdkController.getInstance().start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void onPayRespone(String result) {
        Log.i(TAG, "onPayRespone " + result);
    }

    public static void onLogoutRespone() {
        Log.i(TAG, "onLogoutRespone");
    }
}
