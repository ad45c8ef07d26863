// A small working replacement for the maker's event-logging library, written from the project's callers.
package com.ss.android.common.applog;

import android.content.Context;

import app.main.AppInfoProvider;

/** Builds a TeaConfig; the app info supplies the name, channel and version sent in the header. */
public class TeaConfigBuilder {
    private final Context context;
    private final boolean isMainProcess;
    private final UrlConfig urlConfig;
    private final AppInfoProvider appInfo;
    private AppLog.ILogEncryptConfig encryptConfig;
    private String releaseBuild;
    private boolean anonymous;

    private TeaConfigBuilder(Context context, boolean isMainProcess, UrlConfig urlConfig, AppInfoProvider appInfo) {
        this.context = context;
        this.isMainProcess = isMainProcess;
        this.urlConfig = urlConfig;
        this.appInfo = appInfo;
    }

    public static TeaConfigBuilder create(Context context, boolean isMainProcess, UrlConfig urlConfig, AppInfoProvider appInfo) {
        return new TeaConfigBuilder(context, isMainProcess, urlConfig, appInfo);
    }

    /** Kept with the config; this replacement always sends plain JSON. */
    public TeaConfigBuilder setEncryptConfig(AppLog.ILogEncryptConfig encryptConfig) {
        this.encryptConfig = encryptConfig;
        return this;
    }

    public TeaConfigBuilder setReleaseBuild(String releaseBuild) {
        this.releaseBuild = releaseBuild;
        return this;
    }

    public TeaConfigBuilder setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
        return this;
    }

    public TeaConfig build() {
        return new TeaConfig(context, isMainProcess, urlConfig, appInfo, encryptConfig, releaseBuild, anonymous);
    }
}
