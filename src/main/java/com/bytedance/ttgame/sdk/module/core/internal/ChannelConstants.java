/*
 * Holds the production and sandbox server hosts and works out which ones the SDK talks to. The two
 * mutable URL fields start on the *_SIG hosts at class load. setApiHosts rewrites them from an
 * SdkConfig, so it must run before code that reads them, such as settings requests. Region number
 * 20 selects the *_AMERICA hosts in every method, and any other region falls back to the *_SIG
 * hosts. Sandbox mode affects only the game host.
 */
package com.bytedance.ttgame.sdk.module.core.internal;

import com.bytedance.ttgame.core.SdkConfig;

import app.main.GsdkKeys;

import timber.log.Timber;

public class ChannelConstants extends GsdkKeys {
    public static final String CHANNEL_ID = "bsdkintl";

    //正式环境地址：
    public static final String API_GSDK_HOST_SIG = "game.region-one.example";
    public static final String API_BSDK_HOST_SIG = "bridge.region-one.example";
    public static final String API_GSDK_HOST_AMERICA = "game.region-two.example";
    public static final String API_BSDK_HOST_AMERICA = "bridge.region-two.example";
    //沙盒环境地址：
    public static final String API_SANDBOX_GSDK_HOST_SIG = "game-sandbox.region-one.example";
    public static final String API_SANDBOX_GSDK_HOST_AMERICA = "game-sandbox.region-two.example";

    /**
     * gsdk地址
     */
    public static String GSDK_SERVER_URL = buildHttpsUrl(API_GSDK_HOST_SIG);

    /**
     * bsdk地址
     */
    public static String BSDK_SERVER_URL = buildHttpsUrl(API_BSDK_HOST_SIG);

    private static final String TAG = "gsdk_host";

    public static void setApiHosts(final SdkConfig sdkConfig) {
        // A null config leaves both URLs as they were.
        if (sdkConfig == null) return;

        final int region = sdkConfig.serverRegion;
        // Only the bridge host differs between the branches, and gsdkHostForRegion picks the game
        // host in both. For example, region 20 with sandbox on gives the bridge America host and
        // the sandbox America game host.
        if (region != 20) {
            BSDK_SERVER_URL = buildHttpsUrl(API_BSDK_HOST_SIG);
            GSDK_SERVER_URL = buildHttpsUrl(gsdkHostForRegion(sdkConfig));
        } else {
            BSDK_SERVER_URL = buildHttpsUrl(API_BSDK_HOST_AMERICA);
            GSDK_SERVER_URL = buildHttpsUrl(gsdkHostForRegion(sdkConfig));
        }
        Timber.tag(TAG).d("bsdk:" + BSDK_SERVER_URL);
        Timber.tag(TAG).d("gsdk:" + GSDK_SERVER_URL);
    }

    private static String gsdkHostForRegion(SdkConfig config) {
        if ((config.mIsSandBox)) {
            if (config.serverRegion == 20) {
                return API_SANDBOX_GSDK_HOST_AMERICA;
            } else {
                return API_SANDBOX_GSDK_HOST_SIG;
            }
        }
        if (config.serverRegion == 20) {
            return API_GSDK_HOST_AMERICA;
        } else {
            return API_GSDK_HOST_SIG;
        }
    }

    public static String getTokenHosts() {
        // Unlike getHostToPassport, this ignores the gsdk.server.url setting, and it needs the
        // core config to be loaded.
        if (SdkCoreData.getInstance().getConfig().serverRegion != 20) {
            return "region-one.example";
        } else {
            return "region-two.example";
        }
    }

    public static String getHostToPassport() {
        // The gsdk.server.url setting, where set, stands in for the passport host too (host:port).
        String base = System.getProperty("gsdk.server.url");
        if (base != null && !base.isEmpty()) {
            java.net.URI uri = java.net.URI.create(base);
            // URI.getPort returns -1 when no port is given, so the port is appended only when the
            // override names one explicitly.
            return uri.getPort() > 0 ? uri.getHost() + ":" + uri.getPort() : uri.getHost();
        }
        if (SdkCoreData.getInstance().getConfig().serverRegion != 20) {
            return API_BSDK_HOST_SIG;
        } else {
            return API_BSDK_HOST_AMERICA;
        }
    }

    private static String buildHttpsUrl(String host) {
        // The gsdk.server.url setting, where set, stands in for every host.
        String base = System.getProperty("gsdk.server.url");
        // Ensures the override ends in a slash so relative API paths join onto it. A base that
        // already ends in / is used unchanged.
        if (base != null && !base.isEmpty()) return base.endsWith("/") ? base : base + "/";
        return "https://" + host + "/";
    }
}
