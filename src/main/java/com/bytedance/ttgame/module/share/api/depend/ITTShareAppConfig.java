package com.bytedance.ttgame.module.share.api.depend;

import android.content.Context;

import com.bytedance.ttgame.framework.module.applog.AppLogContext;

import org.json.JSONObject;

/** The app's side of the share SDK; the device id is the SDK's own by default. */
public abstract class ITTShareAppConfig {
    public abstract String getAppId();

    /**
     * Not abstract, so an app may leave it alone. Override it only when the share server should
     * see another id.
     */
    public String getDeviceId() {
        return AppLogContext.getInstance().getServerDeviceId();
    }

    public abstract JSONObject getExtraConfig();

    public abstract void openPage(Context context, String page);
}
