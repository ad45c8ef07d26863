package app.optional.location;

import com.bytedance.bdlocation.BDLocation;

/** The location library's fix for the SDK's own callers: the fix, or why there is none. */
public interface LocationCallback {
    void onLocationReceived(BDLocation location);

    /**
     * Heard instead of onLocationReceived when there is no fix.
     */
    void onLocationFailed(String error);
}
