/*
 * Exposes the keys JSON object of a ShareConfig to the share module, and returns null when
 * constructed without a config.
 */
package platform.optional.share;

import com.bytedance.ttgame.core.share.ShareConfig;
import com.bytedance.ttgame.module.share.api.depend.ITTShareKeyConfig;

import org.json.JSONObject;

/**
 * 分享 秘钥信息注入
 *
 */
public class ShareKeyConfigImpl implements ITTShareKeyConfig {

    private ShareConfig shareConfig;

    public ShareKeyConfigImpl(ShareConfig shareConfig) {
        this.shareConfig = shareConfig;
    }


    @Override
    public JSONObject getKeys() {
        if (shareConfig != null) {
            // Returns the field itself, so changes the caller makes affect the ShareConfig.
            return shareConfig.keys;
        }
        return null;
    }
}
