/*
 * Drives the step between loading and update check on one daemon Timer. The constructor schedules
 * LogoTimerTask after DEFAULT_DELAY; startLogo adds a full-screen VideoView and starts it; endLogo
 * removes it and schedules StartCheckTimerTask after CHECK_DELAY. With these delays the check
 * starts 500 ms after the clip ends, and never sooner than 1000 ms after construction, since
 * endLogo does nothing before startLogo has set video.
 */
package com.lorranor.luan2;

import android.net.Uri;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.util.Timer;

/**
 * The logo clip between the default loading view and the update check. A touch, the clip's end or a
 * playback error ends it; the check starts a moment later.
 */
final class LogoLayer {
    private static final long DEFAULT_DELAY = 1000;
    private static final long CHECK_DELAY = 500;
    final AppActivity activity;
    /**
     * A daemon timer thread does not keep the process from exiting.
     */
    private final Timer timer = new Timer(true);
    VideoView video;

    LogoLayer(AppActivity activity) {
        this.activity = activity;
        timer.schedule(new LogoTimerTask(this), DEFAULT_DELAY);
    }

    void startLogo() {
        video = new VideoView(activity);
        // An android.resource URI made of the package name and a raw resource id plays the clip
        // bundled in the APK.
        video.setVideoURI(Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.raw.logo));
        video.setOnCompletionListener(new LogoCompletionListener(this));
        video.setOnErrorListener(new LogoErrorListener(this));
        video.setOnTouchListener(new LogoTouchListener(this));
        activity.addContentView(video, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        video.start();
    }

    /** Only the first call ends the logo: after an error the completion listener calls it again. */
    void endLogo() {
        if (video != null) {
            video.stopPlayback();
            ((ViewGroup) video.getParent()).removeView(video);
            video = null;
            timer.schedule(new StartCheckTimerTask(this), CHECK_DELAY);
        }
    }
}
