/*
 * Answers the push library's questions about the app from the SDK config, the event log's server
 * device id or the package info. Each call reads them again; nothing is cached.
 */
package optional.push;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.ss.android.common.applog.TeaAgent;

/** The app's identity, read from the SDK config, the event log's device id and the package. */
public class PushAppContext {
    private final Context context;

    public PushAppContext(Context context) {
        this.context = context;
    }

    private SdkConfig config() {
        SdkConfig config = SdkCoreData.getInstance().getConfig();
        // Without a loaded config, a fresh SdkConfig is used instead, so the id, name and channel
        // getters return its default field values.
        return config != null ? config : new SdkConfig();
    }

    private PackageInfo packageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package yields an empty PackageInfo, so getVersionCode returns 0 and
            // getVersion returns null.
            return new PackageInfo();
        }
    }

    public String getAppId() {
        return config().appId;
    }

    public String getAppName() {
        return config().appName;
    }

    public String getDeviceId() {
        return TeaAgent.getServerDeviceId();
    }

    public String getChannel() {
        return config().channel;
    }

    public int getVersionCode() {
        return packageInfo().versionCode;
    }

    public String getVersion() {
        return packageInfo().versionName;
    }
}
