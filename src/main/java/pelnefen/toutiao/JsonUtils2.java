package pelnefen.toutiao;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/** JSON text to an object; null for null or unparsable text. */
public class JsonUtils2 {
    /**
     * Gson is thread-safe, so one instance serves every call.
     */
    private static final Gson GSON = new Gson();

    public static <T> T deserialize(String json, Class<T> type) {
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            PipoLogger.w(PipoPayConstants.TAG, "deserialize error: " + e.getMessage());
            return null;
        }
    }
}
