/*
 * Small view helpers: sequential ids for RelativeLayout rules, screen-size and background calls
 * that pick an API by SDK level, and a reflective black tint for an EditText cursor.
 */
package com.taldelor.qihoo.util;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;

public final class ViewUtils {
    /**
     * Ids start at 123 and rise by one per call for the life of the process, so each call returns
     * a value distinct from earlier ones.
     */
    private static int nextId = 123;

    public static int generateViewId() {
        return ViewUtils.nextId++;
    }

    public static int getScreenHeight(Context context) {
        int screenHeight;
        // Below API 13 the deprecated Display.getHeight is used, because Display.getSize only
        // exists from 13 on.
        if (android.os.Build.VERSION.SDK_INT < 13) {
            @SuppressWarnings("deprecation") WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            @SuppressWarnings("deprecation") Display display = windowManager.getDefaultDisplay();
            screenHeight = display.getHeight();
        } else {
            Point size = new Point();
            WindowManager w = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
            Display d = w.getDefaultDisplay();
            d.getSize(size);
            screenHeight = size.y;
        }
        return screenHeight;
    }

    public static void setBackgroundCompat(View view, Drawable drawable) {
        // setBackground exists only from API 16, so older versions fall back to
        // setBackgroundDrawable; both branches clear the background when drawable is null.
        if (Build.VERSION.SDK_INT < 16) {
            if (drawable == null) {
                view.setBackgroundDrawable(null);
            } else {
                view.setBackgroundDrawable(drawable);
            }
        } else if (drawable == null) {
            view.setBackground(null);
        } else {
            view.setBackground(drawable);
        }
    }

    /**
     * Reads TextView's private cursor resource id and Editor, then replaces the editor's cursor
     * array with two drawables tinted opaque black using SRC_IN, which keeps each shape's alpha
     * and replaces its colour. Any failure, such as a missing field, a null editor or a resource
     * id of 0, is swallowed and the default cursor stays.
     */
    public static void tintCursorDrawable(EditText editText) {
        try {
            Field cursorResField = TextView.class.getDeclaredField("mCursorDrawableRes");
            cursorResField.setAccessible(true);
            int cursorRes = cursorResField.getInt(editText);
            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editor = editorField.get(editText);
            Field cursorDrawableField = editor.getClass().getDeclaredField("mCursorDrawable");
            cursorDrawableField.setAccessible(true);
            Drawable[] drawables = new Drawable[2];
            drawables[0] = editText.getContext().getResources().getDrawable(cursorRes);
            drawables[1] = editText.getContext().getResources().getDrawable(cursorRes);
            drawables[0].setColorFilter(0xff000000, PorterDuff.Mode.SRC_IN);
            drawables[1].setColorFilter(0xff000000, PorterDuff.Mode.SRC_IN);
            cursorDrawableField.set(editor, drawables);
        } catch (Throwable t) {
            // ignore
        }
    }

    public static int getScreenWidth(Context context) {
        int screenWidth;
        // Mirrors getScreenHeight, reading the x size instead of the y size.
        if (android.os.Build.VERSION.SDK_INT < 13) {
            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            @SuppressWarnings("deprecation") Display display = windowManager.getDefaultDisplay();
            screenWidth = display.getWidth();
        } else {
            Point size = new Point();
            WindowManager w = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
            Display d = w.getDefaultDisplay();
            d.getSize(size);
            screenWidth = size.x;
        }
        return screenWidth;
    }
}
