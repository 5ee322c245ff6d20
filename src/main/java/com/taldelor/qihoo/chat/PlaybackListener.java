/*
 * Callbacks a player uses to report that a clip began and that one ended, the ending call carrying
 * the clip.
 */
package com.taldelor.qihoo.chat;

import com.taldelor.api360.net.http.NameValuePair;

/**
 * Hears when a clip starts and when it stops.
 */
public interface PlaybackListener {

    void onPlaybackStopped(NameValuePair clip);

    void onPlaybackStarted();
}
