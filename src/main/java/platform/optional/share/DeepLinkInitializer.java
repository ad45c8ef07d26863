/*
 * Connects the host app's services to the deep-link SDK. init first builds an IDeepLinkDepend,
 * which covers logging, event tracking, monitoring, the scheme list, clipboard and
 * custom-parameter handling, the ids and the region-chosen monitor URLs. It then builds a
 * DeepLinkDependAbility that holds the application, the auto-check flag, an executor, a network
 * adapter and null-tolerant wrappers around the config's optional callbacks, and passes it to
 * DeepLinkApi.init. The depend must be built first because the ability builder takes it. Apart
 * from the auto-check flag, every adapter reads config when it is called rather than at build
 * time, so the SDK sees whatever config returns at that moment.
 */
package platform.optional.share;

import android.app.Application;
import android.os.AsyncTask;
import android.util.Log;

import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.ttgame.framework.module.applog.AppLogContext;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.module.share.api.depend.ITTShareDeepLinkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.bytedance.ttgame.sdk.module.core.internal.monitor.SdkMonitorManager;
import com.bytedance.ttgame.sdk.module.core.internal.network.TTHttpApi;
import com.bytedance.ttgame.sdk.module.utils.I18nUtils;
import com.bytedance.ug.sdk.deeplink.CallBackForAppLink;
import com.bytedance.ug.sdk.deeplink.CallBackForCheckClipboard;
import com.bytedance.ug.sdk.deeplink.DeepLinkApi;
import com.bytedance.ug.sdk.deeplink.DeepLinkDependAbility;
import com.bytedance.ug.sdk.deeplink.IDeepLinkDepend;
import com.bytedance.ug.sdk.deeplink.fission.CallbackForFission;
import com.bytedance.ug.sdk.deeplink.interfaces.IExecutor;
import com.bytedance.ug.sdk.deeplink.interfaces.INetwork;
import com.ss.android.common.lib.AppLogNewUtils;

import com.bytedance.retrofit2.client.Header;
import platform.main.NetworkException;
import platform.main.ShareGateway;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * 初始化 ug-deeplink 的适配层。
 *
 * <p>内部将以下部分装配给 {@link DeepLinkApi}：
 * <ul>
 *   <li>{@link IDeepLinkDepend}（通过 {@link #buildDeepLinkDepend(ITTShareDeepLinkConfig)} 构造）</li>
 *   <li>{@link DeepLinkDependAbility}（通过 {@link #buildDependAbility(Application, IDeepLinkDepend, ITTShareDeepLinkConfig)} 构造）</li>
 *   <li>{@link DeepLinkApi#init(DeepLinkDependAbility)}</li>
 * </ul>
 */
public class DeepLinkInitializer {

    /**
     * 初始化深度链接 SDK；application 或 config 为 null 时不做任何事。
     *
     * @param application 传给 ug-deeplink SDK 的 Application 实例
     * @param config      深度链接配置
     */
    public static void init(Application application, ITTShareDeepLinkConfig config) {
        // Returning here leaves DeepLinkApi uninitialized, and nothing is logged for the missing
        // argument.
        if (application == null || config == null) {
            return;
        }
        // The order is required: the ability embeds the depend, and DeepLinkApi.init receives only
        // the fully built ability.
        IDeepLinkDepend depend = buildDeepLinkDepend(config);
        DeepLinkDependAbility ability = buildDependAbility(application, depend, config);
        DeepLinkApi.init(ability);
        // The success line is written only after DeepLinkApi.init returns; if init throws, this
        // log never appears.
        Log.i("initDeepLinkSdk", "initDeepLinkSdk success");
    }

    /**
     * 构造 {@link DeepLinkDependAbility}，将各类回调适配到 ug-deeplink SDK 的接口。
     *
     * <p>适配内容包括：
     * <ul>
     *   <li>{@link IExecutor} — 异步任务，委托给 AsyncTask 线程池</li>
     *   <li>{@link INetwork} — GET 委托给 {@link ShareGateway}，POST 走 Retrofit 服务</li>
     *   <li>{@link CallBackForAppLink} — schema 匹配回调，委托给 config</li>
     *   <li>{@link CallBackForCheckClipboard} — 剪贴板匹配回调，委托给 config</li>
     *   <li>{@link CallbackForFission} — 裂变回调，委托给 config</li>
     * </ul>
     *
     * <p>带请求体的 POST 遇到 {@link NetworkException} 时打印堆栈并返回 null。
     *
     * @param application host 应用的 {@link Application} 实例，传给 ug-deeplink SDK 使用
     * @param depend      由 {@link #buildDeepLinkDepend(ITTShareDeepLinkConfig)} 构造的回调接口
     * @param config      深度链接配置；各回调为 null 时返回默认值
     * @return 适配好的 {@link DeepLinkDependAbility}
     */
    private static DeepLinkDependAbility buildDependAbility(
            Application application,
            IDeepLinkDepend depend,
            ITTShareDeepLinkConfig config
    ) {
        // Auto-check is read from config once, when the builder runs, while each wrapper below
        // queries config again on every call.
        return new DeepLinkDependAbility.Builder()
                .withApplication(application)
                .withAutoCheck(config.getAutoCheck())
                .withDeepLinkDepend(depend)
                .withService(IExecutor.class, new IExecutor() {
                    @Override
                    public void execute(Runnable runnable) {
                        // A null runnable is dropped silently. Any other runnable goes to the
                        // process-wide AsyncTask pool, so it shares threads with other AsyncTask
                        // work.
                        if (runnable != null) {
                            AsyncTask.THREAD_POOL_EXECUTOR.execute(runnable);
                        }
                    }
                })
                .withService(INetwork.class, new INetwork() {
                    @Override
                    public String get(String url, Map<String, String> headers, boolean isJson, long delayMillis) throws Exception {
                        // The isJson flag is carried in the options' enabled field. The gateway
                        // singleton performs the request, its string is returned unchanged, and
                        // any exception propagates to the SDK.
                        ShareGateway.RequestOptions options = new ShareGateway.RequestOptions();
                        options.enabled = isJson;
                        return ShareGateway.getInstance().request(url, headers, options);
                    }

                    @Override
                    public String post(String url, Map<String, String> headers, byte[] content, boolean isJSONObject, String contentType, boolean logEncrypt) throws Exception {
                        try {
                            // Each map entry becomes one Retrofit Header, in the map's iteration
                            // order; headers must be non-null because entrySet is called on it.
                            List<Header> headerList = new ArrayList<>();
                            for (Map.Entry<String, String> entry : headers.entrySet()) {
                                String name = entry.getKey();
                                String value = entry.getValue();
                                headerList.add(new Header(name, value));
                            }
                            // A fresh Retrofit instance is created for this url on every call,
                            // from the IRetrofitService registered with ServiceManager, and the
                            // TTHttpApi interface is created from it.
                            TTHttpApi iHttpApi = ServiceManager.get().getService(IRetrofitService.class).createNewRetrofit(url).create(TTHttpApi.class);
                            // The raw bytes are wrapped with the caller's content type as the
                            // body's mime type.
                            TypedByteArray typedByteArray = new TypedByteArray(contentType, content);
                            // The call runs synchronously on the calling thread, and the response
                            // body string is returned; logEncrypt is passed through to doPost.
                            return iHttpApi.doPost(url, headerList, typedByteArray, logEncrypt).execute().body();
                        } catch (NetworkException e) {
                            e.printStackTrace();
                        }

                        return null;
                    }

                    @Override
                    public String post(String url, Map<String, String> headers, boolean isJSONObject) throws Exception {
                        // The body is always a serialized empty JSONObject, converted with the
                        // platform default charset.
                        byte[] content = (new JSONObject()).toString().getBytes();

                        List<Header> headerList = new ArrayList<>();
                        for (Map.Entry<String, String> entry : headers.entrySet()) {
                            String name = entry.getKey();
                            String value = entry.getValue();
                            headerList.add(new Header(name, value));
                        }
                        TTHttpApi iHttpApi = ServiceManager.get().getService(IRetrofitService.class).createNewRetrofit(url).create(TTHttpApi.class);
                        // Unlike the overload above, no mime type is given for the body.
                        TypedByteArray typedByteArray = new TypedByteArray(null, content);
                        // There is no catch here, so any network failure propagates to the SDK
                        // caller.
                        return iHttpApi.doPost(url, headerList, typedByteArray).execute().body();
                    }
                })
                .withCallBackForAppLink(new CallBackForAppLink() {
                    @Override
                    public boolean dealWithSchema(String schema) {
                        // When config supplies no app-link callback, the wrapper answers false for
                        // schemas and null for the host list, instead of failing.
                        if (config.getCallBackForAppLink() == null) {
                            return false;
                        }
                        return config.getCallBackForAppLink().dealWithSchema(schema);
                    }

                    @Override
                    public List<String> getHostList() {
                        if (config.getCallBackForAppLink() == null) {
                            return null;
                        }

                        return config.getCallBackForAppLink().getHostList();
                    }

                })
                .withCallBackForCheckClipboard(new CallBackForCheckClipboard() {
                    @Override
                    public boolean dealWithClipboard(String text, boolean mayCheckInstall) {
                        // Without a configured clipboard callback, every clipboard text is
                        // reported as not handled.
                        if (config.getCallBackForCheckClipboard() == null) {
                            return false;
                        }

                        return config.getCallBackForCheckClipboard().dealWithClipboard(text, mayCheckInstall);
                    }
                })
                .withCallbackForFission(new CallbackForFission() {
                    @Override
                    public List<String> getDefaultTokenRegex() {
                        // Each fission wrapper re-reads config. Getters return null when no
                        // fission callback is set, and the two result callbacks below return
                        // without doing anything.
                        if (config.getCallbackForFission() == null) {
                            return null;
                        }

                        return config.getCallbackForFission().getDefaultTokenRegex();
                    }

                    @Override
                    public String getRequestBaseUrlForFission() {
                        if (config.getCallbackForFission() == null) {
                            return null;
                        }

                        return config.getCallbackForFission().getRequestBaseUrlForFission();
                    }

                    @Override
                    public String getAccessToken() {
                        if (config.getCallbackForFission() == null) {
                            return null;
                        }

                        return config.getCallbackForFission().getAccessToken();
                    }

                    @Override
                    public void onResultForInvitationCode(boolean isSuccess, String logId, String error) {
                        // The invitation-code result is discarded when no fission callback is
                        // configured.
                        if (config.getCallbackForFission() == null) {
                            return;
                        }

                        config.getCallbackForFission().onResultForInvitationCode(isSuccess, logId, error);
                    }

                    @Override
                    public void onResultForCheckFission(boolean isSuccess, String token, String testChannel) {
                        // The check-fission result is discarded when no fission callback is
                        // configured.
                        if (config.getCallbackForFission() == null) {
                            return;
                        }

                        config.getCallbackForFission().onResultForCheckFission(isSuccess, token, testChannel);
                    }
                })
                .build();
    }

    /**
     * 构造 {@link IDeepLinkDepend}，将 {@link ITTShareDeepLinkConfig} 中的各类回调适配到 ug-deeplink SDK 的标准接口。
     *
     * <p>适配内容包括：
     * <ul>
     *   <li>日志回调 — 委托给 {@link Timber}（logD / logE）</li>
     *   <li>埋点回调 — 委托给 {@link AppLogNewUtils#onEventV3(String, JSONObject)}</li>
     *   <li>监控回调 — 委托给 {@link SdkMonitorManager}</li>
     *   <li>Scheme 列表 — 从 config 获取</li>
     *   <li>剪贴板处理 — 委托给 config</li>
     *   <li>自定义参数 — 委托给 config</li>
     *   <li>延迟时长 — 从 config 获取</li>
     *   <li>应用 ID / 设备 ID — 从 SDK 内部获取</li>
     *   <li>监控配置 / 上报 URL — 按地区构建</li>
     * </ul>
     *
     * @param config 深度链接配置
     * @return 适配好的 {@link IDeepLinkDepend}
     */
    private static IDeepLinkDepend buildDeepLinkDepend(final ITTShareDeepLinkConfig config) {
        // Log, event and monitor calls go to app-wide facilities. Scheme, clipboard,
        // custom-parameter and delay answers are forwarded to config, and the ids come from SDK
        // singletons.
        return new IDeepLinkDepend() {
            @Override
            public void logD(String tag, String msg) {
                // Timber.tag applies the tag only to the next log call made on this thread, so tag
                // and message are set together.
                Timber.tag(tag).d(msg);
            }

            @Override
            public void logE(String tag, String errorLog, Throwable error) {
                // Timber takes the throwable first, which is why the SDK's argument order is
                // swapped here.
                Timber.tag(tag).e(error, errorLog);
            }

            @Override
            public void onEvent(String eventName, JSONObject jsonObject) {
                // The event and its payload are logged at info level before being forwarded
                // unchanged to AppLogNewUtils.onEventV3.
                Log.i("DeepLink", "onEvent success：eventName:"+eventName+" jsonObject:"+jsonObject);
                AppLogNewUtils.onEventV3(eventName, jsonObject);
            }

            @Override
            public List<String> getSchemeList() {
                // The config's scheme list is logged and then returned; a null list passes through
                // to the SDK unchanged.
                Log.i("DeepLink", "getSchemeList success SchemeList:"+config.getSchemeList());
                return config.getSchemeList();
            }

            @Override
            public boolean dealWithClipboard(String text) {
                Log.i("DeepLink", "dealWithClipboard success text:"+text);
                // The config's boolean is returned as-is, and it decides whether the SDK treats
                // the text as handled.
                return config.dealWithClipboard(text);
            }

            @Override
            public boolean processCustomParameter(JSONObject zlinkData) {
                Log.i("DeepLink", "processCustomParameter success zlinkData:"+zlinkData);
                // The custom-parameter payload is logged, then config alone decides whether it was
                // processed.
                return config.processCustomParameter(zlinkData);
            }

            @Override
            public long delayMillis() {
                return config.delayMillis();
            }

            @Override
            public String getAppId() {
                // The app id is read from SdkCoreData's current config on each call, not cached.
                return SdkCoreData.getInstance().getConfig().appId;
            }

            @Override
            public String getDeviceId() {
                // The server-issued device id is read from AppLogContext on each call.
                return AppLogContext.getInstance().getServerDeviceId();
            }

            @Override
            public List<String> getMonitorConfigUrl() {
                // The public static builders are reused, so each SDK call gets a newly built list
                // for the current region.
                return getMonitorConfigUrls();
            }

            @Override
            public List<String> getMonitorReportUrl() {
                return getMonitorReportUrls();
            }

            @Override
            public void monitorStatusAndDuration(String monitorKey, int statusCode, JSONObject logInfo, JSONObject extraInfo) {

                // Monitor data is forwarded unchanged to the SdkMonitorManager singleton.
                SdkMonitorManager.INSTANCE.monitorStatusAndDuration(monitorKey, statusCode, logInfo, extraInfo);
            }
        };
    }

    /**
     * 获取深度链接监控配置地址列表（按地区构建）：
     * 中国（CN flavor）、美国（{@link I18nUtils#isAmerica()}）、其他海外各两个地址。
     *
     * @return 监控配置 URL 列表
     */
    public static List<String> getMonitorConfigUrls() {
        List<String> urls = new ArrayList<>();
        // The CN flavor check comes before the America check. For example, a non-CN flavor where
        // isAmerica is true gets the two US settings URLs, and only builds that are neither get
        // the other overseas pair. A new ArrayList is returned on each call.
        if (FlavorUtilKt.isCnFlavor()) {
            // 中国
            urls.add("https://cn-primary.example/monitor/appmonitor/v2/settings");
            urls.add("https://cn-settings.example/monitor/appmonitor/v2/settings");
        } else if (I18nUtils.isAmerica()) {
            // 美国
            urls.add("https://us-primary.example/monitor/appmonitor/v2/settings");
            urls.add("https://us-secondary.example/monitor/appmonitor/v2/settings");
        } else {
            // 其他海外
            urls.add("https://intl-primary.example/monitor/appmonitor/v2/settings");
            urls.add("https://intl-secondary.example/monitor/appmonitor/v2/settings");
        }

        return urls;
    }

    /**
     * 获取深度链接监控上报地址列表（按地区构建）：
     * 中国（CN flavor）四个地址，美国（{@link I18nUtils#isAmerica()}）和其他海外各两个地址。
     *
     * @return 监控上报 URL 列表
     */
    public static List<String> getMonitorReportUrls() {
        List<String> urls = new ArrayList<>();
        // The same region precedence applies as for the config URLs. CN builds get four collect
        // URLs, while US and other overseas builds get two each.
        if (FlavorUtilKt.isCnFlavor()) {
            // 中国
            urls.add("https://cn-primary.example/monitor/collect/");
            urls.add("https://cn-collect-a.example/monitor/collect/");
            urls.add("https://cn-collect-b.example/monitor/collect/");
            urls.add("https://cn-collect-c.example/monitor/collect/");
        } else if (I18nUtils.isAmerica()) {
            // 美国
            urls.add("https://us-primary.example/monitor/collect/");
            urls.add("https://us-secondary.example/monitor/collect/");
        } else {
            // 其他海外
            urls.add("https://intl-primary.example/monitor/collect/");
            urls.add("https://intl-secondary.example/monitor/collect/");
        }

        return urls;
    }

}
