package app.main;

import android.util.Pair;

import java.util.List;
import java.util.Map;

/**
 * The network client that the event-log side sends its own requests through; register sets the
 * one in use.
 */
public abstract class HookRegistry {
    private static volatile HookRegistry sDefault;

    public static void register(HookRegistry client) {
        // The last registration wins, and volatile lets other threads see it. Until the first
        // registration, sDefault is null.
        sDefault = client;
    }

    /** Extra request settings; none are read yet. */
    public static class RequestContext {
    }

    /**
     * Returns the response body as a string and may throw any exception on failure.
     */
    public abstract String requestGet(String url, Map<String, String> headers, RequestContext context) throws Exception;

    public abstract String requestPost(String url, List<Pair<String, String>> fields, Map<String, String> headers, RequestContext context) throws Exception;

    public abstract String requestPostBytes(String url, byte[] body, Map<String, String> headers, RequestContext context) throws Exception;
}
