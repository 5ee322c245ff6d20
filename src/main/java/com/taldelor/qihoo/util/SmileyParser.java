/*
 * Turns smiley codes in a message into inline 20 dp images. Each pattern match is looked up as an
 * image file by its number through ResourceLoader and covered by an ImageSpan, while the
 * underlying text is kept unchanged.
 */
package com.taldelor.qihoo.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.taldelor.api360.imageloader.DisplayUtil;
import com.taldelor.qihoo.ResourceLoader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SmileyParser {
    /**
     * Matches one or more '[', an 's', optional digits (captured) and one or more ']'. In "hi
     * [s12]" the group is "12" and the span covers "[s12]"; "[[s3]]" is spanned across all six
     * characters.
     */
    private static Pattern SMILEY_PATTERN = Pattern.compile("\\[+[s](\\d*)\\]+");
    private static ResourceLoader loader = new ResourceLoader();

    public static CharSequence parse(Context context, CharSequence message) {
        return buildSpans(context, message);
    }

    public static CharSequence buildSpans(Context context, CharSequence message) {
        SpannableStringBuilder builder = new SpannableStringBuilder(message);
        Matcher m = SMILEY_PATTERN.matcher(message);
        while (m.find()) {
            // An empty group asks for "taldelor_smiley_.png". Codes with no image are skipped and
            // stay as plain text.
            Drawable d = loader.loadDrawable(context, "taldelor_smiley_" + m.group(1) + ".png");
            if (d == null) continue;
            d.setBounds(0, 0, DisplayUtil.dpToPx(20), DisplayUtil.dpToPx(20));
            builder.setSpan(new ImageSpan(d), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
