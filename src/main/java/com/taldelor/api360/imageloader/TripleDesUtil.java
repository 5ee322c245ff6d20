/*
 * Helpers for Triple DES with the standard javax.crypto API. xorWithKey derives key bytes by
 * XORing data with the UTF-8 bytes of a string and trims them to 24 bytes; decrypt and encrypt
 * take such a key, cut it to 24 bytes when longer, and run the DESede cipher.
 */
package com.taldelor.api360.imageloader;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class TripleDesUtil {

    /**
     * Each byte of encstr is XORed with the byte at the same index of the encoded string, so that
     * string must encode to at least as many bytes as encstr. The result keeps encstr's length up
     * to 24: a 30-byte input yields its first 24 XORed bytes.
     */
    public static byte[] xorWithKey(String mystr, byte[] encstr) {
        byte[] tmpkey = StringUtils.encodeString(mystr);

        // The clone leaves the caller's array untouched.
        byte[] tmpencstr = encstr.clone();
        for (int i = 0; i < tmpencstr.length; i++) {
            tmpencstr[i] = (byte) (tmpkey[i] ^ tmpencstr[i]);
        }

        if (tmpencstr.length > 24) {
            byte[] _24key = new byte[24];
            System.arraycopy(tmpencstr, 0, _24key, 0, 24);
            tmpencstr = _24key;
        }
        return tmpencstr;
    }

    public static byte[] decrypt(byte[] mykey, byte[] encstr) throws Exception {
        try {
            // DESede keys longer than 24 bytes are truncated
            byte[] _24key = null;
            if (mykey.length > 24) {
                _24key = new byte[24];
                System.arraycopy(mykey, 0, _24key, 0, 24);
            }
            SecretKeySpec key;
            if (_24key != null) key = new SecretKeySpec(_24key, "DESede");
            else key = new SecretKeySpec(mykey, "DESede");

            // With no mode given, the provider's default mode and padding are used, and encrypt
            // relies on the same default.
            Cipher cipher = Cipher.getInstance("DESede");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] c = cipher.doFinal(encstr);
            return c;
        } catch (Exception e) {
            // Exceptions pass through unchanged here, unlike encrypt, which wraps them.
            throw e;
        }
    }

    public static byte[] encrypt(byte[] mykey, byte[] cipherstr, int removelen) throws Exception {
        try {
            // DESede keys longer than 24 bytes are truncated
            byte[] _24key = null;
            if (mykey.length > 24) {
                _24key = new byte[24];
                System.arraycopy(mykey, 0, _24key, 0, 24);
            }
            SecretKeySpec key;
            if (_24key != null) key = new SecretKeySpec(_24key, "DESede");
            else key = new SecretKeySpec(mykey, "DESede");

            Cipher cipher = Cipher.getInstance("DESede");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // The last removelen bytes of cipherstr are left out: a 20-byte input with removelen 4
            // encrypts only the first 16 bytes.
            byte[] c = cipher.doFinal(cipherstr, 0, cipherstr.length - removelen);
            return c;
        } catch (Exception e) {
            e.printStackTrace();
            // The failure is logged and rethrown as a plain Exception carrying the original
            // message, so callers lose the original exception type.
            throw new Exception("encrypt failed." + e.getMessage());
        }
    }
}
