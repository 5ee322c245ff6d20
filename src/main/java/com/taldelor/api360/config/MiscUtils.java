/*
 * Static helpers for two-byte little-endian integers, UTC seconds, HH:mm time text, shrinking an
 * image to a JPEG of at most 6000 bytes, MD5 hex digests of text and circular 50dp avatars.
 * compressBitmap reads only the image size and then calls scaleAndCompress. That method decodes
 * with growing sample sizes after memory errors, then alternates JPEG quality cuts with 0.75 scale
 * steps until the output fits. Instances only carry an Android Context.
 */
package com.taldelor.api360.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.taldelor.api360.imageloader.DisplayUtil;
import com.taldelor.api360.imageloader.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;

public final class MiscUtils {
    public Context context;

    public MiscUtils(Context context) {
        this.context = context;
    }

    public static int combineBytes(byte b1, byte b2) {
        // b1 is the low byte and b2 the high; masking stops sign extension, so b1 0x34 and b2 0x12
        // give 0x1234 (4660), and b1 (byte) 0xFF counts as 255, not -1.
        return (b2 & 0xFF) << 8 | b1 & 0xFF;
    }

    public static byte[] intToBytes(int i) {
        // Keeps only the low 16 bits, low byte first: 0x12345 gives {0x45, 0x23}, which
        // combineBytes turns back into 0x2345.
        return new byte[]{(byte) i, (byte) (i >> 8)};
    }

    public static long currentTimeSeconds() {
        // Epoch milliseconds do not depend on the calendar's zone, so this equals
        // System.currentTimeMillis() / 1000, truncated to whole seconds.
        return Calendar.getInstance(new SimpleTimeZone(0, "GMT")).getTimeInMillis() / 1000L;
    }

    public static String formatTime(long mills) {
        // Uses the default locale and time zone, so the same millis can format to different hours
        // on different devices.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Date d = new Date(mills);
        return sdf.format(d);
    }

    public static byte[] compressBitmap(byte[] buffer) {
        // A null buffer, or one that cannot be decoded, yields an empty array, never null.
        if (buffer == null) {
            return new byte[0];
        }
        byte[] scaledBuffer = null;

        // Size before scale
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);

        int widthBeforeScale = options.outWidth;
        int heightBeforeScale = options.outHeight;

        // the maximum dimensions are the original ones
        int maxWidth = widthBeforeScale;
        // Because the limits equal the original size, the initial scale loop in scaleAndCompress
        // leaves the factor at 1.0, and shrinking starts only when the JPEG is too large.
        int maxHeight = heightBeforeScale;

        scaledBuffer = scaleAndCompress(buffer, widthBeforeScale, heightBeforeScale, maxWidth, maxHeight);

        if (scaledBuffer == null) {
            return new byte[0];
        }
        return scaledBuffer;
    }

    private static byte[] scaleAndCompress(byte[] buffer, int widthBeforeScale, int heightBeforeScale, int maxWidth, int maxHeight) {
        if (buffer == null) {
            return null;
        }

        // calculate the scale factor
        float theScale = 1.0f;
        // Finds the largest power of 0.75 that fits the limits; for example 1000 wide with a 600
        // limit tries 0.75, then 0.5625, and stops there at 562.5.
        while (((widthBeforeScale * theScale) > maxWidth) || ((heightBeforeScale * theScale) > maxHeight)) {
            theScale *= .75f;
        }

        Bitmap bmp = null;
        try {
            int scale = 1;
            int tries = 1;

            BitmapFactory.Options options = new BitmapFactory.Options();

            // decode image with multiple tries
            // each try after running out of memory uses a doubled sample size
            
            while (true) {
                // Up to 99 decode attempts; every out-of-memory error doubles inSampleSize (1, 2,
                // 4, ...), and each doubling halves each decoded dimension again.
                if (tries >= 100) {
                    break;
                }
                InputStream s = new ByteArrayInputStream(buffer);
                options.inSampleSize = scale;
                try {
                    bmp = BitmapFactory.decodeStream(s, null, options);
                }
                catch (java.lang.OutOfMemoryError e) {
                    // decode failed, try with a bigger scaling factor
                    scale *= 2;
                    tries++;
                    continue;
                }
                finally {
                    try {
                        s.close();
                    }
                    catch (IOException ignore) {
                        // ignore
                    }
                }

                // data that cannot be decoded is not retried
                if (bmp == null) {
                    return null;
                }
                break;
            }


            // check decode ok
            if (bmp == null) {
                return null;
            }

            tries = 1;
            int jpegQuality = 90;
            ByteArrayOutputStream out = null;
            while (true) {
                try {
                    // options.outWidth is the decoded size after sampling, which never exceeds the
                    // original limits, so the first pass compresses the bitmap as decoded; later
                    // passes rescale when the last output was over 6000 bytes.
                    if (options.outWidth > maxWidth
                            || options.outHeight > maxHeight
                            || (out != null && out.size() > 6000)) {
                        // the image was read with a lesser scale factor
                        // scale it down
                        bmp = Bitmap.createScaledBitmap(bmp, (int) (widthBeforeScale * theScale), (int) (heightBeforeScale * theScale), false);

                        // scaling failed
                        if (bmp == null) {
                            return null;
                        }
                    }

                    out = new ByteArrayOutputStream();

                    bmp.compress(Bitmap.CompressFormat.JPEG, jpegQuality, out);

                    int length = out.size();
                    if (length > 6000) {
                        // try to adjust compression level
                        jpegQuality = jpegQuality * 6000 / length;
                        if (jpegQuality < 50) {
                            jpegQuality = 50;
                        }

                        // compression with the new quality hint
                        out = new ByteArrayOutputStream();
                        bmp.compress(Bitmap.CompressFormat.JPEG, jpegQuality, out);
                    }
                }
                catch (java.lang.OutOfMemoryError e) {
                    // check the last output and retry with a smaller scale
                }

                // The factor shrinks after every pass, and the reduced quality carries into the
                // next pass instead of resetting to 90; an 800x600 image is redrawn at 600x450,
                // then 450x337.
                theScale *= .75f;
                tries++;

                boolean ok = false;
                if (out != null) {
                    ok = out.size() <= 6000;
                }
                // Stops at the first output of 6000 bytes or less, or after 99 passes, returning
                // null when none fit; the bitmap is recycled either way.
                if (!ok && tries < 100) {
                    continue;
                }

                // recycle the bitmap
                bmp.recycle();
                bmp = null;

                return ok ? out.toByteArray() : null;
            }
        }
        catch (java.lang.OutOfMemoryError e) {
            return null;
        }
    }

    private static byte[] md5(byte[] source) {
        byte[] target = null;
        MessageDigest md = null;

        try {
            md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(source);

        } catch (NoSuchAlgorithmException e) {
            System.out.println("NoSuchAlgorithmException caught!");
            System.exit(-1);
        }

        byte tmp[] = md.digest();

        StringBuffer buf = new StringBuffer();
        // Each digest byte becomes two lowercase hex digits, with a leading 0 for values below 16
        // (0x0a becomes "0a"), so the 16-byte MD5 turns into 32 characters returned as UTF-8
        // bytes.
        for (int i = 0; i < tmp.length; i++) {
            if (Integer.toHexString(0xFF & tmp[i]).length() == 1) {
                buf.append("0").append(Integer.toHexString(0xFF & tmp[i]));
            } else {
                buf.append(Integer.toHexString(0xFF & tmp[i]));
            }
        }
        try {
            target = buf.toString().getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return target;
    }

    public static String digestString(String text) {
        // Hashes the StringUtils encoding of text and returns md5's hex bytes as a String through
        // StringUtils.decodeString.
        return StringUtils.decodeString(md5(StringUtils.encodeString(text)));
    }

    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        Bitmap output = null;
        if (bitmap != null) {
            // The output is a square 50dp wide in pixels; a null input returns null.
            int width = DisplayUtil.dpToPx(50.0f);
            int height = width;

            final int color = Color.WHITE;
            final Paint paint = new Paint();

            paint.setColor(color);
            paint.setAntiAlias(true);

            output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            // width / 2 is integer division before the float conversion, so a width of 151 puts
            // the center at 75.0, not 75.5.
            float centerX = width / 2;
            float centerY = height / 2;

            // A white disc is drawn first; SRC_IN then keeps source pixels only where that disc
            // is, leaving the corners transparent.
            canvas.drawCircle(centerX, centerY, width / 2, paint);

            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            if (bitmap != null) {
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
                canvas.save();

                return output;
            } else {
                return null;
            }
        }

        return output;
    }
}
