/*
 * Runs one long test plus shared helpers. start() is a polling loop that pumps the main looper
 * every 10 ms and prints each change it sees, until a quiet deadline passes. The deadline starts
 * at 60 s and is pulled in when the app reaches a resting point: the game entered, an outside
 * intent opened, or a new chat panel text. The helpers are how AppActivityTest and QihooSdkTest
 * drive the same app. Chat state is one static ChatService per JVM, and a static SdkController
 * that freshChat replaces for each test.
 */
package com.lorranor.luan2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.taldelor.api360.ChatApi;
import com.taldelor.api360.TaldelorApi;
import com.taldelor.api360.message.HostInfo;
import com.taldelor.api360.message.RoomTarget;
import com.taldelor.api360.message.TextMessage;
import com.taldelor.qihoo.SdkController;
import com.taldelor.qihoo.chat.ChatManager;
import com.taldelor.qihoo.db.DatabaseManager;
import com.taldelor.stub.ChatService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import updateserver.UpdateServer;

/**
 * Starts the app in Robolectric, its host here (the README's start command):
 *   mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dname=value ...]
 * It starts the update server stand-in on loopback, announcing version update.version (default 1,
 * this app's own) of the file update.apk (default a 1 MiB file), automatic unless update.auto=false,
 * and points luan2.update at it unless that is given. The 360 stand-in answers from qihoo.token,
 * qihoo.user and qihoo.minor. It then runs AppActivity as a device would: it plays the logo clip
 * to its end, opens the activities that the app starts (binding DownloadService), and prints what
 * the screen shows as it goes and the responses the game receives. The tests drive the app with
 * the same helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * How long, in milliseconds, the loop lets the logo show before firing its completion by hand.
     */
    static final long CLIP_MS = 2000;
    /**
     * Shared for the whole JVM. chatService() creates it on first use, and start() stops it at the
     * end.
     */
    private static ChatService chatService;

    @Test
    public void start() throws Exception {
        // Defaults to target/luan2.apk. If that file is missing, a 1 << 20 byte file is written so
        // the server has something to serve.
        File apk = new File(System.getProperty("update.apk", "target/luan2.apk"));
        if (!apk.exists()) {
            Files.write(apk.toPath(), new byte[1 << 20]);
        }
        // update.version defaults to 1, this app's own version, so no update is offered. The
        // update is automatic unless update.auto is exactly "false".
        HttpServer server = UpdateServer.start(Integer.getInteger("update.version", 1),
                !"false".equals(System.getProperty("update.auto")), apk);
        String check = "http://127.0.0.1:" + server.getAddress().getPort() + "/version";
        // A luan2.update given on the command line wins, so the app can ask elsewhere while the
        // local server still runs.
        if (System.getProperty("luan2.update") == null) {
            System.setProperty("luan2.update", check);
        }
        // chatService() also sets taldelor.server, which must happen before the activity is built.
        print("chat service stand-in at " + "http://127.0.0.1:" + chatService().getPort());
        print("update server stand-in at " + check + ", newest version " + System.getProperty("update.version", "1")
                + "; the app asks " + System.getProperty("luan2.update"));
        AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
        String text = app.loadingTxt.getText().toString();
        print("screen: loading, text \"" + text + "\"");
        DownloadActivity download = null;
        String progress = "";
        int logs = 0;
        long logoStart = 0;
        // Deadline for the loop. After entering the game it becomes now+1500, after an outside
        // intent now+500, and after each new panel text now+3000. A panel change at time t ends
        // the run at t+3000 unless a later event moves it again.
        long quiet = System.currentTimeMillis() + 60000;
        boolean entered = false;
        String panel = "";
        ChatApi guest = null;
        while (System.currentTimeMillis() < quiet) {
            pump();
            if (!entered && app.hasEnterGame) {
                // entered records whether the game frame is actually visible, not just the
                // hasEnterGame flag.
                entered = app.findViewById(Res.gameFrame).getVisibility() == View.VISIBLE;
                print("screen: game frame entered, visible " + entered);
                quiet = System.currentTimeMillis() + 1500;
            }
            List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("ChannelUtils");
            // logs is the index of the next unprinted entry, so each response is printed once even
            // though the whole list is fetched every pass.
            for (; logs < items.size(); logs++) {
                print("game receives: " + items.get(logs).msg);
            }
            // contentEquals compares with the CharSequence directly, and only a change is printed.
            if (!text.contentEquals(app.loadingTxt.getText())) {
                text = app.loadingTxt.getText().toString();
                print("screen: loading text \"" + text + "\"");
            }
            // logoStart 0 means the clip has not been seen yet; its first appearance records the
            // time.
            if (logoStart == 0 && app.logoLayer.video != null) {
                logoStart = System.currentTimeMillis();
                print("screen: logo clip playing (" + app.logoLayer.video.getClass().getSimpleName() + ")");
            } else if (logoStart > 0 && app.logoLayer.video != null && System.currentTimeMillis() - logoStart > CLIP_MS) {
                shadowOf(app.logoLayer.video).getOnCompletionListener().onCompletion(null);
                print("screen: logo ended");
            }
            Intent started = nextStarted();
            // An intent with a component is the app's own DownloadActivity, which is opened with
            // its service. One without a component is a URL or installer intent that is only
            // printed.
            if (started != null && started.getComponent() != null) {
                print("opens " + started.getComponent().getShortClassName());
                download = open(started);
            } else if (started != null) {
                print("opens " + started.getAction() + " " + started.getData()
                        + (started.getType() == null ? "" : " " + started.getType()));
                quiet = System.currentTimeMillis() + 500;
            }
            // progressText may still be null before the activity's views exist.
            if (download != null && download.progressText != null && !progress.contentEquals(download.progressText.getText())) {
                progress = download.progressText.getText().toString();
                print("screen: download " + progress);
            }
            View shown = SdkController.getInstance().getDialog() == null ? null
                    : SdkController.getInstance().getDialog().getContentView();
            if (shown != null) {
                // The dialog content is measured and laid out at 1280x720 by hand, so its views
                // have a size before their texts are collected.
                shown.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
                shown.layout(0, 0, 1280, 720);
                List<String> texts = new ArrayList<>();
                texts(shown, texts);
                // The joined text list is compared as a string, so the panel is printed only when
                // something in it changes.
                if (!panel.equals(texts.toString())) {
                    panel = texts.toString();
                    print("screen: chat panel " + panel);
                    quiet = System.currentTimeMillis() + 3000;
                }
                // The guest greets once, the first time the panel is seen, so a message from
                // another user reaches the open panel.
                if (guest == null) {
                    guest = greet();
                }
            }
            if (download != null && download.isFinishing()) {
                print("screen: download closed");
                download = null;
            }
            // The sleep lets background threads such as the check, download and chat make progress
            // between pumps.
            Thread.sleep(10);
        }
        // Shutdown order: update server, then the guest's logout, then the controller, then the
        // chat service it talks to.
        server.stop(0);
        if (guest != null) {
            guest.logout();
        }
        SdkController.getInstance().destroy();
        chatService.stop();
    }

    /** Another player, made the way the chat SDK makes clients, enters the world room and says hello. */
    static ChatApi greet() throws Exception {
        // chatManager is private, so reflection reads it to find the world room's id.
        Field session = SdkController.class.getDeclaredField("chatManager");
        session.setAccessible(true);
        long world = ((ChatManager) session.get(SdkController.getInstance())).getWorldRoom().id;
        ChatApi guest = TaldelorApi.getInstance().createClient("guest");
        guest.connect();
        guest.enterRoom(new RoomTarget(world));
        // Empty id, the current time in milliseconds, the world room as target and the guest as
        // sender.
        TextMessage hello = new TextMessage("", System.currentTimeMillis(), new RoomTarget(world), new HostInfo("guest", "guest"));
        hello.setText("hello from guest");
        // The UTF-8 JSON payload travels alongside the plain text.
        hello.setData("{\"code\":1,\"nickname\":\"Guest\",\"avatar\":\"\",\"level\":1}".getBytes("UTF-8"));
        guest.sendMessage(hello);
        print("a second player, guest, enters the world room and says \"hello from guest\"");
        return guest;
    }

    /** The texts of the shown views under view, in order. */
    static void texts(View view, List<String> into) {
        // Returning early skips the whole subtree, because children of a hidden view are not shown
        // either.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped, so blank labels add nothing to the printed panel.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** The chat service stand-in on loopback, one for the run, with taldelor.server pointed at it. */
    public static ChatService chatService() throws Exception {
        // Port 0 lets the service take any free port, which getPort reports afterwards.
        if (chatService == null) {
            chatService = new ChatService(0).start();
        }
        // Set on every call, not only the first, so the property points at the shared service
        // whenever a caller needs it.
        System.setProperty("taldelor.server", "http://127.0.0.1:" + chatService.getPort());
        return chatService;
    }

    /**
     * Starts the app for the 360 user whose access token is {@code token} (an adult), with a fresh
     * chat SDK (each test has its own application), plays the logo to its end and waits for the
     * game to be entered and the chat panel that the login opens.
     */
    public static AppActivity startToChat(String token) throws Exception {
        chatService();
        freshChat();
        System.setProperty("qihoo.token", token);
        // The token doubles as the user id. Minor status 2 is the adult case named in the doc
        // comment.
        System.setProperty("qihoo.user", token);
        System.setProperty("qihoo.minor", "2");
        final AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
        waitFor(() -> app.logoLayer.video != null);
        shadowOf(app.logoLayer.video).getOnCompletionListener().onCompletion(null);
        // waitFor returns false after ten seconds, which here becomes an AssertionError naming the
        // missing panel.
        if (!waitFor(() -> SdkController.getInstance().getDialog() != null)) {
            throw new AssertionError("the chat panel did not open");
        }
        return app;
    }

    /** A fresh chat SDK, controller and database, as each test has its own application. */
    public static void freshChat() throws Exception {
        // The private constructor and static instance field are reached by reflection to install a
        // new SdkController. Nulling DatabaseManager's helper drops the previous test's database
        // helper.
        Constructor<SdkController> fresh = SdkController.class.getDeclaredConstructor();
        fresh.setAccessible(true);
        Field instance = SdkController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, fresh.newInstance());
        Field helper = DatabaseManager.class.getDeclaredField("helper");
        helper.setAccessible(true);
        helper.set(DatabaseManager.getInstance(), null);
    }

    /** Tears the chat down as leaving the app does, while this test's application still hears it. */
    public static void endChat() throws InterruptedException {
        SdkController.getInstance().destroy();
        // Keeps pumping for 500 ms after destroy, so callbacks it posts reach this test's
        // application before it goes away.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    static void print(String line) {
        System.out.println("[luan2] " + line);
    }

    /** Runs what is due on the UI thread. */
    static void pump() {
        // Runs every task already due on the main looper; it does not wait for work that
        // background threads post later.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pumps the UI thread until the condition holds, for at most ten seconds. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Ten seconds at most. It returns false instead of throwing, so callers choose whether to
        // assert.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            pump();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** Runs the UI thread's due tasks one at a time until the condition holds, so a passing state is seen; fails after 15 s. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        // runOneTask lets the condition be checked between single tasks, so a state that idle()
        // would pass through is not missed. When the queue is empty, it sleeps while background
        // threads work.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            } else if (shadowOf(Looper.getMainLooper()).isIdle()) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }

    static Intent nextStarted() {
        // getNextStartedActivity consumes the intent, so each call returns the next started one or
        // null.
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Pumps the UI thread until the app starts an activity, and returns its intent. */
    static Intent waitForStarted() throws InterruptedException {
        final Intent[] started = new Intent[1];
        // The one-element array carries the intent out of the lambda. The result is null if
        // nothing starts within ten seconds.
        waitFor(() -> (started[0] = nextStarted()) != null);
        return started[0];
    }

    /** Opens DownloadActivity as the system would, with DownloadService created for its bind. */
    static DownloadActivity open(Intent intent) {
        // The service is created and registered for bindService before the activity is set up, so
        // the activity's bind in its setup receives this service's binder.
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf((Application) RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(service, DownloadService.class), service.onBind(intent));
        return Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
    }
}
