package optional.location;

import android.support.annotation.Nullable;
import android.util.Base64;

import com.google.gson.JsonObject;

public class XorBase64Codec {

    /**
     * Gives the same output as the Object overload, because a JsonObject's toString is its JSON
     * text.
     */
    public static String encode(JsonObject obj) {
        if (obj == null)
            return null;
        try {
            final byte[] bytes = obj.toString().getBytes("utf-8");
            for(int i = 0, len2 = bytes.length; i < len2; i ++) {
                bytes[i] ^= 0x9D;
            }
            return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public static String encode(Object obj) {
        if (obj == null)
            return null;
        try {
            final byte[] bytes = obj.toString().getBytes("utf-8");
            for(int i = 0, len2 = bytes.length; i < len2; i ++) {
                bytes[i] ^= 0x9D;
            }
            return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    @Nullable
    public static String decode(String source) {
        // Empty input returns null, not an empty string.
        if(source == null || source.isEmpty())
            return null;
        try {
            final byte[] decode = Base64.decode(source, Base64.URL_SAFE | Base64.NO_WRAP);
            for(int i = 0, len2 = decode.length; i < len2; i ++) {
                decode[i] ^= 0x9D;
            }
            return new String(decode);
        } catch (Exception e) {
            return null;
        }
    }
}
