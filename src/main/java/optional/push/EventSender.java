package optional.push;

import android.content.Context;

import org.json.JSONObject;

/** Where the push library sends its events. */
public interface EventSender {
    void logEvent(String event, JSONObject params);

    /**
     * PushCore passes the message id as value and the push's source as extValue.
     */
    void sendEvent(Context context, String category, String tag, String label, long value, long extValue, JSONObject extJson);
}
