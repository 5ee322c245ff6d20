/*
 * Maps keys to soft references of bitmaps, so the garbage collector may reclaim them under memory
 * pressure; a reclaimed entry reads as a miss and stays in the map until overwritten.
 */
package com.taldelor.api360.imageloader;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public final class MemoryCache {
    private HashMap bitmaps;

    public MemoryCache() {
        bitmaps = new HashMap();
    }

    public final Bitmap getBitmap(String key) {
        SoftReference reference = (SoftReference) bitmaps.get(key);

        if (reference == null) return null;
        if (reference.get() == null) return null;
        else return (Bitmap) reference.get();

    }

    public final synchronized void putBitmap(String key, Bitmap bitmap) {
        bitmaps.put(key, new SoftReference(bitmap));
    }
}
