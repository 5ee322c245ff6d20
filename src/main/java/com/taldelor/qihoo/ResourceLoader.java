/*
 * Loads images bundled with the library, trying the app's assets first and then the class loader,
 * and caches decoded drawables by resource name in a static map. loadDrawable is the base path.
 * The pressed and checked variants build a StateListDrawable from two loadDrawable calls, and
 * loadBitmap decodes without caching. Drawables taken from the cache are handed out as new
 * drawables from their constant state, so callers share the underlying image.
 */
package com.taldelor.qihoo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public final class ResourceLoader {

    /**
     * Static, so all ResourceLoader instances share it; loadDrawable adds entries keyed by plain
     * resource name.
     */
    private static HashMap drawableCache = new HashMap();

    /**
     * Starts true, and once set false it is never set back. After the first asset miss, every
     * lookup in the process goes straight to the class loader.
     */
    private static boolean useAssets = true;

    /**
     * Prefix added to every resource name, so "bg.png" becomes "com/taldelor/qihoo/res/bg.png".
     */
    private static String getResourcePrefix(Context context) {
        return "com/taldelor/qihoo/res/";
    }

    /**
     * Returns null when neither source has the file. An exception from the assets open is
     * swallowed and leaves inputStream null, which falls into the class-loader retry below. For
     * example, a "bg.png" missing from assets sets useAssets false, then reads
     * "com/taldelor/qihoo/res/bg.png" from the class path.
     */
    private InputStream openResource(Context context, String resourcename) {
        InputStream inputStream = null;
        try {
            if (useAssets)
                try {
                    return context.getAssets().open(getResourcePrefix(context) + resourcename);
                } catch (Exception exception) {
                    // fall back to the class loader below
                }
            else
                inputStream = getClass().getClassLoader().getResourceAsStream(getResourcePrefix(context) + resourcename);
            if (inputStream == null) {
                useAssets = false;
                inputStream = getClass().getClassLoader().getResourceAsStream(getResourcePrefix(context) + resourcename);
            }
        } catch (Exception exception1) {
            exception1.printStackTrace();
        }
        return inputStream;
    }

    public final Drawable loadDrawable(Context context, String resourcename) {
        // A cache hit returns a new drawable made from the stored one's constant state, bound to
        // this context's resources.
        Drawable drawableFromCache = (Drawable) drawableCache.get(resourcename);
        if (drawableFromCache != null) {
            return drawableFromCache.getConstantState().newDrawable(context.getResources());
        }
        InputStream inputstream = openResource(context, resourcename);
        if (inputstream == null)
            return null;
        // Names ending in ".9.png" go through NinePatchDrawable.createFromStream; any other name
        // takes the bitmap branch.
        if (resourcename.endsWith(".9.png")) {
            drawableFromCache = NinePatchDrawable.createFromStream(inputstream, null);
            try {
                inputstream.close();
            } catch (IOException ioexception) {
                ioexception.printStackTrace();
            }
            drawableCache.put(resourcename, drawableFromCache);
            return drawableFromCache.getConstantState().newDrawable(context.getResources());
        } else {
            drawableFromCache = new BitmapDrawable(context.getResources(), inputstream);
            try {
                inputstream.close();
            } catch (IOException ioexception) {
                ioexception.printStackTrace();
            }
            drawableCache.put(resourcename, drawableFromCache);
            // On a first load this returns the cached instance itself, not a copy; later calls for
            // the same name get new drawables from its constant state.
            return drawableFromCache;
        }
    }

    public final Drawable loadPressedDrawable(Context context, String pressedResource, String normalResource) {
        Drawable drawableFromCache = (Drawable) drawableCache.get(pressedResource + " " + normalResource);
        if (drawableFromCache != null) {
            return drawableFromCache.getConstantState().newDrawable(context.getResources());
        } else {
            // Each state's image goes through loadDrawable, so the two single images are cached
            // even though the combined drawable is built here. The negated attribute matches when
            // the view is not pressed, so the second image shows in every other case.
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_pressed}, loadDrawable(context, pressedResource));
            drawable.addState(new int[]{-android.R.attr.state_pressed}, loadDrawable(context, normalResource));
            return drawable.getConstantState().newDrawable(context.getResources());
        }
    }

    /**
     * Not cached. Each call decodes a fresh bitmap, and the stream is closed even if decoding
     * throws. A missing image gives null, as in loadDrawable.
     */
    public final Bitmap loadBitmap(Context context, String resourcename) {
        InputStream inputstream = openResource(context, resourcename);
        if (inputstream == null)
            return null;
        try {
            return BitmapFactory.decodeStream(inputstream);
        } finally {
            try {
                inputstream.close();
            } catch (IOException ioexception) {
                ioexception.printStackTrace();
            }
        }
    }

    public final Drawable loadCheckedDrawable(Context context, String checkedResource, String uncheckedResource) {
        Drawable drawableFromCache = (Drawable) drawableCache.get(checkedResource + " " + uncheckedResource);
        if (drawableFromCache != null) {
            return drawableFromCache.getConstantState().newDrawable(context.getResources());
        } else {
            StateListDrawable drawable = new StateListDrawable();
            // Same shape as loadPressedDrawable, keyed on the checked state instead.
            drawable.addState(new int[]{android.R.attr.state_checked}, loadDrawable(context, checkedResource));
            drawable.addState(new int[]{-android.R.attr.state_checked}, loadDrawable(context, uncheckedResource));
            return drawable.getConstantState().newDrawable(context.getResources());
        }
    }
}
