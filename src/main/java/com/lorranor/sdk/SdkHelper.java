/*
 * Static glue between the game and the channel; the hooks go through AppActivity's static
 * accessors, so they need AppActivity.onCreate to have run.
 */
package com.lorranor.sdk;

import android.util.Log;

import com.lorranor.luan2.AppActivity;
import com.lorranor.luan2.R;
import com.taldelor.qihoo.SdkController;

/**
 * The game's side of the channel: channel name, product names, game server, enter and exit hooks.
 */
public final class SdkHelper {
    public static String channel = "360";

    /** The game server's base URL (the pay notify URI is under it), from the setting luan2.server. */
    public static String serverUrl = System.getProperty("luan2.server", "");

    public static void setChannel(String name) {
        channel = name;
    }

    /** Product names by iapid, from the list product_names in res. */
    public static String getProductName(int iapid) {
        // iapid indexes the array directly: 0 gives the first name, and a value outside the array
        // throws ArrayIndexOutOfBoundsException.
        return AppActivity.getActivity().getResources().getStringArray(R.array.product_names)[iapid];
    }

    /** The game frame is up: the channel login starts. */
    public static void onEnterGame() {
        // getSdk is null until AppActivity.onCreate has created the QihooSdk.
        AppActivity.getSdk().login();
    }

    public static void onExit() {
        Log.i("SdkHelper", "onExit");
        SdkController.getInstance().destroy();
    }
}
