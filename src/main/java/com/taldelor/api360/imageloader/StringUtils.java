/*
 * UTF-8 conversions between bytes and strings plus a blank check; an unsupported charset is logged
 * and answered with a fallback value instead of an exception.
 */
package com.taldelor.api360.imageloader;

import java.io.UnsupportedEncodingException;

public final class StringUtils {

    /**
     * Null input gives null; an unsupported charset gives an empty string.
     */
    public static String decodeString(byte data[]) {
        String ret = null;
        try {
            ret = data == null ? null : new String(data, charsetName);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            ret = "";
        }
        return ret;
    }

    public static String decodeStringRange(byte data[], int offset, int len) {
        String ret = null;
        try {
            ret = data == null ? null : new String(data, offset, len, charsetName);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            ret = "";
        }
        return ret;
    }

    public static byte[] encodeString(String str) {
        byte ret[] = null;
        try {
            // Null is treated as empty text, so the result is a zero-length array; null comes back
            // only if the charset is unsupported.
            str = str == null ? "" : str;
            ret = str.getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static boolean isBlank(String text) {
        // Text made only of whitespace counts as blank.
        return text == null || text.trim().length() == 0;
    }

    private static String charsetName = "utf-8";

}
