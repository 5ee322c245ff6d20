/*
 * An ImageView that carries its own source URL, cache file path, placeholder and round-corner
 * flag, and hands itself to the shared ImageLoader to be filled. When a download it observes
 * completes for its current URL, update posts the view itself to the UI thread, and run calls
 * display again so the now-present file is decoded.
 */
package com.taldelor.api360.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public final class AsyncImageView extends ImageView implements Runnable, Observer {
    public AsyncImageView(Context context) {
        super(context);
        // Round corners are on by default; disableRoundCorner is the only way to turn them off.
        roundCorner = true;
    }

    public final void load() {
        ImageLoader.getInstance().display(url, filePath, this);
    }

    public final void setPlaceholder(Bitmap bitmap) {
        placeholder = bitmap;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final Bitmap getPlaceholder() {
        return placeholder;
    }

    public final void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public final boolean isRoundCorner() {
        return roundCorner;
    }

    public final void disableRoundCorner() {
        roundCorner = false;
    }

    public final void run() {
        ImageLoader.getInstance().display(url, filePath, this);
    }

    /**
     * Runs on the download's worker thread, so the reload is posted rather than done here; the url
     * check ignores completions for a URL the view no longer holds.
     */
    public final void update(Observable o, Object arg) {
        HashMap map = (HashMap) arg;
        DownloadStatus status = (DownloadStatus) map.get("state");

        if (map.get("url").equals(url) && status.state == DownloadState.COMPLETED) {
            this.post(this);
        }
    }

    private String url;
    private String filePath;
    private Bitmap placeholder;
    private boolean roundCorner;
}
