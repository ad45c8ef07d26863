/*
 * Computes MD5 digests as 32 lowercase hex characters; the string overload encodes with the
 * platform default charset and passes the bytes to the byte-array overload. Any failure is printed
 * and turns into a null return.
 */
package pelnefen.toutiao;

import java.security.MessageDigest;

public class Md5Utils {
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String hexDigest(String input) {
        Exception e;
        try {
            // A null input throws here and is caught, so the result is null.
            return hexDigest(input.getBytes());
        } catch (Exception e2) {
            e = e2;
            e.printStackTrace();
            return null;
        }
    }

    public static String hexDigest(byte[] source) {
        Exception e;
        try {
            MessageDigest digester = MessageDigest.getInstance("MD5");
            digester.update(source);
            byte[] result = digester.digest();
            // Each of the 16 digest bytes becomes two characters, high nibble first, e.g. byte
            // 0xA5 gives "a5"; masking with 15 drops the sign bits a negative byte gains when
            // shifted.
            char[] hex = new char[32];
            int index = 0;
            int i = 0;
            while (i < 16) {
                int i2 = i;
                byte b = result[i2];
                int index2 = index + 1;
                hex[index] = HEX_DIGITS[((b >>> 4) & 15) & 15];
                index = index2 + 1;
                hex[index2] = HEX_DIGITS[b & 15];
                i = i2 + 1;
            }
            return new String(hex);
        } catch (Exception e2) {
            e = e2;
            e.printStackTrace();
            return null;
        }
    }
}
