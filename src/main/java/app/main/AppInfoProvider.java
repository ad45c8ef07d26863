/*
 * Contract for a source of application and device metadata: app name, channel, version numbers,
 * A/B-test strings, device identity and model, OS version, session count and start time, install
 * time, an Android Context and a process type. Implementations supply every value through plain
 * getters.
 */
package app.main;

import android.content.Context;

public interface AppInfoProvider {
    String getAppName();
    String getChannel();
    String getVersion();
    int getVersionCode();
    String getAbClient();
    String getAbVersion();
    String getAbFlags();
    String getAbFeature();
    int getDeviceType();
    String getDeviceId();
    String getRegion();
    String getManufacturer();
    String getModel();
    String getOsVersion();
    int getSessionCount();
    @Deprecated
    long getInstallTime();
    Context getContext();

    int getProcessType();

    // What AppInfoProviderImpl gives besides the above.
    String getDisplayName();
    String getChannelOrNull();
    int getUpdateVersionCode();
    int getManifestVersionCode();
    String getVersionName();
    int getSdkAppId();
    String getAbTestId();
    String getAbDescription();
    long getSessionStartTime();
}
