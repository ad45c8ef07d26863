package optional.push;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** The device's ids and the server's push settings (the sdk_key_PushSDK experiment) as last given. */
public class PushSettings {
    private static final PushSettings INSTANCE = new PushSettings();
    private final Map<String, String> ssids = new HashMap<>();
    private JSONObject settings = new JSONObject();

    public static PushSettings getInstance() {
        return INSTANCE;
    }

    /** Replaces the ids, or (merge) adds them to those kept. */
    public synchronized void updateSsids(Map<String, String> ids, boolean merge) {
        if (!merge) {
            // Without merge, ids missing from the new map are dropped.
            ssids.clear();
        }
        // With merge, a key given again takes its new value.
        ssids.putAll(ids);
    }

    public synchronized void updateSettings(Context context, JSONObject settings) {
        // The context is not used; the object is kept as given.
        this.settings = settings;
    }
}
