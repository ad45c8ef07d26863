/*
 * Exposes share keys from a key configuration through ShareKeyApi; getKeys returns the config's
 * JSON object, or null when no config was given.
 */
package platform.optional.share;

import com.bytedance.ttgame.module.share.api.depend.ITTShareKeyConfig;

import app.main.ShareKeyApi;

import org.json.JSONObject;

public class ShareKeyAdapter implements ShareKeyApi {

    private ITTShareKeyConfig config;

    public ShareKeyAdapter(ITTShareKeyConfig config) {
        this.config = config;
    }

    @Override
    public JSONObject getKeys() {
        if (config != null) {
            return config.getKeys();
        }
        return null;
    }
}
