/*
 * Holds one timestamped log message with optional string key-value fields and turns it into a JSON
 * object, as SpanReporter does for each entry of a span's logs.
 */
package app.main;

import android.support.annotation.Nullable;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class SpanLog {

    private final long timestamp;
    private final String message;
    private final Map<String, String> fields;

    public SpanLog(long timestamp, String message, Map<String, String> fields) {
        this.timestamp = timestamp;
        this.message = message;
        this.fields = fields;
    }

    @Nullable
    public JSONObject toJson() {
        try {
            JSONObject object = new JSONObject();
            object.put("timestamp", timestamp);
            object.put("message", message);
            if (fields != null && fields.size() > 0) {
                // The local shadows the field; this.fields is the map being wrapped into JSON.
                JSONObject fields = new JSONObject(this.fields);
                object.put("fields", fields);
            }
            return object;
        } catch (JSONException ignore) {

        }
        return null;
    }

}
