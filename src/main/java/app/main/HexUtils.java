/*
 * Turns a byte array into a lowercase hex string with two characters per byte; null input gives
 * null and an empty array gives an empty string.
 */
package app.main;

public class HexUtils {
    public static String byteArrayToHexStr(byte[] byteArray) {

        if (byteArray == null)
        {
            return null;
        }

        char[] hexArray = "0123456789abcdef".toCharArray();
        char[] hexChars = new char[byteArray.length * 2];
        for (int j = 0; j < byteArray.length; j++) {
            // Masking with 0xFF makes negative bytes positive, e.g. -1 becomes 255 and is written
            // as ff.
            int v = byteArray[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }
}
