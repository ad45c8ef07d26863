// A small working replacement for the maker's event-logging library, written from the project's callers.
package com.ss.android.common.applog;

import android.content.Context;

import app.main.AppInfoProvider;

/** The settings TeaAgent.init starts the event log with; made by TeaConfigBuilder. */
public class TeaConfig {
    final Context context;
    final boolean isMainProcess;
    final UrlConfig urlConfig;
    final AppInfoProvider appInfo;
    final AppLog.ILogEncryptConfig encryptConfig;
    final String releaseBuild;
    final boolean anonymous;

    TeaConfig(Context context, boolean isMainProcess, UrlConfig urlConfig, AppInfoProvider appInfo,
              AppLog.ILogEncryptConfig encryptConfig, String releaseBuild, boolean anonymous) {
        this.context = context;
        this.isMainProcess = isMainProcess;
        this.urlConfig = urlConfig != null ? urlConfig : new UrlConfig();
        this.appInfo = appInfo;
        this.encryptConfig = encryptConfig;
        this.releaseBuild = releaseBuild;
        this.anonymous = anonymous;
    }
}
