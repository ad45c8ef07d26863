/*
 * Adapts a PushConfig to the AppInfoProvider2 interface by reading the matching field on each
 * call. The values are not copied, so each getter returns whatever the config field holds at call
 * time. A null config is accepted by the constructor and only fails when a getter runs.
 */
package optional.push;

import android.content.Context;

import app.main.AppInfoProvider2;

public class AppInfoProvider implements AppInfoProvider2 {
    private final PushConfig config;

    public AppInfoProvider(PushConfig config) {
        this.config = config;
    }

    @Override
    public Context getContext() {
        return config.context;
    }

    @Override
    public String getAppName() {
        return config.appName;
    }

    @Override
    public int getUpdateVersionCode() {
        return config.updateVersionCode;
    }

    @Override
    public String getChannel() {
        return config.channel;
    }

    @Override
    public String getVersion() {
        return config.version;
    }

    @Override
    public int getVersionCode() {
        return config.versionCode;
    }

    @Override
    public int getAid() {
        return config.aid;
    }
}
