package com.qihoo.gamecenter.sdk.matrix;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import org.json.JSONObject;

/**
 * Stand-in for the 360 game SDK (sign-in and billing are not rebuilt here). No screen opens: each
 * call answers its callback on the UI thread, in the JSON shape that the callback parses, from what
 * a run or a test gives, after init and until destroy:
 * 257 login: the access token in the system property qihoo.token; without it, cancelled.
 * 2052 anti-addiction query: the status in qihoo.minor (0 no real name, 1 minor, 2 adult); without
 * it, an error. 260 real-name registration: done.
 * 1025 pay: unpaid, unless a test's own setPayResult call sets the next result.
 * 2050 quit dialog: the button that the caller's setQuitChoice names for the next dialog; without
 * it the dialog stays open and answers nothing.
 */
public final class Matrix {
    private static Context context;
    private static int payResult = -1;
    private static Integer quitChoice;

    public static void init(Context c) {
        context = c.getApplicationContext();
    }

    public static void destroy(Context c) {
        context = null;
    }

    /** The app key in the manifest's meta-data QIHOO_APP_KEY. */
    public static String getAppKey(Context c) {
        try {
            return c.getPackageManager().getApplicationInfo(c.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("QIHOO_APP_KEY");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void setPayResult(int errorCode) {
        payResult = errorCode;
    }

    public static void setQuitChoice(int which) {
        quitChoice = which;
    }

    public static void execute(Context c, Intent intent, IDispatcherCallback callback) {
        invokeActivity(c, intent, callback);
    }

    public static void invokeActivity(Context c, Intent intent, final IDispatcherCallback callback) {
        final String answer = context == null ? null : answer(intent);
        if (answer != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onFinished(answer);
                }
            });
        }
    }

    private static String answer(Intent intent) {
        switch (intent.getIntExtra("function_code", 0)) {
        case 257:
            String token = System.getProperty("qihoo.token");
            return token == null ? "{\"errno\":-1}"
                    : "{\"errno\":0,\"data\":{\"access_token\":" + JSONObject.quote(token) + "}}";
        case 2052:
            String status = System.getProperty("qihoo.minor");
            return status == null ? "{\"error_code\":1,\"error_msg\":\"no anti-addiction status\"}"
                    : "{\"error_code\":0,\"content\":{\"ret\":[{\"status\":" + Integer.parseInt(status) + "}]}}";
        case 260:
            return "{\"error_code\":0}";
        case 1025:
            int code = payResult;
            payResult = -1;
            return "{\"error_code\":" + code + ",\"error_msg\":\"" + (code == 0 ? "paid" : "unpaid") + "\"}";
        case 2050:
            Integer which = quitChoice;
            quitChoice = null;
            return which == null ? null : "{\"which\":" + which + ",\"label\":\"" + (which == 0 ? "cancel" : "exit") + "\"}";
        default:
            return null;
        }
    }
}
