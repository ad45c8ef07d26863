/*
 * Carries what WsChannelManager.registerChannel reads to open a channel: the channel id, the app
 * and device values sent as query parameters, the URLs and the extra parameters. Requests come
 * only from WsRequestBuilder, whose setters write into one request; build returns that same
 * object, so later setter calls still change it.
 */
package app.main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What a websocket channel connects with: its id, the app and device, the URLs and extra parameters. */
public class WsRequest {
    /**
     * The id is final and set only through create.
     */
    public final int channelId;
    public String deviceId;
    public int sdkVersion;
    public int appId;
    public String secretKey;
    public String appKey;
    public int versionCode;
    /**
     * The lists start empty, and the setters turn null into an empty collection, so
     * registerChannel calls isEmpty and entrySet without null checks.
     */
    public List<String> urls = new ArrayList<>();
    public Map<String, String> extras = new HashMap<>();

    private WsRequest(int channelId) {
        this.channelId = channelId;
    }

    /** Builds a WsRequest: create(channelId), the setters, build(). */
    public static class WsRequestBuilder {
        private final WsRequest request;

        private WsRequestBuilder(int channelId) {
            request = new WsRequest(channelId);
        }

        public static WsRequestBuilder create(int channelId) {
            return new WsRequestBuilder(channelId);
        }

        public WsRequestBuilder setDeviceId(String deviceId) {
            request.deviceId = deviceId;
            return this;
        }

        public WsRequestBuilder setSdkVersion(int sdkVersion) {
            request.sdkVersion = sdkVersion;
            return this;
        }

        public WsRequestBuilder setAppId(int appId) {
            request.appId = appId;
            return this;
        }

        public WsRequestBuilder setSecretKey(String secretKey) {
            request.secretKey = secretKey;
            return this;
        }

        public WsRequestBuilder setAppKey(String appKey) {
            request.appKey = appKey;
            return this;
        }

        public WsRequestBuilder setVersionCode(int versionCode) {
            request.versionCode = versionCode;
            return this;
        }

        public WsRequestBuilder setUrls(List<String> urls) {
            // The caller's list is kept as given, so later changes the caller makes to it show in
            // the request.
            request.urls = urls == null ? new ArrayList<>() : urls;
            return this;
        }

        public WsRequestBuilder setExtras(Map<String, String> extras) {
            request.extras = extras == null ? new HashMap<>() : extras;
            return this;
        }

        public WsRequest build() {
            return request;
        }
    }
}
