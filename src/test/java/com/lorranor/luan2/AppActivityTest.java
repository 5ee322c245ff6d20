/*
 * Drives AppActivity under Robolectric through its start sequence and the APK self-update. Each
 * test either leaves the check unanswered, or starts UpdateServer on a temporary APK and points
 * the system property luan2.update at it. It then follows the intents the app starts, using the
 * StartApp helpers. The check begins only after the logo video's completion listener fires, so
 * startToCheck waits for the video and fires that listener itself. tearDown stops any server and
 * clears the property, so no later test checks against a stopped server.
 */
package com.lorranor.luan2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import updateserver.UpdateServer;

/** Start and the APK self-update, against the update server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Set by checkAgainst or cancelStopsDownload. It stays null in tests that serve nothing, which
     * is why tearDown checks it.
     */
    HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
        System.clearProperty("luan2.update");
    }

    /** Starts the app and plays the logo to its end, so that the update check starts. */
    static AppActivity startToCheck() throws Exception {
        final AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The video view appears only after the loading stage, so it is polled for up to ten
        // seconds, and the test fails if it never appears.
        assertTrue(StartApp.waitFor(() -> app.logoLayer.video != null));
        // Under Robolectric the video does not play to its end, so the completion callback is
        // fired by hand; this is the step that lets the update check begin.
        shadowOf(app.logoLayer.video).getOnCompletionListener().onCompletion(null);
        return app;
    }

    /** Serves version {@code version} of a file of {@code bytes} and points the check at it. */
    AppActivity checkAgainst(int version, boolean auto, byte[] bytes) throws Exception {
        // The file name carries the version, and the served URL follows it: version 2 gives the
        // /luan2-2.apk path asserted in notAutomaticUpdateOpensUrl.
        File apk = folder.newFile("luan2-" + version + ".apk");
        Files.write(apk.toPath(), bytes);
        server = UpdateServer.start(version, auto, apk);
        // Uses the port the server actually bound. The property must be set before the activity is
        // built, because startToCheck starts the check right away.
        System.setProperty("luan2.update", "http://127.0.0.1:" + server.getAddress().getPort() + "/version");
        return startToCheck();
    }

    /** Loading view, logo (an error, then the completion call that MediaPlayer adds), the check
     *  retried while no update server answers, then the game frame. */
    @Test
    public void startPlaysLogoChecksAndEntersGame() throws Exception {
        final AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertEquals(View.VISIBLE, app.loadingDefault.getVisibility());
        assertTrue(StartApp.waitFor(() -> app.logoLayer.video != null));
        assertEquals(View.INVISIBLE, app.loadingDefault.getVisibility());
        ShadowVideoView video = shadowOf(app.logoLayer.video);
        // The error listener must return false. The test then fires completion itself, standing
        // for the call MediaPlayer makes after an unhandled error.
        assertFalse(video.getOnErrorListener().onError(null, 1, 0));
        video.getOnCompletionListener().onCompletion(null);
        assertNull(app.logoLayer.video);
        assertTrue(StartApp.waitFor(() -> app.hasEnterGame));
        // With nothing answering, the check thread ends at three failed tries and state 6.
        // Changing its retry count or its state numbering changes these expected values.
        assertEquals(3, app.checkThread.failedTries);
        assertEquals(6, app.checkThread.state);
        // Entering the game drops the loading background and detaches the loading text, but leaves
        // that text set to the load-complete string.
        assertNull(app.loadingBg);
        assertNull(app.loadingTxt.getParent());
        assertEquals(Res.loadCompleteText, app.loadingTxt.getText().toString());
        assertEquals(View.VISIBLE, app.findViewById(Res.gameFrame).getVisibility());
    }

    /** A newer automatic version is downloaded byte for byte, then the installer opens. */
    @Test
    public void newerVersionDownloadsAndInstalls() throws Exception {
        // A fixed seed gives the same 300000 non-uniform bytes on every run, so the byte-for-byte
        // comparison below catches any misplaced or missing chunk.
        byte[] bytes = new byte[300000];
        new Random(7).nextBytes(bytes);
        AppActivity app = checkAgainst(2, true, bytes);
        // The automatic case first starts DownloadActivity. open() creates DownloadService and
        // registers it for the activity's bind before the activity is set up.
        Intent started = StartApp.waitForStarted();
        assertEquals(DownloadActivity.class.getName(), started.getComponent().getClassName());
        DownloadActivity download = StartApp.open(started);
        Intent install = StartApp.waitForStarted();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent's data path is the saved APK, so comparing its bytes with the served
        // ones checks the whole download.
        assertArrayEquals(bytes, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        // After handing off to the installer, the download activity shows 100% and finishes.
        // AppActivity keeps the update text and never enters the game.
        assertEquals(Constants.progressPrefix + "100%", download.progressText.getText().toString());
        assertTrue(download.isFinishing());
        assertEquals(Res.updateText, app.loadingTxt.getText().toString());
        assertFalse(app.hasEnterGame);
    }

    /** A newer version that is not automatic opens its URL. */
    @Test
    public void notAutomaticUpdateOpensUrl() throws Exception {
        checkAgainst(2, false, new byte[10]);
        Intent view = StartApp.waitForStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The non-automatic case opens the APK's own URL on the server's port, with no download
        // activity in between.
        assertEquals("http://127.0.0.1:" + server.getAddress().getPort() + "/luan2-2.apk", view.getDataString());
    }

    /** The same version: check done, load complete, the game is entered. */
    @Test
    public void noUpdateEntersGame() throws Exception {
        final AppActivity app = checkAgainst(1, true, new byte[10]);
        assertTrue(StartApp.waitFor(() -> app.hasEnterGame));
        // Zero failed tries means the first request answered. No started intent means neither a
        // download nor a URL was opened.
        assertEquals(0, app.checkThread.failedTries);
        assertNull(StartApp.nextStarted());
    }

    /** Cancel during the download stops it, hides the notification and closes the activity. */
    @Test
    public void cancelStopsDownload() throws Exception {
        // Holds the server handler after the first 64 KiB, so the client is mid-download when
        // cancel is clicked.
        final CountDownLatch release = new CountDownLatch(1);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Announces 1 << 20 bytes (1048576) so progress can be computed, then sends only 1 <<
            // 16 (65536) and blocks on the latch.
            exchange.sendResponseHeaders(200, 1 << 20);
            OutputStream out = exchange.getResponseBody();
            out.write(new byte[1 << 16]);
            out.flush();
            try {
                release.await(10, TimeUnit.SECONDS);
                // Writes the remaining 983040 bytes after release. Once the client has cancelled,
                // this write may fail, and the catch swallows that.
                out.write(new byte[(1 << 20) - (1 << 16)]);
            } catch (Exception e) {
                // the client is gone
            }
            exchange.close();
        });
        server.start();
        Robolectric.buildActivity(AppActivity.class).setup();
        // Calls update() directly, skipping the version check. The single "/" context serves any
        // path, including cancel.apk.
        AppActivity.update("http://127.0.0.1:" + server.getAddress().getPort() + "/cancel.apk");
        final DownloadActivity download = StartApp.open(StartApp.waitForStarted());
        // 64 KiB of 1 MiB read: the download waits for the rest
        assertTrue(StartApp.waitFor(() -> download.progressText.getText().toString().endsWith("6%")));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification exists while the download runs. After the cancel below it must
        // be gone.
        assertEquals(1, shadowOf(notifications).size());
        download.findViewById(R.id.cancel).performClick();
        // Releasing after the click lets the handler finish and the exchange close. The join waits
        // at most 5 s for the download thread to end.
        release.countDown();
        download.binder.service.downloadThread.join(5000);
        // Pumps the main looper, so UI work queued by the ending download thread runs before the
        // assertions.
        StartApp.pump();
        assertTrue(download.isFinishing());
        assertEquals(0, shadowOf(notifications).size());
        // A saved file shorter than 1 MiB shows the download stopped before the rest arrived.
        assertTrue(new File(DownloadService.savePath).length() < 1 << 20);
        assertNull(StartApp.nextStarted());
    }

    /** A download that can't connect hides its notification and closes the activity. */
    @Test
    public void failedDownloadClosesActivity() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        // Port 1 on loopback is used as an address that refuses the connection, so the download
        // fails without waiting on a server.
        AppActivity.update("http://127.0.0.1:1/failed.apk");
        final DownloadActivity download = StartApp.open(StartApp.waitForStarted());
        assertTrue(StartApp.waitFor(download::isFinishing));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).size());
    }
}
