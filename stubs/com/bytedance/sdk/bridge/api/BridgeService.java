// Small replacement for the maker's bridge library (not served): the service through which an app
// configures the bridge and receives its error reports. Nothing registers one here, so the
// bridge keeps its default options and its reports go nowhere.
package com.bytedance.sdk.bridge.api;

import app.main.BridgeOptions;

public interface BridgeService {
    BridgeOptions initBridgeConfig();

    void reportErrorInfo(String tag, String message);
}
