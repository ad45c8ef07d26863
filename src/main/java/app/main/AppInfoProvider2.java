/*
 * Declares accessors for the application context, aid, version name and codes, channel and name.
 */
package app.main;

import android.content.Context;

/**
 * @Description 应用相关信息容器
 */
public interface AppInfoProvider2 {
    Context getContext();

    int getAid();

    String getVersion();

    int getVersionCode();

    int getUpdateVersionCode();

    String getChannel();

    String getAppName();
}
