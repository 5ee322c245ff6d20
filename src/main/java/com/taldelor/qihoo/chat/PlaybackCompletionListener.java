/*
 * Calls playNext on the owning AudioPlayer each time the MediaPlayer finishes a clip.
 */
package com.taldelor.qihoo.chat;

import android.media.MediaPlayer;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    private AudioPlayer owner;


    PlaybackCompletionListener(AudioPlayer owner) {
        this.owner = owner;
    }


    @Override
    public final void onCompletion(MediaPlayer player) {
        this.owner.playNext();
    }
}
