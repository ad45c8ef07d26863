/*
 * Opens one OkHttp websocket per channel id and reports each channel's states and decoded binary
 * frames to one WsListener on the main thread. init stores the application and the listener.
 * registerChannel replaces the channel's earlier socket, builds the URL from the WsRequest and
 * posts CONNECTING. The socket's callbacks then move the channel to CONNECTED, CONNECT_CLOSED or
 * CONNECT_FAILED through changed. SOCKETS and STATES are shared by the caller's thread and
 * OkHttp's threads, and isConnected reads both.
 */
package app.main;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.common.wschannel.model.WsChannelMsg;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * The app's websocket channels: each registered channel connects to its first URL (with the app,
 * the device and its extras as query parameters) and its listener hears, on the main thread, each
 * state it reaches and each frame it receives.
 */
public final class WsChannelManager {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * These are concurrent maps because OkHttp's callbacks write them from their own threads.
     * STATES is never cleared, so it keeps a channel's last state after its socket is gone.
     */
    private static final Map<Integer, WebSocket> SOCKETS = new ConcurrentHashMap<>();
    private static final Map<Integer, ConnectionState> STATES = new ConcurrentHashMap<>();
    private static Application application;
    private static WsListener listener;

    private WsChannelManager() {
    }

    public static void init(Application app, WsListener wsListener) {
        application = app;
        listener = wsListener;
    }

    public static Context getContext() {
        return application;
    }

    public static void registerChannel(WsRequest request) {
        disconnect(request.channelId);
        HttpUrl base = request.urls.isEmpty() ? null : HttpUrl.parse(request.urls.get(0).replaceFirst("^ws", "http"));
        if (base == null) {
            changed(request.channelId, ConnectionState.CONNECT_FAILED, "no url");
            return;
        }
        // Each extra is appended after the fixed parameters; one with the same name as a fixed
        // parameter is added a second time rather than replacing it.
        HttpUrl.Builder url = base.newBuilder()
                .addQueryParameter("device_id", request.deviceId)
                .addQueryParameter("aid", String.valueOf(request.appId))
                .addQueryParameter("sdk_version", String.valueOf(request.sdkVersion))
                .addQueryParameter("version_code", String.valueOf(request.versionCode))
                .addQueryParameter("app_key", request.appKey);
        for (Map.Entry<String, String> extra : request.extras.entrySet()) {
            url.addQueryParameter(extra.getKey(), extra.getValue());
        }
        final int channelId = request.channelId;
        // Posted before the socket is created, so on the main thread it comes before the events
        // the socket's callbacks post.
        changed(channelId, ConnectionState.CONNECTING, null);
        SOCKETS.put(channelId, CLIENT.newWebSocket(new Request.Builder().url(url.build()).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                changed(channelId, ConnectionState.CONNECTED, null);
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                try {
                    final WsChannelMsg msg = WsChannelMsg.decode(channelId, bytes.toByteArray());
                    MAIN.post(() -> {
                        if (listener != null) {
                            listener.onMessage(msg);
                        }
                    });
                } catch (IOException e) {
                    // a frame that is no frame is dropped; the channel stays as it is
                }
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                // remove(channelId, webSocket) removes the entry only while it is still this
                // socket. For example, if channel 3 is registered twice, the first socket's close
                // finds the second socket under 3 and is not reported. After disconnect no entry
                // is left, so the close is reported.
                if (!SOCKETS.remove(channelId, webSocket) && SOCKETS.containsKey(channelId)) {
                    return;
                }
                changed(channelId, ConnectionState.CONNECT_CLOSED, reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                if (!SOCKETS.remove(channelId, webSocket) && SOCKETS.containsKey(channelId)) {
                    return;
                }
                changed(channelId, ConnectionState.CONNECT_FAILED, String.valueOf(t.getMessage()));
            }
        }));
    }

    private static void changed(int channelId, ConnectionState state, String error) {
        // STATES changes at once on the calling thread, before the listener hears of it. The JSON
        // has the form {"channel_id":3,"state":"CONNECT_FAILED","error":"no url"}, and it has no
        // error key when error is null.
        STATES.put(channelId, state);
        final JSONObject json = new JSONObject();
        try {
            json.put("channel_id", channelId);
            json.put("state", state.name());
            if (error != null) {
                json.put("error", error);
            }
        } catch (JSONException ignored) {
            // the keys are plain strings
        }
        final ConnectEvent event = new ConnectEvent(channelId, state);
        MAIN.post(() -> {
            if (listener != null) {
                listener.onConnectEvent(event, json);
            }
        });
    }

    public static void disconnect(int channelId) {
        // Removing the socket first lets its later onClosed find no entry and report
        // CONNECT_CLOSED. 1000 is the websocket code for a normal closure.
        WebSocket socket = SOCKETS.remove(channelId);
        if (socket != null) {
            socket.close(1000, "normal close");
        }
    }

    public static boolean isConnected(int channelId) {
        // Both checks are needed: after disconnect, STATES still says CONNECTED until onClosed
        // arrives, but the socket is already gone.
        return SOCKETS.containsKey(channelId) && STATES.get(channelId) == ConnectionState.CONNECTED;
    }

    /** Sends the frame on its channel; false when that channel is not connected. */
    public static boolean sendMessage(WsChannelMsg msg) {
        WebSocket socket = msg == null ? null : SOCKETS.get(msg.getChannelId());
        return socket != null && isConnected(msg.getChannelId()) && socket.send(ByteString.of(msg.encode()));
    }
}
