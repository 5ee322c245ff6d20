/*
 * Runs the launch sequence: onCreate shows the loading layout, starts both SDKs and builds a
 * LogoLayer whose timer plays the logo clip and then calls startCheck. The update check reports
 * back through onNewVersion, which posts UpdateOrOpenRunnable, or through onCheckDone, which
 * enters the game. Static fields hold the running activity, the QihooSdk and the pending download
 * URL, so the static helpers only work after onCreate has run.
 */
package com.lorranor.luan2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorranor.sdk.ChannelUtils;
import com.taldelor.qihoo.SdkController;

import td.utils.CheckThread;
import td.utils.TaskManager;

/**
 * The launcher: the loading screen, the logo, the update check, then the game frame. It keeps the
 * one QihooSdk, which the game side reaches through getSdk().
 */
public class AppActivity extends Activity {
    private static AppActivity activity;
    private static QihooSdk sdk;
    private static String downloadUrl;
    private static boolean download;
    View loadingDefault;
    View loadingBg;
    View loadingIcon;
    TextView loadingTxt;
    CheckThread checkThread;
    boolean hasEnterGame;
    int progress;
    LogoLayer logoLayer;

    public static AppActivity getActivity() {
        return activity;
    }

    public static QihooSdk getSdk() {
        return sdk;
    }

    public static String getDownloadUrl() {
        return downloadUrl;
    }

    /** Tracks that an update download runs. */
    public static void setDownload(boolean downloading) {
        download = downloading;
    }

    /**
     * Needs onCreate to have run: activity is dereferenced here, so an earlier call throws
     * NullPointerException.
     */
    public static void openURL(String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Downloads the new version from url and installs it (DownloadActivity). */
    public static void update(String url) {
        // The URL is stored before DownloadActivity is started, so getDownloadUrl already returns
        // it when that activity comes up.
        downloadUrl = url;
        activity.startActivity(new Intent(activity, DownloadActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both static references are set before anything else, because StartLogoRunnable and
        // StartCheckTimerTask reach this activity through ChannelUtils.appActivity.
        activity = this;
        ChannelUtils.appActivity = this;
        setContentView(R.layout.loading);
        loadingDefault = findViewById(R.id.loading_default);
        loadingBg = findViewById(R.id.loading_bg);
        loadingIcon = findViewById(R.id.loading_icon);
        loadingTxt = findViewById(R.id.loading_txt);
        TaskManager.getInstance().setTask(new CheckProgressRunnable(this));
        SdkController.getInstance().init(this);
        sdk = new LuanQihooSdk();
        sdk.init();
        // Built last: its constructor schedules the logo on a timer one second later, so every
        // view and the SDK exist before the chain of logo, check and game begins.
        logoLayer = new LogoLayer(this);
    }

    /** The game frame, now uncovered, is shown. */
    void initFrame(FrameLayout frame) {
        frame.setVisibility(View.VISIBLE);
    }

    /** The app's own exit dialog, for when the SDK's is not there yet. */
    void showExitDialog() {
        new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", new ExitClickListener(this))
                .setNegativeButton("取消", null).show();
    }

    /** Called from the logo's timer thread: the check starts on the UI thread. */
    void startCheck() {
        // runOnUiThread runs StartCheckRunnable at once when already on the UI thread and posts it
        // otherwise.
        runOnUiThread(new StartCheckRunnable(this));
    }

    /** CheckThread found a newer version. */
    public void onNewVersion(boolean autoUpdate, String url) {
        runOnUiThread(new UpdateOrOpenRunnable(this, autoUpdate, url));
    }

    /** CheckThread is done with no newer version: loading is complete and the game is entered. */
    public void onCheckDone() {
        progress = 100;
        // Both runnables reach the UI thread in this order, so the completion text is set before
        // EnterGameRunnable runs, and progress is already 100 when either does.
        runOnUiThread(new ProgressTextRunnable(this, Res.loadCompleteText));
        runOnUiThread(new EnterGameRunnable(this));
    }

    @Override
    protected void onDestroy() {
        SdkController.getInstance().destroy();
        super.onDestroy();
    }
}
