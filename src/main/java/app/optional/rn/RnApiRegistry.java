/*
 * Keeps one lazily created, process-wide map of bridges keyed by each bridge's name.
 */
package app.optional.rn;

import android.text.TextUtils;

import app.main.CommonBridgeInterface;

import java.util.HashMap;

public class RnApiRegistry {

    private static RnApiRegistry instance;

    private HashMap<String, CommonBridgeInterface> bridges;

    private RnApiRegistry() {
        bridges = new HashMap<>();
    }

    public static RnApiRegistry getInstance() {
        if (instance == null) {
            instance = new RnApiRegistry();
        }
        return instance;
    }

    public void registerBridge(CommonBridgeInterface bridge) {
        if (bridge != null && !TextUtils.isEmpty(bridge.getName())) {
            // A null bridge or one with an empty name is ignored, and registering a second bridge
            // under the same name replaces the first.
            bridges.put(bridge.getName(), bridge);
        }
    }

    public HashMap<String, CommonBridgeInterface> getBridges() {
        return bridges;
    }
}
