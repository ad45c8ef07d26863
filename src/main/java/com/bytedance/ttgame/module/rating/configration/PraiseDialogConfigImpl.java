/*
 * Root configuration handed to the rating library. Each getter builds a new object: the app config
 * wraps the stored IRatingConfig, and the local-condition and network configs are built fresh. The
 * UI config is taken directly from IRatingConfig.defaultUIConfig.
 */
package com.bytedance.ttgame.module.rating.configration;

import com.bytedance.praisedialoglib.depend.IPraiseDialogUIConfig;
import com.bytedance.ttgame.module.rating.api.configration.IRatingConfig;

import app.optional.rating.PraiseDialogAppConfig;
import app.optional.rating.PraiseDialogConfig;
import app.optional.rating.PraiseDialogLocalConfig;
import app.optional.rating.PraiseDialogNetworkConfig;

public class PraiseDialogConfigImpl implements PraiseDialogConfig {
    private IRatingConfig mConfig;

    public PraiseDialogConfigImpl(IRatingConfig ratingConfig) {
        this.mConfig = ratingConfig;
    }

    /**
     * default config
     **/

        @Override
        public PraiseDialogAppConfig getAppConfig() {
            // Each call yields a separate wrapper around the same IRatingConfig.
            return new PraiseDialogAppConfigImpl(mConfig);
        }

        @Override
        public PraiseDialogLocalConfig getLocalConfig()
        {
            return new PraiseDialogLocalConditionCfgImpl();
        }

        @Override
        public PraiseDialogNetworkConfig getNetworkConfig()
        {
            // A new instance on each call, and its constructor creates a new retrofit each time.
            return new PraiseDialogNetworkImpl();
        }

        @Override
        public IPraiseDialogUIConfig getUiConfig()
        {
            return mConfig.defaultUIConfig();
        }
}
