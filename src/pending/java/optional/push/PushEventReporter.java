/*
 * Declares the push reporting sink: generic events with an id and a monitor flag, events from an
 * Intent or a PushBody, status codes, and errors.
 */
package optional.push;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.bytedance.push.PushBody;

import org.json.JSONObject;

public interface PushEventReporter {
    void reportEvent(Context context, long id, @Nullable String event, String tag, boolean monitor, JSONObject extra);

    void reportIntentEvent(Context context, Intent intent, String tag, JSONObject extra);

    void reportPushEvent(Context context, PushBody pushBody, boolean monitor, JSONObject extra);

    void reportStatus(Context context, String tag, int code);

    void reportError(String tag, int code, String message);
}
