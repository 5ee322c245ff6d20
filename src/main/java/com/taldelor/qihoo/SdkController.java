/*
 * Process-wide controller that wires the chat session and floating UI to the host activity. init
 * must come first: until it runs, most actions are ignored, and its first call builds the caches,
 * database, TaldelorApi and two handlers. login then replaces the ChatManager, and start shows a
 * PlayerPopup for it over the current activity. stop hides the UI but keeps the session, while
 * destroy drops both. Work goes to a single-thread executor, a background HandlerThread or the UI
 * thread.
 */
package com.taldelor.qihoo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.ViewGroup;

import com.taldelor.api360.TaldelorApi;
import com.taldelor.api360.imageloader.FileCache;
import com.taldelor.api360.imageloader.Logger;
import com.taldelor.qihoo.chat.AmrRecorder;
import com.taldelor.qihoo.chat.ChatManager;
import com.taldelor.qihoo.db.DatabaseManager;
import com.taldelor.qihoo.layout.FloatPanel;
import com.taldelor.qihoo.recorder.DanmuWindow;
import com.taldelor.qihoo.recorder.MicBubble;
import com.taldelor.qihoo.recorder.PlayerPopup;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SdkController {

    private static SdkController instance = new SdkController();
    private DanmuWindow danmuWindow;
    private PlayerPopup dialog;
    private MicBubble bubble;
    private Context appContext;
    /**
     * Set by init and never reset, not even by destroy, so init's one-time setup runs once per
     * process.
     */
    private boolean initialized = false;

    /**
     * Runs runOnWorker tasks one at a time, in the order submitted.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private Handler loopHandler;
    private Handler mainHandler;
    private ChatManager chatManager;

    /**
     * getAppKey reads the copy in params, not this field; init fills both with the same value.
     */
    private String appKey = "";

    /**
     * Holds "app_key" and "accessToken". Their getters return null until init and login store
     * them.
     */
    private Bundle params = new Bundle();
    /**
     * Replaced on every init call, even after the first, so start anchors the popup to the most
     * recently passed activity.
     */
    private Activity activity;

    private SdkController() {
    }

    public static SdkController getInstance() {
        return instance;
    }

    /**
     * Tears down the dialog, bubble, window and session and nulls all four. stop differs by keeping
     * the session object.
     */
    private void releaseResources() {
        if (initialized) {
            AmrRecorder.stopRecording();
            if (dialog != null) {
                // Only this path resets FloatPanel.selectedTab; stop and start leave it unchanged.
                FloatPanel.selectedTab = 0;
                dialog.markDismissed();
                dialog = null;
            }
            if (bubble != null) {
                bubble.dismissDelayed();
                bubble = null;
            }
            if (danmuWindow != null) {
                danmuWindow.dismissDelayed();
                danmuWindow = null;
            }
            if (chatManager != null) {
                // Passes true and then drops the session, whereas stop passes false and keeps it.
                chatManager.reset(true);
                chatManager = null;
            }
        }
    }

    public final void init(Activity activity) {
        this.activity = activity;
        Logger.log("===", "init activty" + activity);
        if (!initialized) {
            // The key from Matrix is stored under "app_key" for getAppKey and under
            // "taldelor.app.appkey" in the bundle given to TaldelorApi.
            appKey = Matrix.getAppKey(activity);
            // Caches, the database and TaldelorApi receive the application context, not the activity.
            appContext = activity.getApplicationContext();

            FileCache.init(appContext);
            DatabaseManager.getInstance().init(appContext);
            Logger.init();

            params.putString("app_key", appKey);

            Bundle bundle = new Bundle();
            bundle.putString("taldelor.app.appkey", appKey);
            TaldelorApi.getInstance().init(appContext, bundle);

            // loopHandler posts to this background thread, not the UI thread; mainHandler below
            // targets the UI looper.
            HandlerThread mainLoop = new HandlerThread("main-loop");
            mainLoop.start();

            loopHandler = new Handler(mainLoop.getLooper());
            mainHandler = new Handler(Looper.getMainLooper());
        }
        // Reached only after setup finishes, so an exception inside it leaves initialized false
        // and a later init repeats the setup.
        initialized = true;
    }

    public final void setDanmuWindow(DanmuWindow danmuWindow) {
        this.danmuWindow = danmuWindow;
    }

    public final void setBubble(MicBubble bubble) {
        this.bubble = bubble;
    }

    public final void showMessage(CharSequence message) {
        if (danmuWindow != null) {
            danmuWindow.addDanmu(message);
        }
    }

    /**
     * Dropped silently before init. Calls the session's requestConnect first, if one exists.
     */
    public final void runOnWorker(Runnable runnable) {
        if (initialized) {
            if (chatManager != null) {
                chatManager.requestConnect();
            }
            if (executor != null) {
                executor.execute(runnable);
            }
        }
    }

    /**
     * Order matters: the token is saved, the old session and its UI are torn down, then a new
     * ChatManager is created and started. start shows no popup until this has run.
     */
    public final void login(String accessToken) {
        if (initialized) {
            params.putString("accessToken", accessToken);
            releaseResources();
            chatManager = ChatManager.create(getAppKey(), accessToken);
            chatManager.startInit();
            Logger.log("Taldelor===", "init taldelor for QihooAccssToken " + accessToken);
        }
    }

    public final Context getContext() {
        return appContext;
    }

    /**
     * Unlike runOnWorker and postToMain, this does not call the session's requestConnect.
     */
    public final void postToLoop(Runnable runnable) {
        if (initialized && loopHandler != null) {
            loopHandler.post(runnable);
        }
    }

    /**
     * Calls dismiss rather than markDismissed, and leaves the bubble, window and session in place.
     */
    public final void dismiss() {
        if (initialized) {
            AmrRecorder.stopRecording();
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }

    public final void postToMain(Runnable runnable) {
        if (initialized) {
            if (chatManager != null) {
                chatManager.requestConnect();
            }
            // mainHandler is non-null here because initialized becomes true only after init has
            // created it.
            mainHandler.post(runnable);
        }
    }

    /**
     * Mirrors releaseResources, except the ChatManager is reset with false and kept, so a later
     * start can show the popup again without a new login.
     */
    public final void stop() {
        if (initialized) {
            AmrRecorder.stopRecording();
            if (dialog != null) {
                dialog.markDismissed();
                dialog = null;
            }
            if (bubble != null) {
                bubble.dismissDelayed();
                bubble = null;
            }
            if (danmuWindow != null) {
                danmuWindow.dismissDelayed();
                danmuWindow = null;
            }
            if (chatManager != null) {
                chatManager.reset(false);
            }
        }
    }

    /**
     * After this the session is gone, so start shows no popup until login runs again.
     */
    public final void destroy() {
        if (initialized) {
            releaseResources();
        }
    }

    /**
     * Clears any leftover dialog, bubble and window. Then, if a session exists, shows a new
     * PlayerPopup over the current activity and logs the session in.
     */
    public final void start() {
        if (!initialized) {
            Logger.log("===", "not init");
        } else {
            Logger.log("===", "start" + activity);
            if (dialog != null) {
                dialog.markDismissed();
                dialog = null;
            }
            if (bubble != null) {
                bubble.dismissDelayed();
                bubble = null;
            }
            if (danmuWindow != null) {
                danmuWindow.dismissDelayed();
                danmuWindow = null;
            }
            if (chatManager != null) {
                // Needs a non-null activity from init with its content view attached; the popup is
                // anchored to that view's root.
                final ViewGroup content = activity.findViewById(android.R.id.content);
                dialog = new PlayerPopup(activity, content.getRootView(), chatManager);
                dialog.showAt();

                // Login and connect are requested only after the popup is showing.
                chatManager.login();
                chatManager.requestConnect();
            }
        }
    }

    public final String getAppKey() {
        return params.getString("app_key");
    }

    public final String getAccessToken() {
        return params.getString("accessToken");
    }

    public final PlayerPopup getDialog() {
        return dialog;
    }

    public final boolean hasDanmuWindow() {
        return danmuWindow != null;
    }

}
