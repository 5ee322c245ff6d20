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
     * Ids are handed out in call order: 123, 124, and so on. Chat's RelativeLayout rules rely on
     * each view getting its own id.
     */
    private static int nextId = 123;

    public static int generateViewId() {
        return ViewUtils.nextId++;
    }

    public static int getScreenHeight(Context context) {
        int screenHeight;
        // Display.getSize only exists from API 13, so older versions use the deprecated getHeight.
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

    public static void setBackgroundCompat(View paramView, Drawable paramDrawable) {
        // setBackground only exists from API 16. In both branches a null drawable removes the
        // background.
        if (Build.VERSION.SDK_INT < 16) {
            if (paramDrawable == null) {
                paramView.setBackgroundDrawable((Drawable) null);
            } else {
                paramView.setBackgroundDrawable(paramDrawable);
            }
        } else if (paramDrawable == null) {
            paramView.setBackground(null);
        } else {
            paramView.setBackground(paramDrawable);
        }
    }

    /**
     * Replaces the editor's cursor drawables with black-tinted copies of TextView's own cursor
     * resource. SRC_IN keeps the shape and swaps the colour. This relies on private framework
     * fields. The field is written only as the last step, so any earlier failure leaves the
     * default cursor unchanged.
     */
    public static void tintCursorDrawable(EditText editText) {
        try {
            Field localField1 = TextView.class.getDeclaredField("mCursorDrawableRes");
            localField1.setAccessible(true);
            int i = localField1.getInt(editText);
            Field localField2 = TextView.class.getDeclaredField("mEditor");
            localField2.setAccessible(true);
            Object editor = localField2.get(editText);
            Field localField3 = editor.getClass().getDeclaredField("mCursorDrawable");
            localField3.setAccessible(true);
            Drawable[] drawables = new Drawable[2];
            drawables[0] = editText.getContext().getResources().getDrawable(i);
            drawables[1] = editText.getContext().getResources().getDrawable(i);
            drawables[0].setColorFilter(0xff000000, PorterDuff.Mode.SRC_IN);
            drawables[1].setColorFilter(0xff000000, PorterDuff.Mode.SRC_IN);
            localField3.set(editor, drawables);
        } catch (Throwable t) {
            // ignore
        }
    }

    public static int getScreenWidth(Context pContext) {
        int screenWidth;
        // Same API 13 split as getScreenHeight.
        if (android.os.Build.VERSION.SDK_INT < 13) {
            WindowManager windowManager = (WindowManager) pContext
                    .getSystemService(Context.WINDOW_SERVICE);
            @SuppressWarnings("deprecation") Display display = windowManager.getDefaultDisplay();
            screenWidth = display.getWidth();
        } else {
            Point size = new Point();
            WindowManager w = ((WindowManager) pContext.getSystemService(Context.WINDOW_SERVICE));
            Display d = w.getDefaultDisplay();
            d.getSize(size);
            screenWidth = size.x;
        }
        return screenWidth;
    }
}
