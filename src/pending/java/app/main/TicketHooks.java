/*
 * Hands out millisecond timestamp tickets for URLs whose host ends with the API domain suffix, and
 * forwards event and record notifications to one registered listener. The listener and the result
 * callback are plain static fields; the callback is only stored and returned here.
 */
package app.main;

import org.json.JSONObject;

public class TicketHooks {
    public static final String TICKET_HEADER = "X-SS-REQ-TICKET";

    public interface ResultCallback {
        void onResult(String key, RequestInfo info);
    }

    public interface Listener {
        void onEvent(String eventType, String key, String device, RequestInfo info);
        void onRecord(String key, String value, int status, boolean def, JSONObject remote);
    }

    /**
     * Volatile so a setEnable call on another thread is seen; while false, timestampFor returns
     * null for every URL.
     */
    private static volatile boolean sEnabled = true;

    private static Listener listener;
    private static ResultCallback callback;

    // Returns the current time as a ticket for requests to the API domain, null otherwise.
    public static String timestampFor(String url) {
        if (!sEnabled) return null;
        // Any failure in parsing or host lookup is swallowed, so the caller gets null.
        try {
            if (UrlParser.parse(url).getHost().endsWith(ApiHosts.getDomainSuffix())) {
                return String.valueOf(System.currentTimeMillis());
            }
        } catch (Throwable e) {}
        return null;
    }

    public static void dispatch(String eventType, String url, String key, RequestInfo info) {
        // The field is read once into a local, so a concurrent setListener(null) between the check
        // and the call cannot cause a NullPointerException.
        Listener l = listener;
        if (l != null) l.onEvent(eventType, url, key, info);
    }

    public static void dispatchRecord(String path, String key, int count, boolean success, JSONObject json) {
        Listener l = listener;
        if (l != null) l.onRecord(path, key, count, success, json);
    }

    public static Listener getListener() {
        return listener;
    }

    public static void setListener(Listener lis) {
        listener = lis;
    }

    public static ResultCallback getCallback() {
        return callback;
    }

    public static void setCallback(ResultCallback cb) {
        callback = cb;
    }

    public static void setEnable(boolean enable) {
        sEnabled = enable;
    }

}
