/*
 * Bridges the SDK's runtime configuration into a shared settings center and reads per-service
 * settings back from it. init hands the center a provider whose getters forward each query to the
 * current runtime config or a worker looper, then registers a listener that reports each fetch's
 * cost and success. The static readers map a case code of 1, 2 or 3 to the service names "sms",
 * "verify" or "qa" and ask the center for that service's JSON, host or CDN URL.
 */
package pelnefen.toutiao;

import android.content.Context;
import android.os.Looper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class SettingsManager {
    private static final String TAG = "SettingsManager";
    private static final String URL_HOST = "url_host";
    private static final String CDN_KEY = "url_cdn";
    /**
     * Reports success as 1 only for a response code of exactly 200, so 304 or 500 both count as 0;
     * the cost is passed on unchanged.
     */
    private SettingsFetcher.FetchListener fetchListener = new SettingsFetcher.FetchListener() {
        @Override
        public void onResponse(int code, String response, long cost) {
            StatisticsReporter.statisticFetchConfig(cost, code == 200 ? 1 : 0);
        }
    };

/**
     * 获取 common 配置中的 alpha 值
     *
     * @return alpha 值，默认 0.5
     */
    public static double getAlpha() {
        // Always reads the "common" service whatever caller is asking, and optDouble yields 0.5
        // when "alpha" is absent or not numeric.
        JSONObject settings = SettingsCenter.INSTANCE.getServiceSettings("common");
        return settings.optDouble("alpha", 0.5);
    }

    /**
     * 获取客户端配置
     *
     * @return 配置参数
     */
    public static JSONObject getSettings(@SourceOnly int caseCode) {
        // Any code other than 1, 2 or 3, such as 0 or 4, falls out of the switch and returns null,
        // so callers must handle null.
        switch (caseCode) {
            case 1:
                return SettingsCenter.INSTANCE.getServiceSettings("sms");
            case 2:
                return SettingsCenter.INSTANCE.getServiceSettings("verify");
            case 3:
                return SettingsCenter.INSTANCE.getServiceSettings("qa");
        }
        return null;
    }

    public void init(Context context) {
        // Each getter calls SdkRuntime on every query rather than capturing values now, so later
        // changes to the runtime config are seen by the settings center.
        SettingsCenter.INSTANCE.init(context, new ConfigProvider() {
            @Override
            @Nullable
            public String getUserId() {
                return SdkRuntime.getInstance().getConfig().getUserId();
            }

            @Override
            @Nullable
            public String getAppId() {
                return SdkRuntime.getInstance().getConfig().getAppId();
            }

            @Override
            @Nullable
            public String getInstallId() {
                return SdkRuntime.getInstance().getConfig().getInstallId();
            }

            @Override
            @Nullable
            public String getDeviceId() {
                return SdkRuntime.getInstance().getConfig().getDeviceId();
            }

            @Override
            @Nullable
            public String getLang() {
                return SdkRuntime.getInstance().getConfig().getLanguage();
            }

            @Override
            @Nullable
            public String getAppName() {
                return SdkRuntime.getInstance().getConfig().getAppName();
            }

            @Override
            @Nullable
            public String getAppVersion() {
                return SdkRuntime.getInstance().getConfig().getAppVersion();
            }

            @Override
            @Nullable
            public String getSDKVersion() {
                return SdkRuntime.getInstance().getConfig().getSdkVersion();
            }

            @Override
            @Nullable
            public String getChannel() {
                return SdkRuntime.getInstance().getConfig().getChannel();
            }

            @Override
            @NotNull
            public String getRegion() {
                return SdkRuntime.getInstance().getConfig().getRegionType().getName();
            }

            @Override
            @NotNull
            public Looper getWorkerLooper() {
                return WorkerThread2.getInstance().getLooper();
            }
        });
        // Registered after init so the center is set up before fetch results are reported.
        SettingsCenter.INSTANCE.addCallback(fetchListener);
    }

    public static String getHost(@SourceOnly int page){
        return resolveUrl(page, URL_HOST);
    }

    public static String getCDN(@SourceOnly int page){
        return resolveUrl(page, CDN_KEY);
    }

    /**
     * For example getCDN(3) sets configClient to "qa" and returns SettingsCenter.getCDN("qa"); an
     * unknown page leaves configClient null and passes that null on.
     */
    private static String resolveUrl(@SourceOnly int page, String field){
        String configClient = null;
        switch (page) {
            case 1:
                configClient = "sms";
                break;
            case 2:
                configClient = "verify";
                break;
            case 3:
                configClient = "qa";
                break;
        }

        switch (field){
            case URL_HOST:
                return SettingsCenter.INSTANCE.getHost(configClient);
            case CDN_KEY:
                return SettingsCenter.INSTANCE.getCDN(configClient);
        }
        // Reached only when field matches neither key, which the two public callers never pass.
        return null;
    }

    /**
     * Source retention drops the annotation at compile time, so it documents the allowed codes
     * without checking them at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceOnly {
    }
}
