/*
 * Process-wide loader that fills an AsyncImageView from, in order, a soft-reference memory cache
 * keyed by file path, the file on disk decoded with downsampling, or a new download. pendingTasks
 * holds at most one DownloadTask per URL, so views asking for a URL already downloading are added
 * as extra observers of that task instead of starting another. The loader observes every task it
 * starts and drops it from pendingTasks when it reports; each view then calls display again on
 * completion, which now finds the file.
 */
package com.taldelor.api360.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView.ScaleType;

import com.taldelor.api360.config.MiscUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public final class ImageLoader implements Observer {
    private static ImageLoader instance = new ImageLoader();
    private HashMap pendingTasks;
    private MemoryCache memoryCache;

    public static ImageLoader getInstance() {
        return instance;
    }

    public ImageLoader() {
        pendingTasks = new HashMap();
        memoryCache = new MemoryCache();
    }

    /**
     * The url is stored on the view first because the view's completion check compares against it.
     */
    public final void display(String fileUrl, String filePath, AsyncImageView asyncImageView) {
        asyncImageView.setUrl(fileUrl);
        asyncImageView.setFilePath(filePath);
        Bitmap bitmap = memoryCache.getBitmap(filePath);
        if (bitmap == null) {
            File file = new File(filePath);
            if (!file.exists()) bitmap = null;
            else {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // This first pass reads only the dimensions, so the image is never decoded at full
                // size just to measure it.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, opts);
                int oHeight = opts.outHeight;
                int oWidth = opts.outWidth;
                int scale = 1;
                // The sample size is the smaller of the rounded height and width ratios to 500: an
                // image 1600 wide and 900 tall gives round(3.2) = 3 and round(1.8) = 2, so scale 2
                // and about 800x450 decoded. Images within 500 on both sides load at scale 1.
                if (oHeight > 500 || oWidth > 500) {
                    int HRatio = Math.round(oHeight / 500f);
                    int WRatio = Math.round(oWidth / 500f);
                    scale = HRatio >= WRatio ? WRatio : HRatio;
                }
                opts.inSampleSize = scale;
                opts.inJustDecodeBounds = false;

                bitmap = BitmapFactory.decodeFile(filePath, opts);
            }
        }

        if (bitmap != null) {
            AlphaAnimation alphaAni = null;
            // Fades in only when the view still shows its placeholder, so replacing an already
            // loaded image happens without animation.
            if (asyncImageView.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) asyncImageView.getDrawable()).getBitmap() == asyncImageView.getPlaceholder()) {
                alphaAni = new AlphaAnimation(0f, 1.0f);
                Interpolator interpolator = new DecelerateInterpolator();
                alphaAni.setInterpolator(interpolator);
                alphaAni.setDuration(300);
            }
            asyncImageView.setScaleType(ScaleType.FIT_XY);
            asyncImageView.setImageBitmap(asyncImageView.isRoundCorner() ? MiscUtils.toCircleBitmap(bitmap) : bitmap);
            if (alphaAni != null) asyncImageView.startAnimation(alphaAni);
            // The unrounded bitmap is cached, so the round-corner conversion is redone on every
            // display.
            memoryCache.putBitmap(filePath, bitmap);

        } else {
            // Lookup, insertion and update's removal share this lock, so concurrent callers for
            // one URL start only one task.
            synchronized (pendingTasks) {
                DownloadTask downloadTask = (DownloadTask) pendingTasks.get(fileUrl);
                if (downloadTask == null) {
                    downloadTask = new DownloadTask(fileUrl, filePath);
                    downloadTask.addObserver(this);
                    pendingTasks.put(fileUrl, downloadTask);
                    if (asyncImageView != null) downloadTask.addObserver(asyncImageView);
                    // The task runs on the shared pool while the placeholder is shown.
                    TaskExecutor.submit(downloadTask);
                    asyncImageView.setScaleType(ScaleType.FIT_XY);
                    asyncImageView.setImageBitmap(asyncImageView.isRoundCorner() ? MiscUtils.toCircleBitmap(asyncImageView.getPlaceholder())
                            : asyncImageView.getPlaceholder());

                } else {
                    if (asyncImageView != null) downloadTask.addObserver(asyncImageView);
                    asyncImageView.setScaleType(ScaleType.FIT_XY);
                    asyncImageView.setImageBitmap(asyncImageView.isRoundCorner() ? MiscUtils.toCircleBitmap(asyncImageView.getPlaceholder())
                            : asyncImageView.getPlaceholder());
                }
            }
        }
    }

    /**
     * Called on the worker thread when a task ends, success or failure; removing the entry lets a
     * later display retry a failed URL.
     */
    public final void update(Observable o, Object arg) {
        synchronized (pendingTasks) {
            HashMap map = (HashMap) arg;
            String url = (String) map.get("url");
            pendingTasks.remove(url);
        }
    }
}
