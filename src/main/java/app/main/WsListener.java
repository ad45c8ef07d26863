package app.main;

import com.bytedance.common.wschannel.model.WsChannelMsg;

import org.json.JSONObject;

/** Hears the channels of WsChannelManager: their states and the frames they receive. */
public interface WsListener {
    /**
     * connectJson holds channel_id, state and, on errors, error; heard on the main thread.
     */
    void onConnectEvent(ConnectEvent connectEvent, JSONObject connectJson);

    void onMessage(WsChannelMsg message);
}
