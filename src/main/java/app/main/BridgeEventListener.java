/*
 * Receives named events and their parameter maps that a bridge dispatches back to its host.
 */
package app.main;

import java.util.HashMap;

public interface BridgeEventListener {
    void onBridgeEvent(String eventName, HashMap params);
}
