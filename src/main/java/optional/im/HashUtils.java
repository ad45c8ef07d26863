/*
 * Computes MD5 digests of strings and renders byte arrays as lowercase hexadecimal. md5 encodes
 * its input as UTF-8, then hex-encodes the 16-byte digest through toHexString.
 */
package optional.im;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class HashUtils {

    /**
     * Returns null for null or empty input and for any failure; otherwise it returns a
     * 32-character lowercase hex string.
     */
    public static String md5(String str) {
        try {
            String result = null;
            if (str != null && str.length() != 0) {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.update(str.getBytes(Charset.forName("UTF-8")));
                byte[] digestBytes = digest.digest();
                return toHexString(digestBytes);
            } else {
                return result;
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            throw new NullPointerException("bytes is null");
        } else {
            return toHexStringRange(bytes, 0, bytes.length);
        }
    }

    /**
     * Writes two characters per byte, so the result length is byteCount * 2. A negative offset, or
     * a range running past the array end, throws.
     */
    public static String toHexStringRange(byte[] bytes, int offset, int byteCount) {
        if (bytes == null) {
            throw new NullPointerException("bytes is null");
        } else if (offset < 0 || offset + byteCount > bytes.length) {
            throw new IndexOutOfBoundsException();
        } else {
            char[] buf = new char[byteCount * 2];
            int idx = 0;
            int i = 0;

            for(int count = byteCount; i < count; ++i) {
                // Masking maps the signed byte into 0..255: byte -81 becomes 175, which splits
                // into high nibble 10 ('a') and low nibble 15 ('f'), giving "af".
                int val = bytes[i + offset] & 255;
                buf[idx++] = HEX_DIGITS[val >> 4];
                buf[idx++] = HEX_DIGITS[val & 15];
            }

            return new String(buf, 0, buf.length);
        }
    }
}
