/*
 * Declares the synchronous, public "gallery" bridge call that subclasses implement. It receives
 * the calling host and the whole parameter object.
 */
package app.main;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public abstract class AbstractGalleryBridge {


    @BridgeMethod(value = "gallery", mode = "SYNC", access = "public")
    @NotNull
    public abstract BridgeResult gallery(@BridgeCaller BridgeHost bridgeHost, @BridgeParam(BridgeConstants.ALL_PARAMS_KEY) JSONObject params);
}
