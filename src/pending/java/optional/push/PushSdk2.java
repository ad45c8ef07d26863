/*
 * Declares the push SDK facade: init and isInitialized, access to PushComponents, configuration,
 * parameters and extras, an enable toggle, event logging and reporting, and filtered start. The
 * event name constants and the tag are interface constants, so implementations and callers share
 * one set of values.
 */
package optional.push;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bytedance.push.PushBody;

import java.util.Map;

import org.json.JSONObject;

public interface PushSdk2 extends PushComponent {
    public static final String EVENT_CLICK = "Click";
    public static final String EVENT_MONITOR = "Monitor";
    public static final String EVENT_SHOW = "Show";
    public static final String EVENT_START = "Start";
    /**
     * Log tag for push output.
     */
    public static final String TAG = "BDPush";

    PushComponents getPushComponents();

    void init(Context context);

    boolean isInitialized();

    void logEvent(String event, String tag, String value);

    void reportEvent(@NonNull Context context, long appContext, @Nullable String label, @Nullable String value, boolean value2, @Nullable JSONObject key);

    void reportIntentEvent(@NonNull Context context, @NonNull Intent intent, @Nullable String tag, @Nullable JSONObject key);

    void reportPushEvent(Context context, PushBody pushBody, boolean v, JSONObject payload);

    void setConfig(PushConfig pushConfig);

    void setEnabled(Context context, boolean enabled);

    void setParams(Map<String, String> params, boolean persistent);

    /**
     * Both start variants declare IllegalArgumentException in their signatures, so implementations
     * may reject arguments with it.
     */
    void startWithFilter(Context context, PushFilter filter, PushResultCallback callback) throws IllegalArgumentException;

    /**
     * Differs from startWithFilter by an extra boolean argument.
     */
    void startWithFilterAndListener(Context context, boolean enabled, PushFilter filter, PushResultCallback callback) throws IllegalArgumentException;

    void updateExtras(Context context, JSONObject extras);
}
