// A small working replacement for the maker's game-protection library, written from the project's callers.
package com.bytedance.gameprotect;

import android.content.Context;

/** What GameProtect.init is given: the app, its id, and the flavor, region and channel settings. */
public class UserConfig {
    final Context context;
    final String appId;
    String productFlavor;
    int region;
    boolean sandbox;
    boolean usePacketChannel;

    private UserConfig(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public static class Builder {
        private final UserConfig config;

        public Builder(Context context, String appId) {
            config = new UserConfig(context, appId);
        }

        public Builder setProductFlavor(String productFlavor) {
            config.productFlavor = productFlavor;
            return this;
        }

        public Builder setRegion(int region) {
            config.region = region;
            return this;
        }

        public Builder setSandbox(boolean sandbox) {
            config.sandbox = sandbox;
            return this;
        }

        public Builder setUsePacketChannel(boolean usePacketChannel) {
            config.usePacketChannel = usePacketChannel;
            return this;
        }

        public UserConfig build() {
            return config;
        }
    }
}
