/*
 * Wraps WsChannelManager for a single socket channel. connect validates ConnectInfo, builds a
 * signed WsRequest and registers the channel. sendMessage, disconnect and isConnected act on the
 * channel id stored by the last accepted connect. The one process-wide instance holds that id, so
 * calls made before connect use id 0. Outgoing WsMessage objects are passed field by field to the
 * WsChannelMsg builder, with cmd and seq_id also supplied as string pairs under the keys declared
 * below.
 */
package optional.im;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.wschannel.model.WsChannelMsg;

import app.main.NetworkUtils;
import app.main.WsRequest;
import app.main.WsChannelManager;
import app.main.WsListener;

import java.util.HashMap;
import java.util.Map;

public class WsChannelClient {
    private static final String TAG = WsChannelClient.class.getSimpleName();
    private static final String KEY_CMD = "cmd";
    private static final String KEY_SEQ_ID = "seq_id";

    private int channelId;

    private WsChannelClient() {
    }

    public static WsChannelClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class is initialized on the first getInstance call, giving lazy creation without
     * explicit locking.
     */
    static class InstanceHolder {
        private static final WsChannelClient INSTANCE = new WsChannelClient();

        private InstanceHolder() {
        }
    }

    /**
     * Hands the application and listener to WsChannelManager; connection events and incoming
     * messages come back through that listener.
     */
    public void init(Application application, WsListener wsListener) {
        WsChannelManager.init(application, wsListener);
    }

    /**
     * A null message is ignored, and a message sent while the channel is down is only logged.
     * Nothing is queued for later.
     */
    public void sendMessage(WsMessage wsMessage) {
        if (wsMessage == null) {
            return;
        }

        if (isConnected()) {
            // 构造消息
            WsChannelMsg.a messageBuild = WsChannelMsg.a
                    .al(channelId)
                    .bl(wsMessage.getLogId())
                    .am(wsMessage.getService())
                    .an(wsMessage.getMethod())
                    .h(wsMessage.getPayload())
                    .cW(wsMessage.getPayloadEncoding())
                    .cX(wsMessage.getPayloadType())
                    .bm(wsMessage.getSeqId())
                    .L(KEY_CMD, String.valueOf(wsMessage.getCmd()))
                    .L(KEY_SEQ_ID, String.valueOf(wsMessage.getSeqId()));

            // Extras are passed after cmd and seq_id. Entries whose value is null or empty are
            // skipped, so putExtra(key, "") never reaches the builder.
            Map<String, String> extras = wsMessage.getExtras();
            if (extras != null && !extras.isEmpty()) {
                for (Map.Entry<String, String> entry : extras.entrySet()) {
                    if (entry == null || TextUtils.isEmpty(entry.getValue())) {
                        continue;
                    }
                    messageBuild.L(entry.getKey(), entry.getValue());
                }
            }
            WsChannelManager.sendMessage(messageBuild.oa());
        } else {
            Logger.e(TAG, "sendMessage failed, isWsConnected=false");
        }
    }

    /**
     * Returns false with no state change for null info or a channel id of 0 or less. Otherwise it
     * stores the id, builds extras holding the network code, token and access_key signature, and
     * returns true once the request is registered, even though no connection exists yet.
     */
    public boolean connect(Context context, int channelId, ConnectInfo clientInfo) {
        if (clientInfo == null) {
            Logger.w(TAG, "connectMessageWS, clientInfo is null");
            return false;
        }

        if (channelId <= 0) {
            Logger.w(TAG, "connectMessageWS, channelId should > 0");
            return false;
        }

        this.channelId = channelId;

        Map<String, String> cParams = new HashMap<>();
        cParams.put("ne", String.valueOf(networkTypeCode(NetworkUtils.getNetworkType(context))));
        cParams.put("token", clientInfo.token);
        String signature = sign(String.valueOf(clientInfo.appId), clientInfo.secretKey,
                clientInfo.deviceId);
        cParams.put("access_key", signature);

        WsRequest wsRequest = WsRequest.WsRequestBuilder.create(this.channelId)
                                                        .setDeviceId(clientInfo.deviceId)
                                                        .setSdkVersion(clientInfo.sdkVersion)
                                                        .setAppId(clientInfo.appId)
                                                        .setSecretKey(clientInfo.secretKey)
                                                        .setAppKey(clientInfo.appKey)
                                                        .setVersionCode(getVersionCode(context))
                                                        .setUrls(clientInfo.urls)
                                                        .setExtras(cParams)
                                                        .build();
        WsChannelManager.registerChannel(wsRequest);
        return true;
    }

    public void disconnect() {
        WsChannelManager.disconnect(channelId);
    }

    public boolean isConnected() {
        return WsChannelManager.isConnected(channelId);
    }

    /**
     * Takes the MD5 of appId, secretKey and deviceId concatenated with a fixed suffix. For
     * example, appId 7, secretKey "s" and deviceId "d" hash "7sd" followed by the suffix. A null
     * secretKey or deviceId is concatenated as the text "null".
     */
    private String sign(String appId, String secretKey, String deviceId) {
        return HashUtils.md5(appId + secretKey + deviceId + "<ACCESS_KEY_SALT>");
    }

    /**
     * Maps WIFI to 1 and 2G, 3G and 4G to 2, 3 and 4. Any other type, including null, becomes 0.
     */
    private int networkTypeCode(NetworkUtils.NetworkType networkType) {
        if (networkType == NetworkUtils.NetworkType.WIFI) {
            return 1;
        }
        if (networkType == NetworkUtils.NetworkType.MOBILE_2G) {
            return 2;
        }
        if (networkType == NetworkUtils.NetworkType.MOBILE_3G) {
            return 3;
        }
        if (networkType == NetworkUtils.NetworkType.MOBILE_4G) {
            return 4;
        }
        return 0;
    }

    /**
     * Reads the installed package's versionCode; any failure, such as a null context or a missing
     * package, yields 0.
     */
    private int getVersionCode(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
