/*
 * Ends the logo by calling endLogo on the owning layer when its media finishes playing.
 */
package com.lorranor.luan2;

import android.media.MediaPlayer;

final class LogoCompletionListener implements MediaPlayer.OnCompletionListener {
    final LogoLayer layer;

    LogoCompletionListener(LogoLayer layer) {
        this.layer = layer;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        layer.endLogo();
    }
}
