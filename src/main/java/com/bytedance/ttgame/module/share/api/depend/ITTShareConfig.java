package com.bytedance.ttgame.module.share.api.depend;

/** What the share SDK is configured with. */
public interface ITTShareConfig {
    /**
     * Only these two configs are bundled here; download, image, network and permission configs
     * stand apart.
     */
    ITTShareAppConfig getAppConfig();

    ITTShareKeyConfig getKeyConfig();
}
