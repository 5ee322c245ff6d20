/*
 * Tears down the loading screen and hands the activity over to the game. Each loading view is
 * stopped and detached, the entered flag is set, the channel hooks are told, and the game frame is
 * set up.
 */
package com.lorranor.luan2;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorranor.sdk.SdkHelper;

final class EnterGameRunnable implements Runnable {

    final AppActivity activity;

    EnterGameRunnable(AppActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Each non-null loading view must still have a parent, because getParent() is cast and
        // used straight away. Setting the field to null afterwards makes a second run skip that
        // view.
        if (activity.loadingBg != null) {
            activity.loadingBg.clearAnimation();
            ((ViewGroup) activity.loadingBg.getParent())
                    .removeView(activity.loadingBg);
            activity.loadingBg = null;
        }
        if (activity.loadingIcon != null) {
            activity.loadingIcon.clearAnimation();
            ((ViewGroup) activity.loadingIcon.getParent())
                    .removeView(activity.loadingIcon);
            activity.loadingIcon = null;
        }
        if (activity.loadingTxt != null) {
            ((ViewGroup) activity.loadingTxt.getParent())
                    .removeView(activity.loadingTxt);
        }
        if (activity.loadingDefault != null) {
            ((ViewGroup) activity.loadingDefault.getParent())
                    .removeView(activity.loadingDefault);
            activity.loadingDefault = null;
        }
        activity.hasEnterGame = true;
        QihooSdk.onLoginCancel();
        SdkHelper.onEnterGame();
        FrameLayout cocos = activity
                .findViewById(Res.gameFrame);
        activity.initFrame(cocos);
        System.out.println("entergame");
    }
}
