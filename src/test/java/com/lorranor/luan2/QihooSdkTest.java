/*
 * Exercises QihooSdk through Matrix and the properties qihoo.token, qihoo.user and qihoo.minor,
 * which the SDK side answers from. Outcomes are read in three places: the last ChannelUtils log
 * (the response the game receives), the latest toast, and QihooSdk's static validity flags.
 * login() sets or clears the properties, wipes logs and toasts, calls SdkHelper.onEnterGame and
 * pumps the main looper, so each login is judged on its own. tearDown clears the properties so no
 * login value leaks into the next test.
 */
package com.lorranor.luan2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.lorranor.sdk.SdkHelper;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.List;

/** The 360 channel's jobs (init, login, pay, quit, logout), through QihooSdk and the 360 SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QihooSdkTest {
    /**
     * Role data carrying the fields pay reads. payErrorCodes shows that role data without iapid
     * makes the pay fail.
     */
    static final String ROLE = "{\"roleName\":\"r\",\"roleLevel\":\"1\",\"diamond\":\"0\",\"iapid\":\"1\"}";
    AppActivity app;
    QihooSdk sdk;

    @Before
    public void setUp() {
        // setup() on the activity already runs the SDK's init, and getSdk returns the instance it
        // made.
        app = Robolectric.buildActivity(AppActivity.class).setup().get();
        sdk = AppActivity.getSdk();
    }

    @After
    public void tearDown() {
        System.clearProperty("qihoo.token");
        System.clearProperty("qihoo.user");
        System.clearProperty("qihoo.minor");
    }

    static String lastResponse() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ChannelUtils");
        // Only the newest message counts. It returns null when nothing was logged since the last
        // clear, which tests use to assert that no response was sent.
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    static void login(String token, String user, String minor) {
        for (String[] p : new String[][] {{"qihoo.token", token}, {"qihoo.user", user}, {"qihoo.minor", minor}}) {
            // A null value clears the property. A missing token counts as a cancelled login, and a
            // missing minor means no anti-addiction status.
            if (p[1] == null) {
                System.clearProperty(p[0]);
            } else {
                System.setProperty(p[0], p[1]);
            }
        }
        // Clearing logs and toasts first means the assertions after this call see only this
        // login's output.
        ShadowLog.clear();
        ShadowToast.reset();
        SdkHelper.onEnterGame();
        StartApp.pump();
    }

    /** The activity's init answers the game once; a second init does nothing. */
    @Test
    public void initRespondsOnce() {
        // setUp's activity already ran init once, so this second call adds no log and exactly one
        // ChannelUtils entry remains.
        sdk.init();
        assertEquals(1, ShadowLog.getLogsForTag("ChannelUtils").size());
        assertEquals("onInitedRespone", lastResponse());
    }

    /** Login: token, user info, anti-addiction query (status 0 through the real-name step). */
    @Test
    public void loginRespondsWithSessionAndMinor() {
        login("T1", "42", "0");
        // The response JSON uses the keys seesion and minor, spelled this way; minor echoes the
        // qihoo.minor value and seesion the token.
        assertEquals("onLoginRespone {\"seesion\":\"T1\",\"minor\":\"0\"}", lastResponse());
        assertEquals("42", sdk.qihooUserId);
        login("T2", "42", "1");
        assertEquals("onLoginRespone {\"seesion\":\"T2\",\"minor\":\"1\"}", lastResponse());
    }

    /** Cancelled login answers nothing; an empty token and an anti-addiction error show a toast. */
    @Test
    public void loginFailures() {
        // A null token is the cancelled case: no response and no toast, unlike the empty token
        // below.
        login(null, "42", "2");
        assertNull(lastResponse());
        assertNull(ShadowToast.getTextOfLatestToast());
        login("", "42", "2");
        assertEquals("get access_token failed!", ShadowToast.getTextOfLatestToast());
        // A valid token with no minor status toasts and still sends no login response.
        login("T1", "42", null);
        assertEquals("no anti-addiction status", ShadowToast.getTextOfLatestToast());
        assertNull(lastResponse());
    }

    /** The pay screen gets the amount in whole fen; its result goes to the game. */
    @Test
    public void payRespondsWithResultAndOrderId() throws Exception {
        Matrix.setPayResult(0);
        // Matrix pay result 0 is reported to the game as result "1" with the same order id.
        sdk.pay("19.99", "o1", "u1", "name", ROLE);
        StartApp.pump();
        assertEquals("onPayRespone {\"result\":\"1\",\"orderId\":\"o1\"}", lastResponse());
        // buildPayIntent is private, so it is reached by reflection to check the amount conversion
        // without opening a pay screen.
        Method build = QihooSdk.class.getDeclaredMethod("buildPayIntent",
                String.class, String.class, String.class, String.class, String.class);
        build.setAccessible(true);
        // Pairs of input amount and expected fen. 19.99 gives 1999 and 1.13 gives 113, with no
        // floating-point drift. 1.999 gives 199, so the extra digit is dropped, not rounded up.
        // 6.5 gives 650.
        String[][] amounts = {{"19.99", "1999"}, {"1.13", "113"}, {"1.999", "199"}, {"6.5", "650"}};
        for (String[] a : amounts) {
            Intent intent = (Intent) build.invoke(sdk, a[0], "o1", "u1", "name", ROLE);
            assertEquals(a[1], intent.getStringExtra("amount"));
            // The product name extra is the same for every amount.
            assertEquals("60元宝", intent.getStringExtra("product_name"));
        }
    }

    /** 4010201 and 4009911 toast and mark the session; a plain failure marks it valid again; role
     *  data that can't be read fails the pay. */
    @Test
    public void payErrorCodes() {
        // Code 4010201 toasts, clears accessTokenValid and still reports result -1 to the game.
        Matrix.setPayResult(4010201);
        sdk.pay("6", "o1", "u1", "name", ROLE);
        StartApp.pump();
        assertEquals("AccessToken已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(QihooSdk.accessTokenValid);
        assertEquals("onPayRespone {\"result\":\"-1\",\"orderId\":\"o1\"}", lastResponse());
        Matrix.setPayResult(4009911);
        sdk.pay("6", "o2", "u1", "name", ROLE);
        StartApp.pump();
        assertEquals("QT已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(QihooSdk.qtValid);
        // This third pay sets no new result code. Afterwards both flags are true again and the
        // game is still told -1.
        sdk.pay("6", "o3", "u1", "name", ROLE);
        StartApp.pump();
        assertTrue(QihooSdk.accessTokenValid && QihooSdk.qtValid);
        assertEquals("onPayRespone {\"result\":\"-1\",\"orderId\":\"o3\"}", lastResponse());
        // role data without iapid: the game is told the pay failed
        sdk.pay("6", "o4", "u1", "name", "{\"roleName\":\"r\"}");
        // Asserted without pumping, so the failure response is logged during pay() itself.
        assertEquals("onPayRespone {\"result\":\"-1\",\"orderId\":\"o4\"}", lastResponse());
    }

    /** The 360 quit dialog: which 0 stays, another button ends the app. */
    @Test
    public void quitDialog() {
        // Choice 0 leaves the activity running. Choice 1 finishes it and kills the process, which
        // ShadowProcess records.
        Matrix.setQuitChoice(0);
        sdk.showUserCenter();
        StartApp.pump();
        assertFalse(app.isFinishing());
        Matrix.setQuitChoice(1);
        sdk.showUserCenter();
        StartApp.pump();
        assertTrue(app.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    /** Quit before init: the app's own exit dialog, whose exit button ends the process. */
    @Test
    public void quitBeforeInitShowsOwnExitDialog() {
        // A new LuanQihooSdk has not been initialised, so showUserCenter shows the app's own
        // AlertDialog instead of the Matrix quit screen.
        new LuanQihooSdk().showUserCenter();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // Nothing is killed before the click; the positive button dismisses the dialog and ends
        // the process.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.pump();
        assertFalse(dialog.isShowing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    /** Logout answers the game; after destroy the SDK answers no login. */
    @Test
    public void logoutAndDestroy() {
        // onLogout is static and answers the game without any login in this test.
        QihooSdk.onLogout();
        assertEquals("onLogoutRespone", lastResponse());
        // destroy is static, so the login below, through the same static path, logs no response.
        QihooSdk.destroy();
        login("T1", "42", "2");
        assertNull(lastResponse());
    }
}
