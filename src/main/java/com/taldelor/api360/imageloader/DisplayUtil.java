/*
 * Converts dp to pixels with the system display density read once at class load, memoizing each
 * result by its dp value, and computes a 12sp default text size from a Context.
 */
package com.taldelor.api360.imageloader;

import android.content.Context;
import android.content.res.Resources;

import java.util.HashMap;

public final class DisplayUtil {

    public static int dpToPx(float dp) {
        Integer value = (Integer) dpCache.get(dp);
        if (value == null) {
            // Adding 0.5 before the cast rounds to nearest: at density 1.5, 3dp gives 4.5 + 0.5 =
            // 5.
            value = Integer.valueOf((int) (density * dp + 0.5F));
            dpCache.put(dp, value);
        }
        return value.intValue();
    }

    public static int getDefaultTextPx(Context ctx) {
        return (int) (12F * ctx.getResources().getDisplayMetrics().scaledDensity + 0.5F);
    }

    private static HashMap dpCache;
    private static float density;

    static {
        dpCache = new HashMap();
        density = Resources.getSystem().getDisplayMetrics().density;
    }
}
