/*
 * Supplies the share module with app and key configuration built from one ShareConfig. Each getter
 * creates a new wrapper on every call, so callers never share an instance. The stored ShareConfig,
 * which may be null, is passed to each wrapper.
 */
package platform.optional.share;

import com.bytedance.ttgame.core.share.ShareConfig;
import com.bytedance.ttgame.module.share.api.depend.ITTShareAppConfig;
import com.bytedance.ttgame.module.share.api.depend.ITTShareConfig;
import com.bytedance.ttgame.module.share.api.depend.ITTShareKeyConfig;

/**
 * 分享 注入点
 *
 */
public class ShareConfigProvider implements ITTShareConfig {

    private ShareConfig shareConfig;

    public ShareConfigProvider(ShareConfig shareConfig) {
        this.shareConfig = shareConfig;
    }

    @Override
    public ITTShareAppConfig getAppConfig() {
        return new ShareAppConfigImpl(shareConfig);
    }

    @Override
    public ITTShareKeyConfig getKeyConfig() {
        return new ShareKeyConfigImpl(shareConfig);
    }
}
