/*
 * Ends the logo when its media player reports an error.
 */
package com.lorranor.luan2;

import android.media.MediaPlayer;

final class LogoErrorListener implements MediaPlayer.OnErrorListener {
    final LogoLayer layer;

    LogoErrorListener(LogoLayer layer) {
        this.layer = layer;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        layer.endLogo();
        // Returning false marks the error as unhandled, so MediaPlayer then calls its completion
        // listener, if one is set.
        return false;
    }
}
