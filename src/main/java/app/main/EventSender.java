/*
 * Contract for sending a list of event strings to a URI, with an event type, sid, HTTP method and
 * optional headers, and reporting the outcome through an optional ResultCallback.
 */
package app.main;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

import org.json.JSONObject;

public interface EventSender {

    void send(@NonNull String eventType,
              @NonNull final String sid,
              @NonNull final String uri,
              @NonNull final List<String> events,
              @NonNull final String method,
              @Nullable final JSONObject headers,
              @Nullable final ResultCallback callback);
}
