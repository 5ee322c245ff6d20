/*
 * Shared colours and pixel sizes for the SDK's views. The sizes are DisplayUtil.dpToPx results,
 * computed once when the interface's fields are first initialized.
 */
package com.taldelor.qihoo;

import android.graphics.Color;

import com.taldelor.api360.imageloader.DisplayUtil;

public interface UiConstants {


    /**
     * Each colour is an opaque RGB int built by Color.rgb.
     */
    int COLOR_ACCENT = Color.rgb(0xf8, 0x53, 0x09);

    int COLOR_DARK_TEXT = Color.rgb(0x33, 0x33, 0x33);

    int COLOR_MEDIUM_TEXT = Color.rgb(0x73, 0x73, 0x73);

    int COLOR_LIGHT_TEXT = Color.rgb(0x99, 0x99, 0x99);


    int HEIGHT_LARGE = DisplayUtil.dpToPx(40.0F);

    int HEIGHT_MEDIUM = DisplayUtil.dpToPx(32.0F);

    int HEIGHT_SMALL = DisplayUtil.dpToPx(24.0F);


    int SIZE_SMALL = DisplayUtil.dpToPx(25.0F);

    int SIZE_MEDIUM = DisplayUtil.dpToPx(32.0F);

    int SIZE_LARGE = DisplayUtil.dpToPx(42.0F);
}
