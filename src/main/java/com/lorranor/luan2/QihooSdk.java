/*
 * Wraps the Matrix game center SDK for this channel. Each operation fills an Intent for
 * ContainerActivity with a function code and options, then hands it to Matrix with one of the
 * stored callbacks. init must run first, because it alone initializes Matrix and creates those
 * callbacks. The login callback stores accessToken and then calls requestUserInfo, and pay later
 * copies accessToken and qihooUserId into the payment bundle. Some results go back to the game
 * through ChannelUtils, and many of the static lifecycle hooks are empty.
 */
package com.lorranor.luan2;

import android.content.Intent;
import android.os.Bundle;

import com.lorranor.sdk.ChannelUtils;
import com.lorranor.sdk.SdkHelper;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.demosp.utils.QihooUserInfoTask;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class QihooSdk {

    /**
     * Static, so shared by every instance. requestUserInfo sets both back to true before each
     * user-info request.
     */
    protected static boolean accessTokenValid = true;
    protected static boolean qtValid = true;
    /**
     * Guards init so that a second call does nothing. showUserCenter also checks this flag.
     */
    private boolean initialized;
    private IDispatcherCallback loginCallback;
    private IDispatcherCallback accountCallback;
    private IDispatcherCallback exitCallback;
    private IDispatcherCallback payCallback;
    IDispatcherCallback queryStatusCallback;
    private IDispatcherCallback userStatusCallback;
    /**
     * Holds the order id of the latest pay call, and is "0" until pay is first called.
     */
    String orderId;
    /**
     * When true, buildPayIntent sends a flat 100 as the amount instead of the converted price.
     */
    private boolean fixedAmount;
    private String tempText;
    String qihooUserId;
    String accessToken;

    /**
     * Every field starts non-null, so empty strings rather than null stand for no token or user
     * id. Each new instance also passes the current SdkHelper.channel to SdkHelper.setChannel.
     */
    public QihooSdk() {
        super();
        this.initialized = false;
        this.orderId = "0";
        this.fixedAmount = false;
        this.tempText = "";
        this.qihooUserId = "";
        this.accessToken = "";
        SdkHelper.setChannel(SdkHelper.channel);
    }

    static Intent buildTokenIntent(final String token, final String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("access_token", token);
        bundle.putString("qihoo_user_id", userId);
        bundle.putInt("function_code", 2052);
        Intent intent = new Intent(AppActivity.getActivity(), ContainerActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Initialize SDK parameters
     */
    public final void init() {
        // The callbacks are built here and nowhere else, so calling login, pay or checkUserStatus
        // before init hands Matrix a null callback. ChannelUtils is told of init before the flag
        // is set.
        if (!this.initialized) {
            this.loginCallback = new LoginCallback(this);
            this.payCallback = new PayResultCallback(this);
            this.exitCallback = new ExitCallback(this);
            this.accountCallback = new NoopCallback(this);
            this.queryStatusCallback = new QueryStatusCallback(this);
            this.userStatusCallback = new LoginMinorCallback(this);
            Matrix.init(AppActivity.getActivity());
            ChannelUtils.onInitedRespone();
            this.initialized = true;
        }
    }

    /**
     * Uses Matrix.execute rather than invokeActivity, and the result arrives in LoginCallback.
     */
    public final void login() {
        Intent intent = new Intent(AppActivity.getActivity(), ContainerActivity.class);
        intent.putExtra("function_code", 257);
        intent.putExtra("screen_orientation", true);
        intent.putExtra("login_show_close_icon", false);
        intent.putExtra("support_offline", false);
        intent.putExtra("show_autologin_switch", true); // Default show switch
        intent.putExtra("hide_wellcom", false);
        Matrix.execute(AppActivity.getActivity(), intent, this.loginCallback);
    }

    /**
     * Before init, only the app's own exit dialog is shown.
     */
    public final void showUserCenter() {
        if (this.initialized) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("screen_orientation", true);
            bundle.putInt("function_code", 2050);
            bundle.putString("ui_background_pictrue", "");
            Intent intent = new Intent(AppActivity.getActivity(), ContainerActivity.class);
            intent.putExtras(bundle);
            Matrix.invokeActivity(AppActivity.getActivity(), intent,
                    this.exitCallback);
        } else {
            ChannelUtils.appActivity.showExitDialog();
        }
    }

    protected final void checkUserStatus(final String userId) {
        // An empty user id does nothing.
        if (!"".equals(userId)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("screen_orientation", true);
            bundle.putString("qihoo_user_id", userId);
            bundle.putString("ui_background_pictrue", "");
            bundle.putInt("function_code", 260);
            Intent intent = new Intent(AppActivity.getActivity(), ContainerActivity.class);
            intent.putExtras(bundle);
            Matrix.invokeActivity(AppActivity.getActivity(), intent,
                    this.userStatusCallback);
        }
    }

    public final void queryMinorStatus(final String token, final String userId) {
        // Both arguments must be non-empty, and the work then runs on the UI thread through
        // MinorStatusQueryRunnable.
        if (!"".equals(token) && !"".equals(userId)) {
            AppActivity.getActivity().runOnUiThread(
                    new MinorStatusQueryRunnable(this, token, userId));
        }
    }

    public final void pay(final String amount, final String orderId, final String userId, final String appUsername,
            final String appRole) {
        // Stored first, so the field holds this order even when no pay intent can be built.
        this.orderId = orderId;
        Intent intent = this.buildPayIntent(amount, orderId, userId, appUsername, appRole);
        // The game is told of the failure with result -1. For example, order "A1" gives
        // {"result":"-1","orderId":"A1"}.
        if (intent == null) {
            ChannelUtils.onPayRespone(String.format("{\"result\":\"%d\",\"orderId\":\"%s\"}", -1, orderId));
            return;
        }
        intent.putExtra("function_code", 1025);
        Matrix.invokeActivity(AppActivity.getActivity(), intent, this.payCallback);
    }

    /**
     * amount must parse as a BigDecimal and iapid as an int. Otherwise the NumberFormatException
     * is not caught here and propagates out of pay.
     */
    private Intent buildPayIntent(final String amount, final String orderId, final String userId, final String appUsername,
            final String appRole) {
        String roleName = "";
        String iapid = "";
        // Invalid appRole JSON, or one without these keys, is logged and gives no pay intent.
        try {
            JSONObject roleInfo = new JSONObject(appRole);
            roleName = roleInfo.getString("roleName");
            // These values are discarded, but a missing roleLevel or diamond key still throws and
            // so also yields null.
            roleInfo.getString("roleLevel");
            roleInfo.getString("diamond");
            iapid = roleInfo.getString("iapid");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("screen_orientation", true);
        bundle.putString("ui_background_pictrue", "");
        bundle.putString("access_token", this.accessToken);
        bundle.putString("qihoo_user_id", this.qihooUserId);
        // Converts to hundredths exactly, then truncates: "6.5" becomes 650, "19.99" 1999, and "1.999" 199.
        int amountInCents = new BigDecimal(amount).movePointRight(2).intValue();
        bundle.putString("amount", String.valueOf(
                this.fixedAmount ? 100 : amountInCents));
        bundle.putString("rate", "10");
        bundle.putString("product_name",
                SdkHelper.getProductName(Integer.parseInt(iapid)));
        // The product id carries the amount text as given, so "6.5" gives luan2_360_6.5 rather
        // than the cent value.
        bundle.putString("product_id", "luan2_360_" + amount);
        bundle.putString("notify_uri",
                SdkHelper.serverUrl + "360/more2game.php");
        // app name string resource
        bundle.putString("app_name",
                AppActivity.getActivity()
                        .getResources().getString(R.string.app_name));

        bundle.putString("app_user_name", roleName);
        // app_user_id is the game's own user id from the argument, while qihoo_user_id above comes
        // from the stored field.
        bundle.putString("app_user_id", userId);

        bundle.putString("app_order_id", orderId);
        bundle.putString("app_ext_1", appUsername);

        return new Intent(AppActivity.getActivity(), ContainerActivity.class)
                .putExtras(bundle);
    }

    // Channel hooks that need no work for this channel
    public static void onEnterArea() {
    }

    public static void onCreateRole() {
    }

    public static void onLevelUp() {
    }

    public static void onSwitchAccount() {
    }

    public static void onNewGuideFinished() {
        System.out.println("finishNewGuid");
    }

    public static void onStart() {
    }

    public static void onRestart() {
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void onStop() {
    }

    public static void onBackPressed() {
    }

    public static void onShowToolbar() {
    }

    public static void onHideToolbar() {
    }

    /**
     * Releases Matrix for the current activity. It is the only lifecycle hook here that calls into
     * the SDK.
     */
    public static void destroy() {
        Matrix.destroy(AppActivity.getActivity());
    }

    public static void onExit() {
    }

    public static void onLoginCancel() {
    }

    public static void onSubmitData() {
    }

    public static void onLogout() {
        ChannelUtils.onLogoutRespone();
    }

    /**
     * Takes the instance as an argument, so callbacks holding a QihooSdk can call it. The request
     * uses that instance's accessToken and the app key Matrix reads from the activity, and
     * UserInfoListener receives both the sdk and the task.
     */
    static void requestUserInfo(final QihooSdk sdk) {
        accessTokenValid = true;
        qtValid = true;
        QihooUserInfoTask task = QihooUserInfoTask.newInstance();
        task.doRequest(AppActivity.getActivity(), sdk.accessToken,
                Matrix.getAppKey(AppActivity.getActivity()),
                new UserInfoListener(sdk, task));
    }

    /**
     * Reads data.access_token. Any parse failure or missing key is logged and gives null, which
     * LoginCallback's isEmpty check treats like an empty token.
     */
    static String parseAccessToken(final String json) {
        String token;
        try {
            token = new JSONObject(json).getJSONObject("data").getString("access_token");
        } catch (Exception exception) {
            exception.printStackTrace();
            token = null;
        }

        return token;
    }

    /**
     * A response counts as failed when errno is -1 or absent, so {"errno":0} is not failed and {}
     * is. Text that is not JSON at all counts as not failed.
     */
    static boolean isFailed(final String json) {
        try {
            return -1 == new JSONObject(json).optInt("errno", -1);
        } catch (Exception e) {
            return false;
        }
    }

}
