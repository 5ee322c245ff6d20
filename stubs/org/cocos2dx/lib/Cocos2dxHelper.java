package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the game engine's helper (the engine is not rebuilt here): no sound plays, so the
 * sound calls only log; terminateProcess ends the process as the engine does.
 */
public final class Cocos2dxHelper {
    private static final String TAG = "Cocos2dxHelper";

    /**
     * Only logs here, as does stopBackgroundMusic; the engine's helper stops the playing sound.
     */
    public static void stopAllEffects() {
        Log.i(TAG, "stopAllEffects");
    }

    public static void stopBackgroundMusic() {
        Log.i(TAG, "stopBackgroundMusic");
    }

    public static void terminateProcess() {
        Log.i(TAG, "terminateProcess");
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
