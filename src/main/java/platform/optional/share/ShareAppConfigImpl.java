/*
 * Supplies app-level settings to the TT share module: it opens URLs in a viewing activity, reports
 * the app id from a ShareConfig, and returns a fixed set of feature flags as JSON.
 */
package platform.optional.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.ttgame.core.share.ShareConfig;
import com.bytedance.ttgame.module.share.api.depend.ITTShareAppConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareAppConfigImpl extends ITTShareAppConfig {
    private ShareConfig config;

    public ShareAppConfigImpl(ShareConfig config) {
        this.config = config;
    }

    @Override
    public void openPage(Context context, String url) {
        // A null context or an empty url skips the launch without error.
        if(context != null && !TextUtils.isEmpty(url)) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    @Override
    public String getAppId() {
        // Without a config, the app id is the empty string.
        return config != null ? config.appId : "";
    }

    @Override
    public JSONObject getExtraConfig() {
        // The flags are the same on every call; if a put throws, the stack trace is printed and
        // the object is returned with only the keys written before it.
        JSONObject configParams = new JSONObject();
        try {
            configParams.put("enable_token", false);
            configParams.put("enable_get_share_info", true);
            configParams.put("enable_download_dialog_cancel", true);
            configParams.put("enable_download_dialog_cancel_touch_outside", false);
            configParams.put("enable_hidden_watermark", true);
            configParams.put("check_album_image_num", 5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return configParams;
    }
}
