package app.optional.rn;

import android.app.ActivityManager;
import android.content.Context;

/** Whether this phone runs bundles: not on a low-memory phone, and only while RN is enabled. */
public class DeviceChecker {
    public static boolean isRestricted() {
        Context context = BrnHost.getInstance().getBaseContext();
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Without a context or ActivityManager the phone counts as not restricted.
        return am != null && am.isLowRamDevice();
    }

    public static boolean isSupported() {
        return BrnConfig.enabled;
    }
}
