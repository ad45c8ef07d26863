/*
 * Static lookups with fixed fallbacks: the server region comes from the SDK config, or is 10 when
 * no config is loaded.
 */
package app.optional.rn;

import android.app.Activity;

import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

public class RnDeviceInfo {

    public static int getServerRegion() {
        if (SdkCoreData.getInstance().getConfig() != null) {
            return SdkCoreData.getInstance().getConfig().serverRegion;
        }
        return 10;
    }


    public static String getEmptyString() {
        return "";
    }

    public static boolean isActivityAllowed(Activity activity) {
        // Always false, whatever activity is passed.
        return false;
    }
}
