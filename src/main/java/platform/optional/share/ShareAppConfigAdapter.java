/*
 * Adapts a share-module app config to the app's ShareAppDepend interface by delegating each call.
 * A null config given to the constructor leaves the delegate unset. After that the getters return
 * null and openPage does nothing.
 */
package platform.optional.share;

import android.content.Context;

import com.bytedance.ttgame.module.share.api.depend.ITTShareAppConfig;

import app.main.ShareAppDepend;

import org.json.JSONObject;

/**
 * @ module share
 *
 */
public class ShareAppConfigAdapter implements ShareAppDepend {
    /**
     * Null when constructed with null; every method checks it before delegating.
     */
    private ITTShareAppConfig appConfig;

    public ShareAppConfigAdapter(ITTShareAppConfig shareAppConfig) {
        if (shareAppConfig != null) {
            this.appConfig = shareAppConfig;
        }
    }

    @Override
    public String getAppId() {
        if (appConfig != null) {
            return appConfig.getAppId();
        }
        return null;
    }

    @Override
    public String getDeviceId() {

        if (appConfig != null) {
            return appConfig.getDeviceId();
        }
        return null;
    }

    @Override
    public JSONObject getExtraConfig() {
        if (appConfig != null) {
            return appConfig.getExtraConfig();
        }
        return null;
    }


    @Override
    public void openPage(Context context, String page) {
        if (appConfig != null) {
            // Passes the context and the page name through unchanged.
            appConfig.openPage(context, page);
        }
    }
}
