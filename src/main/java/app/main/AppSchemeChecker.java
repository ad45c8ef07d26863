/*
 * Tells whether a URL scheme is one of two app-specific schemes built from the configured app id.
 */
package app.main;

import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

public class AppSchemeChecker {

    public static boolean isAppScheme(String scheme) {
        String snssdkPrefix = "snssdk" + SdkCoreData.getInstance().getConfig().appId;
        String snssdkprnPrefix = "snssdkrn" + SdkCoreData.getInstance().getConfig().appId;
        // Example: with appId 1234, only "snssdk1234" or "snssdkrn1234" match; the test is
        // case-sensitive and a null scheme gives false.
        return snssdkPrefix.equals(scheme) || snssdkprnPrefix.equals(scheme);
    }
}
