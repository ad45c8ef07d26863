/*
 * Contract for bridge call handlers: canHandle checks a host, handleEvent processes a named call,
 * resolveResult returns an optional result.
 */
package app.main;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public interface JsMethodHandler {

    @Nullable
    <T> T resolveResult(BridgeHost host);

    boolean handleEvent(BridgeHost host, String method, JSONObject params);

    boolean canHandle(BridgeHost host);
}
