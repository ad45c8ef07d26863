/*
 * Loads the networking configuration that a server sends as JSON, stores it in the "ss_app_config"
 * preferences, and serves its switches and host maps to the request stack through the provider
 * interfaces this class implements. getInstance builds one instance per process. In the main
 * process it registers itself as every provider. Other processes register ProcessConfigProxy and
 * resync when the main process broadcasts syncConfigAction after saving. Request-time entry points
 * call loadSavedConfig lazily, then rewrite a URL in three steps: prefix replacement, domain
 * mapping, and the http-to-https rule upgrade. A refresh runs on a worker thread guarded by
 * refreshRunning and ends in handleMsg on the main looper, which releases the guard.
 */
package app.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Address;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ttnet.TTNetInit;
import com.bytedance.ttnet.http.RequestContext;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 1.配置中心配置加载
 * 2.http dns解析
 * 3.Https Host优选策略配置管理
 * 4.URL域名结果替换配置管理
 */
public class AppConfig implements WeakHandler.IHandler, HostResolverRegistry.Provider, ShareCookieRegistry.Provider,
        DeviceUtils.ConfigProvider, NetBandwidthMonitor.Listener, CommonParamUtils.ChromiumConfig,
        CommonParamUtils.DnsProvider, CommonParamUtils.SampleConfig, CommonParamUtils.UrlFilter,
        RequestStrategyConfig.DelayProvider, RequestStrategyConfig.OkHttpProvider {

    static final String TAG = "AppConfig";

    /**
     * Created once under the AppConfig.class lock in getInstance. onProcessResumed reads it
     * without the lock and does nothing while it is still null.
     */
    private static AppConfig instance;

    //SharedPreferences keys
    static final String PREFS_NAME = "ss_app_config";

    /**
     * JSON object mapping domain keys to replacement hosts. applyConfigResponse writes it only
     * when parseDomainMapping accepted every entry.
     */
    static final String KEY_CONFIG_MAPPING = "config_mapping";

    /**
     * Epoch millis stamped each time applyConfigResponse saves. loadSavedConfig clamps a value
     * lying in the future down to the current time.
     */
    static final String KEY_LAST_REFRESH_TIME = "last_refresh_time";

    /**
     * JSON array of host/ip objects read by parseDnsMap. It is saved as an empty string when no
     * entry produced a usable address.
     */
    static final String KEY_STATIC_DNS_MAPPING = "static_dns_mapping";

    /**
     * In lookupDns a value of 0 keeps static addresses in their configured order. Any other value,
     * including the -1 default used on load, shuffles them.
     */
    static final String KEY_SHUFFLE_DNS = "shuffle_dns";

    /**
     * HTTPS upgrade rules stored as an array of objects with url_regex and err_count, in the form
     * serializeHttpsFilters produces.
     */
    static final String KEY_HTTPS_DNS = "https_dns";

    /**
     * A rule upgrades http to https only while its errCount is at most this value. See
     * HttpsUrlRule.isHostChangeEnable.
     */
    static final String KEY_HTTPS_DNS_ERR_MAX = "https_dns_err_max";

    /**
     * Read by parseHttpsFilters when rules come from preferences. Above 0, the saved err_count is
     * kept; otherwise every count restarts at 0 on load.
     */
    static final String KEY_HTTPS_DNS_ERR_POLICY = "https_dns_err_policy";   // 0 当次调用 1 持久化

    /**
     * Master switch for the rule-based https upgrade, checked through isHttpsFilterEnabled.
     * httpsDisabled overrides it.
     */
    static final String KEY_HS_OPEN = "hs_open";

    /**
     * The value is not kept in a field. Both load paths pass it straight to
     * CommonParamUtils.setUseDnsMapping.
     */
    public static final String KEY_USE_DNS_MAPPING = "use_dns_mapping";

    /**
     * Only a value above 0 turns on the resolver in queryHttpDns and the post-refresh prefetch in
     * refreshHttpDnsForAll.
     */
    static final String KEY_USE_HTTP_DNS = "use_http_dns";

    /**
     * Read only when the HTTP DNS resolver is first built, so a later change does not affect an
     * existing resolver.
     */
    static final String KEY_USE_HTTP_DNS_REFETCH_ON_EXPIRE = "use_http_dns_refetch_on_expire";

    /**
     * Values above 0 make the static sampling getters return true. Both load paths default a
     * missing key to 1.
     */
    static final String KEY_SEND_API_EXCEPTION_SAMPLE = "send_api_exception_sample";

    static final String KEY_SEND_SS_ETAG_SAMPLE = "send_ss_etag_sample";

    /**
     * applyConfigResponse only persists these five flags. The static fields pick up new values
     * when loadSavedConfig reads them back.
     */
    static final String KEY_HTTPS_TO_HTTP = "https_to_http";

    static final String KEY_HTTP_TO_HTTPS = "http_to_https";

    static final String KEY_HTTPS_RETRY_HTTP = "https_retry_http";

    static final String KEY_HTTP_SHOW_HIJACK = "http_show_hijack";

    static final String KEY_HTTP_VERIFY_SIGN = "http_verify_sign";

    /**
     * Holds the disable_encrypt_switch value from the server. getEncryptSwitch treats 0 as
     * encryption on.
     */
    static final String KEY_ANDROID_LOG_ENCRYPT_SWITCH = "android_log_encrypt_switch";

    static final String KEY_OK_HTTP_OPEN = "ok_http_open";

    /**
     * In debug builds isOkHttp3Open returns true whatever this key holds.
     */
    static final String KEY_OK_HTTP3_OPEN = "ok_http3_open";

    /**
     * Comma-separated host suffixes. checkApiHttpHost reports requests to matching hosts and may
     * block them.
     */
    static final String KEY_API_HTTP_HOST_LIST = "api_http_host_list";

    //Handler consts
    static final int MSG_REFRESH_SUCCESS = 101;

    /**
     * Both message codes reach handleMsg on the main looper, and each path clears refreshing and
     * refreshRunning so that another refresh can start.
     */
    static final int MSG_REFRESH_FAILED = 102;

    /**
     * With this default, a rule keeps upgrading while errCount is 0 to 3, and the fourth recorded
     * failure turns it off.
     */
    static final int DEFAULT_HTTPS_DNS_ERR_MAX = 3;

    /**
     * Seconds after a Cronet boot attempt before the saved failure counter is reset to 0.
     */
    static final int CHROMIUM_BOOT_RESET_SECONDS = 10;

    /**
     * Used in two places: loadWaitConfigTimes turns chromium off once its counter reaches 3, and
     * isChromiumOpen refuses Cronet once the boot failures exceed 3.
     */
    static final int MAX_CHROMIUM_BOOT_FAILURES = 3;

    //add monitor log
    static final String KEY_DETECT_OPEN = "detect_open";

    static final String KEY_DETECT_NATIVE_PAGE = "detect_native_page";

    static final String KEY_COLLECT_RECENT_PAGE_INFO = "collect_recent_page_info_enable";

    static final String KEY_I_HOST_SELECT_OPEN = "i_host_select_open_v2";

    static final String KEY_REPLACE_URL_OPEN = "replace_url_open";

    static final String KEY_URL_REPLACE_MAPPING = "url_replace_mapping";

    /**
     * Server switch for Cronet, which isChromiumOpen checks last after its other guards pass.
     * loadWaitConfigTimes can also store it back as 0.
     */
    static final String KEY_CHROMIUM_OPEN = "chromium_open";

    /**
     * Incremented before each Cronet boot in isCronetBootFailureExpected and reset after
     * CHROMIUM_BOOT_RESET_SECONDS. A value that survives into the next start therefore counts
     * boots that never reached the reset.
     */
    static final String KEY_CHROMIUM_BOOT_FAILURES = "chromium_boot_failures";

    /**
     * Time of the last increment. Once it is more than a day old, an over-limit count is lowered
     * back to the limit, which lets Cronet be tried again.
     */
    static final String KEY_CHROMIUM_BOOT_FAILURES_TIMESTAMP = "chromium_boot_failures_timestamp";

    /**
     * Feeds isHttpDnsEnabled, where quicDisabled takes precedence.
     */
    static final String KEY_HTTP_DNS_ENABLED = "http_dns_enabled";

    // ttnet请求添加ss_queries相关的配置
    static final String KEY_ADD_SS_QUERIES_OPEN = "add_ss_queries_open";

    static final String KEY_ADD_SS_QUERIES_HEADER_OPEN = "add_ss_queries_header_open";

    static final String KEY_ADD_SS_QUERIES_PLAINTEXT_OPEN = "add_ss_queries_plaintext_open";

    static final String KEY_IMAGE_TTNET_ENABLED = "image_ttnet_enabled";

    /**
     * Counter incremented by loadWaitConfigTimes on each main-process start while chromium is on.
     * saveWaitConfigTimes decrements it whenever a Cronet config result arrives.
     */
    static final String KEY_WAIT_CONFIG_TIMES = "wait_config_times";

    static final String KEY_SAMPLE_BAND_WIDTH_ENABLED = "sample_band_width_enabled";

    static final String KEY_CDN_SAMPLE_BAND_WIDTH_ENABLED = "cdn_sample_band_width_enabled";

    static final String KEY_DYNAMIC_TIMEOUT_ENABLED = "dynamic_timeout_enabled";

    //在ttnet请求过程中添加device fingerprint
    static final String KEY_ADD_DEVICE_FINGERPRINT_OPEN = "add_device_fingerprint_open";

    /**
     * Pushed to ThreadPoolConfig.setDynamicAdjustEnabled after each load and each server update.
     */
    static final String KEY_DYNAMIC_ADJUST_THREADPOOL_SIZE_OPEN = "dynamic_adjust_threadpool_size_open";

    /**
     * Comma-separated API names split into requestRandomDelayApis and matched through
     * RequestDelayUtils.isDelayApi.
     */
    static final String KEY_REQUEST_RANDOM_DELAY_APIS = "request_random_delay_apis";

    /**
     * Upper bound in milliseconds handed to RequestDelayUtils.getRandomDelay. The default
     * 10*60*1000 is 600000 ms, which is ten minutes.
     */
    static final String KEY_REQUEST_MAX_DELAY_TIME = "request_max_delay_time";

    /**
     * Must split on commas into exactly two parts, which become requestDelayMin and
     * requestDelayMax. Any other number of parts leaves the previous pair unchanged.
     */
    static final String KEY_REQUEST_DELAY_TIME_RANGE = "request_delay_time_range";

    /**
     * Comma-separated host list parsed by HostListUtils.parseHosts into shareCookieHosts.
     */
    static final String KEY_SHARE_COOKIE_HOST_LIST = "share_cookie_host_list";

    /**
     * Both load paths apply only positive values to TransportConfig, so a 0 never undoes a value
     * set earlier in the process.
     */
    static final String KEY_DISABLE_FRAMED_TRANSPORT = "disable_framed_transport";

    static final String KEY_CRONET_VERSION = "cronet_version";

    /**
     * Static so that HttpsUrlRule, a static nested class, can compare against it without holding a
     * reference to the instance.
     */
    private static int httpsDnsErrMax = DEFAULT_HTTPS_DNS_ERR_MAX;

    private static int sendApiExceptionSample;

    private static int sendSsEtagSample;

    private static int httpsToHttpEnabled = 1;

    private static int httpToHttpsEnabled = 1;

    private static int httpsRetryHttpEnabled = 1;   //是否允许https退化http后重试

    private static int httpShowHijackEnabled = 1;   //是否展示HttpHijack结果

    private static int httpVerifySignEnabled = 1;  //是否允许走http校验签名

    /**
     * -1 means the key was never set. Only values above 0 enable HTTP DNS, so -1 and 0 behave
     * alike.
     */
    private static int useHttpDns = -1;

    private static int useHttpDnsRefetchOnExpire = -1;

    /**
     * Broadcast action sent after the main process saves config. Secondary processes receive it in
     * SyncConfigReceiver and resync through ProcessConfigProxy.
     */
    private static final String syncConfigAction = "com.bytedance.ttnet.config.appconfig.SYNC_MAIN_PROCESS_CONFIG";

    private static int shuffleDns = -1;

    /**
     * Set through setCronetDisabled. It is the first check in isChromiumOpen and records disable
     * reason 0.
     */
    static boolean cronetDisabled;

    /**
     * When debug logging or this flag is on and TTNetInit.getTTNetDepend().JO() returns true,
     * isChromiumOpen returns true and ignores chromiumOpen.
     */
    static boolean cronetTestMode;

    /**
     * Forces isHttpDnsEnabled to false whatever httpDnsEnabled holds.
     */
    private static boolean quicDisabled;

    /**
     * When set, the three ss_queries getters return fixed values instead of the configured
     * switches.
     */
    private static boolean monitorDisabled;

    /**
     * When set, isAddDeviceFingerprintOpen returns true regardless of the configured switch.
     */
    private static boolean deviceFingerprintDisabled;

    /**
     * Public static override: when true, isHttpsFilterEnabled returns false, so filterUrl skips
     * every https rule.
     */
    public static boolean httpsDisabled;

    /**
     * Application context taken in getInstance, so the singleton does not hold on to an Activity.
     */
    private final Context mContext;

    /**
     * Decides the role. The main process fetches, persists and broadcasts config. Other processes
     * read it through refreshRemoteConfigIfStale and ProcessConfigProxy.
     */
    private final boolean isMainProcess;

    /**
     * Adds force=1 to every config request URL in fetchConfigFromHosts while it is true.
     */
    private volatile boolean forceRefresh = false;   //强制更新

    /**
     * When set, refreshIfDue zeroes both timestamps so the interval checks pass at once. handleMsg
     * checks it again after every refresh result.
     */
    private boolean needRefresh = true;

    /**
     * Set on the worker thread in doRequestConfig and cleared on the main looper in handleMsg.
     * refreshIfDue returns early while it is set.
     */
    private boolean refreshing = false;

    /**
     * Main process: time of the last successful refresh, or the saved value. Other processes: time
     * of the last ConfigStore load. 0 means none yet.
     */
    private long lastRefreshTime = 0;

    /**
     * Start of the last real network fetch. refreshIfDue leaves at least two minutes between fetch
     * attempts.
     */
    private long lastRequestTime = 0;

    /**
     * Single-flight guard. startRefresh claims it with compareAndSet, and handleMsg or the early
     * exits in doRequestConfig release it.
     */
    private AtomicBoolean refreshRunning = new AtomicBoolean(false);

    /**
     * Guards only the check-and-set of configLoaded in loadSavedConfig.
     */
    private final Object mLock = new Object();

    /**
     * Set to true before the load itself runs, so a concurrent caller can return while fields
     * still hold their defaults.
     */
    private volatile boolean configLoaded = false;

    /**
     * Maps a domain key, found through hostDomainMap, to a replacement host. processUrl reads it
     * under the instance lock.
     */
    private HashMap<String, String> domainMapping = new HashMap<String, String>();

    /**
     * Copy of domainMapping that rewriteUrlOnMainThread reads without locking. Every update
     * replaces both maps together.
     */
    private HashMap<String, String> domainMappingLocal = new HashMap<String, String>();

    /**
     * Static host-to-IPv4 table from config with at most three addresses per host. It stays null
     * until a non-empty saved mapping or a server update installs one.
     */
    private HashMap<String, InetAddress[]> dnsMapping;

    /**
     * Rules keyed by themselves, so a lookup returns the stored object and its live errCount.
     * Rules compare only by urlRegex.
     */
    private Map<HttpsUrlRule, HttpsUrlRule> httpsFilters;

    /**
     * Plain HashMap copy holding the same rule objects, so count changes show through it. Its
     * iteration order is not the server order.
     */
    private HashMap<HttpsUrlRule, HttpsUrlRule> httpsFiltersLocal;

    /**
     * Host-to-domain-key table from TTNetInit.getTTNetDepend().JU(), fixed at construction. Its
     * keys are also the hosts that refreshHttpDnsForAll prefetches.
     */
    private Map<String, String> hostDomainMap = new HashMap<String, String>();

    /**
     * Maps an origin prefix of the form host[:port]/path to a target prefix of the same form.
     * replaceUrlFromMapping uses it.
     */
    private HashMap<String, String> urlReplaceMapping = new HashMap<String, String>();

    private HashMap<String, String> urlReplaceMappingLocal = new HashMap<String, String>();

    /**
     * Last known frontier_urls value. applyConfigResponse forwards a new value to other processes
     * only when it differs from this one.
     */
    private String frontierUrls = "";

    private int hsOpen = 0;    // 0:关闭, 1:打开

    private int okHttpOpen = 0;

    private int okHttp3Open = 0;

    private int chromiumOpen = 0;

    private int chromiumBootFailures = 0;

    private long chromiumBootFailuresTimestamp = 0;

    private int httpDnsEnabled = 0;

    //add monitor log
    private int detectOpen = 0; // 0：不开启，1：开启

    private int detectNativePage = 1; // 0：不开启，1：开启

    private int collectRecentPageInfo = 1; // 收集前台页面异常信息。0：关闭，1：打开

    private int iHostSelectOpen = 1; // ttnet内部hostSelection功能开关，0：关闭，1：开启

    private int replaceUrlOpen = 1; // ttnet使用url replace对域名重新映射功能开关，0：关闭，1：开启

    private int addSsQueriesOpen = 0; // 是否在ttnet请求的query中添加ss_queries，1：开启
    private int addSsQueriesHeaderOpen = 0; // 是否通过http header传递ss_queries
    private int addSsQueriesPlaintextOpen = 1; //0:关闭, 1：开启
    private int imageTtnetEnabled = 1; //图片请求是否走ttnet 1, 使用ttnet, 0, 不使用ttnet
    private int sampleBandWidthEnabled = 1; //是否对API域名进行网速采样
    private int cdnSampleBandWidthEnabled = 1; //同sampleBandWidthEnabled，只对CDN域名生效
    private int dynamicTimeoutEnabled = 1; //是否动态调整timeout
    private int addDeviceFingerprintOpen = 1; // 是否在ttnet请求过程中添加device fingerprint
    private int dynamicThreadpoolOpen = 1; //是否根据策略动态调整线程池大小
    private int requestMaxDelayTime = 10*60*1000;//请求最大延迟时间
    private String requestDelayMin = "";//请求随机延迟时间区间
    private String requestDelayMax = "";
    private Set<String> requestRandomDelayApis = new HashSet<>();//随机延迟刷新API配置，以逗号隔开

    /**
     * Copy-on-write, so the matches calls and iteration in getShareCookie can run while
     * applyConfigResponse clears and refills it. getShareCookieHosts hands out this live list.
     */
    private List<String> shareCookieHosts = new CopyOnWriteArrayList<String>();

    private int cronetVersion = 0;
    private List<String> apiHttpHosts = new CopyOnWriteArrayList<String>();//请求会被打断的api_host

    private int httpsDnsErrPolicy = 0;          //https dns错误策略， 0: 当次调用 1: 永久降级

    /**
     * Built lazily under the instance lock in queryHttpDns. It is volatile so that handleMsg can
     * check and clear it without taking the lock.
     */
    private volatile DnsResolver httpDnsService = null;

    /**
     * Written only on short-lived background threads by loadWaitConfigTimes and
     * saveWaitConfigTimes.
     */
    private int waitConfigTimes;

    /**
     * Bound to the main looper, so every refresh result finishes on the main thread.
     */
    final WeakHandler handler;

    private volatile boolean encryptSwitchLoaded;

    /**
     * 0 means encryption stays on, for getEncryptSwitch. applyConfigResponse assigns it straight
     * from the server, and a value of 2 also resets a failure counter kept in another preference
     * file.
     */
    private volatile int encryptSwitch;

    public void setForceRefresh(boolean shouldForceRefresh) {
        // Only a real change of value triggers work. needRefresh makes the refresh skip the usual
        // interval checks.
        if (shouldForceRefresh == forceRefresh) {
            return;
        }
        forceRefresh = shouldForceRefresh;
        needRefresh = true;
        this.requestRefresh();
    }

    private AppConfig(Context context, boolean isMainProcess) {
        // WeakHandler holds this instance as its callback. The main looper keeps all result
        // handling on one thread.
        handler = new WeakHandler(Looper.getMainLooper(), this);
        this.mContext = context;
        // Fixed for the life of the instance, so later config never changes which hosts can be
        // remapped or prefetched.
        this.hostDomainMap = TTNetInit.getTTNetDepend().JU();
        this.isMainProcess = isMainProcess;
        if (this.isMainProcess) {
            // Only the main process maintains the Cronet wait counter.
            loadWaitConfigTimes();
        }
    }

    public static AppConfig getInstance(Context context) {
        // Creation and registration all happen under the class lock, so each registry is wired
        // exactly once. The context passed to later calls is ignored.
        synchronized (AppConfig.class) {
            if (instance == null) {
                boolean isMainProcess = ProcessUtils.isMainProcess(context);
                instance = new AppConfig(context.getApplicationContext(), isMainProcess);
                // In the main process this instance answers host, DNS, delay, cookie and sampling
                // queries directly.
                if (isMainProcess) {
                    HostResolverRegistry.register(instance);
                    RequestStrategyConfig.setOkHttpProvider((RequestStrategyConfig.OkHttpProvider) instance);
                    RequestStrategyConfig.setDelayProvider((RequestStrategyConfig.DelayProvider) instance);
                    DeviceUtils.setConfigProvider(instance);
                    NetBandwidthMonitor.getInstance().addListener(instance);
                    CommonParamUtils.setSampleConfig((CommonParamUtils.SampleConfig) instance);
                    CommonParamUtils.setDnsProvider((CommonParamUtils.DnsProvider) instance);
                    ShareCookieRegistry.register(instance);
                    // A UrlFilter installed earlier by other code is kept rather than replaced.
                    if (CommonParamUtils.getUrlFilter() == null) {
                        CommonParamUtils.setUrlFilter((CommonParamUtils.UrlFilter) instance);
                    }
                } else {
                    // Secondary processes listen for the main process's save broadcast. A failed
                    // receiver registration is only printed, and setup continues.
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(syncConfigAction);
                    try {
                        context.registerReceiver(new SyncConfigReceiver(), intentFilter);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    // In secondary processes the proxy, not this instance, answers the registries.
                    ProcessConfigProxy configProxy = ProcessConfigProxy.getInstance();
                    HostResolverRegistry.register(configProxy);
                    RequestStrategyConfig.setOkHttpProvider((RequestStrategyConfig.OkHttpProvider) configProxy);
                    RequestStrategyConfig.setDelayProvider((RequestStrategyConfig.DelayProvider) configProxy);
                    DeviceUtils.setConfigProvider(configProxy);
                    ShareCookieRegistry.register(configProxy);
                    if (CommonParamUtils.getUrlFilter() == null) {
                        CommonParamUtils.setUrlFilter((CommonParamUtils.UrlFilter) configProxy);
                    }
                }
                // In every process the chromium config is served by this instance, never by the
                // proxy.
                CommonParamUtils.setChromiumConfig((CommonParamUtils.ChromiumConfig) instance);
                TtnetNetworkMonitor.init(context);
            }
            return instance;
        }
    }

    //Public getters

    public static boolean isSendApiExceptionSampled() {
        return (sendApiExceptionSample > 0);
    }

    public static boolean isSendSsEtagSampled(){
        return (sendSsEtagSample > 0);
    }

    /**
     * Https请求失败的情况下,是否允许http重试
     */
    public static boolean isHttpsRetryHttpEnabled(){
        return (httpsRetryHttpEnabled > 0);
    }

    public static boolean isHttpsToHttpEnabled(){
        return (httpsToHttpEnabled > 0);
    }

    public static boolean isHttpShowHijackEnabled(){
        return (httpShowHijackEnabled > 0);
    }

    public static boolean isHttpVerifySignEnabled(){
        return (httpVerifySignEnabled > 0);
    }

    private void loadWaitConfigTimes() {
        new NamedThread("AppConfig-WaitConfigTimesTask") {
            @Override
            public void run() {
                // Runs on its own thread, so the chromiumOpen it writes can interleave with
                // loadSavedConfig reading the same preference.
                SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME,
                        Context.MODE_PRIVATE);
                waitConfigTimes = prefs.getInt(KEY_WAIT_CONFIG_TIMES, 0);
                chromiumOpen = prefs.getInt(KEY_CHROMIUM_OPEN, 0);
                if (Logger.debug()) {
                    Logger.d(TAG, "get mWaitConfigTimes = " + waitConfigTimes);
                }

                // Example: with chromium_open 1 and a counter of 2, the counter becomes 3. On the
                // next start 3 reaches the limit, so chromium_open is stored as 0 and the counter
                // restarts at 1. The start after that sees chromium off and resets the counter to
                // 0.
                if (chromiumOpen <= 0) {
                    waitConfigTimes = 0;
                } else {
                    if (waitConfigTimes >= MAX_CHROMIUM_BOOT_FAILURES) {
                        chromiumOpen = 0;
                        waitConfigTimes = 0;
                    }
                    waitConfigTimes++;
                }

                // Both values are written back, so a disabled chromium_open stays disabled until a
                // new server config sets it again.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt(KEY_CHROMIUM_OPEN, chromiumOpen);
                editor.putInt(KEY_WAIT_CONFIG_TIMES, waitConfigTimes);
                SharedPrefsCompat.apply(editor);
            }
        }.start();
    }

    public void requestRefresh() {
        // Uses the longer 12-hour interval. onProcessResumed asks for the 3-hour one.
        requestRefreshOrSchedule(false);
    }

    public void requestRefreshOrSchedule(boolean shouldSchedule) {
        if (isMainProcess) {
            refreshIfDue(shouldSchedule);
        } else {
            // Outside the main process this starts a load only while lastRefreshTime is still 0.
            // After that, processUrl's calls to refreshRemoteConfigIfStale apply the one-hour gap
            // themselves.
            if (lastRefreshTime <= 0) {
                try {
                    new NamedThread("LoadDomainConfig4Other-Thread") {
                        @Override
                        public void run() {
                            refreshRemoteConfigIfStale();
                        }
                    }.start();
                } catch (Throwable t) {

                }
            }
        }
    }

    public static void onProcessResumed(Context context) {
        AppConfig tnc = instance;
        if (tnc != null) {
            if (ProcessUtils.isMainProcess(context)) {
                // A resume in the main process uses the 3-hour interval. Other processes take the
                // one-time load path.
                tnc.requestRefreshOrSchedule(true);
            } else {
                tnc.requestRefresh();
            }
        }
    }

    synchronized void refreshRemoteConfigIfStale() {
        // 3600000 ms is one hour. The timestamp is set before loading, so a failed or empty load
        // still waits a full hour before the next try.
        if (System.currentTimeMillis() - lastRefreshTime > 3600000) {
            lastRefreshTime = System.currentTimeMillis();
            try {
                // Reads slot 2 of ConfigStore, the same slot where applyConfigResponse saves the
                // domain mapping text.
                String config = ConfigStore.load(mContext, 2);
                loadDomainMappingFromJson(config);
                int disable_framed_transport = TTNetInit.getTTNetDepend().f(mContext, KEY_DISABLE_FRAMED_TRANSPORT, 0);
                // Only a positive value is applied, the same rule loadSavedConfig uses.
                if (disable_framed_transport > 0) {
                    try {
                        TransportConfig.setDisableFramedTransport(disable_framed_transport);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                // Listeners hear onProviderConfigLoaded even when the mapping text was empty.
                // Exceptions from this block are swallowed.
                if (UrlDispatcher.getInstance().getConfigListener() != null) {
                    UrlDispatcher.getInstance().getConfigListener().onProviderConfigLoaded();
                }
            } catch (Exception e) {
            }
        }
    }


    private void refreshIfDue(boolean shouldSchedule) {
        // Returns while a fetch is in flight. refreshing is cleared only in handleMsg.
        if (refreshing) {
            return;
        }
        // A pending forced refresh zeroes both timestamps so that the two checks below pass at
        // once.
        if (needRefresh) {
            needRefresh = false;
            lastRefreshTime = 0;
            lastRequestTime = 0;
        }

        // 切换到前台时间隔3小时更新一次，否则间隔12小时
        long refreshDelay = 3 * 3600 * 1000;
        if (!shouldSchedule) {
            refreshDelay = 12 * 3600 * 1000;
        }

        long curTime = System.currentTimeMillis();
        // Example: with shouldSchedule true and a last success 4 hours ago, the 3-hour test
        // passes. The fetch then starts only if no attempt began in the last 120000 ms.
        if (curTime - lastRefreshTime > refreshDelay) {
            if (curTime - lastRequestTime > 2 * 60 * 1000) {
                boolean isNetworkConnected = NetworkUtils.isNetworkAvailable(mContext);
                // Without network the worker still runs once when nothing has been loaded yet. It
                // loads the saved config and, with needRequest false, ends in MSG_REFRESH_FAILED.
                if (configLoaded == false || isNetworkConnected == true) {
                    startRefresh(isNetworkConnected);
                }
            }
        }
    }

    public boolean startRefresh(final boolean needRequest) {
        Logger.d("TNCManager", "doRefresh: updating state" + refreshRunning.get());
        // compareAndSet lets exactly one caller win. The winner owns the flag until handleMsg or
        // an early exit in doRequestConfig clears it.
        if (!refreshRunning.compareAndSet(false, true)) {
            Logger.d("TNCManager", "doRefresh, already running");
            return false;
        } else {
            // Only real fetches stamp lastRequestTime, so an offline run does not hold back the
            // two-minute window.
            if (needRequest) {
                lastRequestTime = System.currentTimeMillis();
            }
            new NamedThread("AppConfigThread") {
                @Override
                public void run() {
                    doRequestConfig(needRequest);
                }
            }.start();
            return true;
        }
    }

    // 初始化的handleMsg()的Message处理消息
    @Override
    public void handleMsg(final Message msg) {
        switch (msg.what) {
            case MSG_REFRESH_SUCCESS:
                refreshing = false;
                // lastRefreshTime moves only on success, so after a failure the next eligible call
                // retries once the two-minute request gap has passed.
                lastRefreshTime = System.currentTimeMillis();
                if (Logger.debug()) {
                    Logger.d("TNCManager", "doRefresh, succ");
                }
                // If needRefresh was set during the fetch, requestRefresh is called again here,
                // after refreshing has been cleared.
                if (needRefresh) {
                    requestRefresh();
                }
                try {
                    // Prefetches HTTP DNS for every mapped host. When the new config left
                    // use_http_dns at 0 or below, the existing resolver's cache is cleared
                    // instead.
                    refreshHttpDnsForAll();
                    if (useHttpDns <= 0) {
                        if (httpDnsService != null)
                            httpDnsService.clear();
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                // Released last, after the follow-up work, in both branches.
                refreshRunning.set(false);
                break;
            case MSG_REFRESH_FAILED:
                refreshing = false;
                if (needRefresh) {
                    requestRefresh();
                }
                if (Logger.debug()) {
                    Logger.d("TNCManager", "doRefresh, error");
                }
                refreshRunning.set(false);
                break;
        }
    }


    public void loadSavedConfig() {
        // Only the first caller loads. The flag is set before the work, so later callers can
        // return before the fields below are filled.
        synchronized (mLock) {
            if (configLoaded) {
                return;
            }
            configLoaded = true;
        }

        SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        String configStr = prefs.getString(KEY_CONFIG_MAPPING, null);
        long time = prefs.getLong(KEY_LAST_REFRESH_TIME, 0);
        long curTime = System.currentTimeMillis();
        // A saved timestamp later than now is clamped to now, so the interval test in refreshIfDue
        // cannot be pushed into the future.
        lastRefreshTime = time > curTime ? curTime : time;
        // An invalid or missing mapping leaves the empty default maps in place.
        loadDomainMappingFromJson(configStr);

        String dnsStr = prefs.getString(KEY_STATIC_DNS_MAPPING, null);
        String httpsDnsStr = prefs.getString(KEY_HTTPS_DNS, null);
        String urlReplaceStr = prefs.getString(KEY_URL_REPLACE_MAPPING, null);
        httpsDnsErrMax = prefs.getInt(KEY_HTTPS_DNS_ERR_MAX, DEFAULT_HTTPS_DNS_ERR_MAX);
        httpsDnsErrPolicy = prefs.getInt(KEY_HTTPS_DNS_ERR_POLICY, 0);
        hsOpen = prefs.getInt(KEY_HS_OPEN, 0);
        okHttpOpen = prefs.getInt(KEY_OK_HTTP_OPEN, 0);
        okHttp3Open = prefs.getInt(KEY_OK_HTTP3_OPEN, 0);
        chromiumOpen = prefs.getInt(KEY_CHROMIUM_OPEN, 0);
        cronetVersion = prefs.getInt(KEY_CRONET_VERSION, 0);
        httpDnsEnabled = prefs.getInt(KEY_HTTP_DNS_ENABLED, 0);
        detectOpen = prefs.getInt(KEY_DETECT_OPEN, 0);
        // The defaults here match those in applyConfigResponse, so a missing key reads the same on
        // either path.
        detectNativePage = prefs.getInt(KEY_DETECT_NATIVE_PAGE, 1);
        collectRecentPageInfo = prefs.getInt(KEY_COLLECT_RECENT_PAGE_INFO, 1);
        iHostSelectOpen = prefs.getInt(KEY_I_HOST_SELECT_OPEN, 1);
        replaceUrlOpen = prefs.getInt(KEY_REPLACE_URL_OPEN, 1);
        addSsQueriesOpen = prefs.getInt(KEY_ADD_SS_QUERIES_OPEN, 0);
        addSsQueriesHeaderOpen = prefs.getInt(KEY_ADD_SS_QUERIES_HEADER_OPEN, 0);
        addSsQueriesPlaintextOpen = prefs.getInt(KEY_ADD_SS_QUERIES_PLAINTEXT_OPEN, 1);
        addDeviceFingerprintOpen = prefs.getInt(KEY_ADD_DEVICE_FINGERPRINT_OPEN, 1);
        dynamicThreadpoolOpen = prefs.getInt(KEY_DYNAMIC_ADJUST_THREADPOOL_SIZE_OPEN, 1);

        requestMaxDelayTime = prefs.getInt(KEY_REQUEST_MAX_DELAY_TIME, 10*60*1000);

        String requestDelayapis = prefs.getString(KEY_REQUEST_RANDOM_DELAY_APIS,"");
        String[] apis = requestDelayapis.split(",");
        requestRandomDelayApis = new HashSet<>();
        for (String api : apis) {
            requestRandomDelayApis.add(api);
        }

        String delayRange = prefs.getString(KEY_REQUEST_DELAY_TIME_RANGE, "");
        // Example: "1,5" sets min to "1" and max to "5". "" or "1,2,3" splits into a different
        // number of parts and leaves the previous values.
        List<String> values = Arrays.asList(delayRange.split(","));
        if (values.size() == 2) {
            requestDelayMin = values.get(0);
            requestDelayMax = values.get(1);
        }

        // Pushed now so the thread pool follows the cached switch before any server response
        // arrives.
        ThreadPoolConfig.setDynamicAdjustEnabled(dynamicThreadpoolOpen>0);

        imageTtnetEnabled = prefs.getInt(KEY_IMAGE_TTNET_ENABLED, 1);
        sampleBandWidthEnabled = prefs.getInt(KEY_SAMPLE_BAND_WIDTH_ENABLED, 1);
        cdnSampleBandWidthEnabled = prefs.getInt(KEY_CDN_SAMPLE_BAND_WIDTH_ENABLED, 1);
        dynamicTimeoutEnabled = prefs.getInt(KEY_DYNAMIC_TIMEOUT_ENABLED, 1);

        CommonParamUtils.setDynamicTimeoutEnabled(dynamicTimeoutEnabled>0);

        sendApiExceptionSample = prefs.getInt(KEY_SEND_API_EXCEPTION_SAMPLE, 1);
        sendSsEtagSample = prefs.getInt(KEY_SEND_SS_ETAG_SAMPLE, 1);
        shuffleDns = prefs.getInt(KEY_SHUFFLE_DNS, -1);
        // Sent straight to CommonParamUtils and not kept here.
        CommonParamUtils.setUseDnsMapping(prefs.getInt(KEY_USE_DNS_MAPPING, -1));
        useHttpDns = prefs.getInt(KEY_USE_HTTP_DNS, -1);
        useHttpDnsRefetchOnExpire = prefs.getInt(KEY_USE_HTTP_DNS_REFETCH_ON_EXPIRE, -1);

        NetworkPolicyConfig.load(prefs);

        RequestStrategyConfig.load(prefs);

        ResponseVerifyConfig.load(prefs);

        // This only turns SsQueriesHelper on. A 0 here never turns it off.
        if (addSsQueriesOpen > 0 || addSsQueriesHeaderOpen > 0) {
            SsQueriesHelper.setEnabled(true);
        }

        // Each table is filled in a local map and swapped in under the instance lock, so readers
        // never see a half-filled map. A parse error keeps the previous map.
        HashMap<String, InetAddress[]> mapping = new HashMap<String, InetAddress[]>();
        if (!StringUtils3.isEmpty(dnsStr)) {
            try {
                parseDnsMap(mapping, new JSONArray(dnsStr));
                synchronized (this) {
                    dnsMapping = mapping;
                }
            } catch (Exception e) {
            }
        }

        HashMap<String, String> urlReplaceMap = new HashMap<>();
        if (!StringUtils3.isEmpty(urlReplaceStr)) {
            try {
                parseUrlReplaceMap(urlReplaceMap, new JSONArray(urlReplaceStr));
                synchronized (this) {
                    urlReplaceMapping = urlReplaceMap;
                    HashMap<String, String> localUrlReplaceMapping = new HashMap<>();
                    localUrlReplaceMapping.putAll(urlReplaceMap);
                    urlReplaceMappingLocal = localUrlReplaceMapping;
                }
            } catch (Exception e) {
            }
        }

        // LinkedHashMap keeps the saved order, which decides which rule matchHttpsFilter returns
        // when several match. The Local copy is a HashMap without that order.
        LinkedHashMap<HttpsUrlRule, HttpsUrlRule> httpsFilter = new LinkedHashMap<HttpsUrlRule, HttpsUrlRule>();
        if (!StringUtils3.isEmpty(httpsDnsStr)) {
            try {
                // fromLocal true reads objects carrying err_count, and keeps those counts only
                // when the error policy is above 0.
                parseHttpsFilters(httpsFilter, new JSONArray(httpsDnsStr), true);
                synchronized (this) {
                    httpsFilters = httpsFilter;
                    HashMap<HttpsUrlRule, HttpsUrlRule> localHttpsFilters = new HashMap<HttpsUrlRule, HttpsUrlRule>();
                    localHttpsFilters.putAll(httpsFilter);
                    httpsFiltersLocal = localHttpsFilters;
                }
            } catch (Exception e) {
            }
        }

        httpsToHttpEnabled = prefs.getInt(KEY_HTTPS_TO_HTTP, 1);
        httpToHttpsEnabled = prefs.getInt(KEY_HTTP_TO_HTTPS, 1);
        httpsRetryHttpEnabled = prefs.getInt(KEY_HTTPS_RETRY_HTTP, 1);
        httpShowHijackEnabled = prefs.getInt(KEY_HTTP_SHOW_HIJACK, 1);
        httpVerifySignEnabled = prefs.getInt(KEY_HTTP_VERIFY_SIGN, 1);

        frontierUrls = prefs.getString("frontier_urls", "");

        String apiHttpStr = prefs.getString(KEY_API_HTTP_HOST_LIST, "");

        // Each non-empty part is trimmed and appended, with no check against duplicates, unlike
        // the server path.
        if (!StringUtils3.isEmpty(apiHttpStr)) {
            String[] hosts = apiHttpStr.split(",");
            for (String host : hosts) {
                if (!StringUtils3.isEmpty(host)) {
                    String item = host.trim();
                    apiHttpHosts.add(item);
                }
            }
        }

        String shareCookieStr = prefs.getString(KEY_SHARE_COOKIE_HOST_LIST, "");
        HostListUtils.parseHosts(shareCookieStr, shareCookieHosts);

        String apiUrl = TTNetInit.getTTNetDepend().JV();

        // Ensures the host returned by TTNetInit.getTTNetDepend().JV() is in the share list,
        // unless a matching entry already covers it.
        if (!StringUtils3.isEmpty(apiUrl) && !HostListUtils.matches(apiUrl, shareCookieHosts)) {
            shareCookieHosts.add(apiUrl);
        }

        if (UrlDispatcher.getInstance().getConfigListener() != null) {
            UrlDispatcher.getInstance().getConfigListener().onLocalConfigLoaded();
        }

        int disable_framed_transport = prefs.getInt(KEY_DISABLE_FRAMED_TRANSPORT, 0);
        if (disable_framed_transport > 0) {
            try {
                TransportConfig.setDisableFramedTransport(disable_framed_transport);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Only the main process hands this subset to TTNetInit.getTTNetDepend().b on a worker
        // thread and then broadcasts syncConfigAction so secondary processes resync.
        if (isMainProcess) {
            try {
                final Map<String, Object> cachedValMap = new LinkedHashMap<>();
                if (!StringUtils3.isEmpty(frontierUrls)) {
                    cachedValMap.put("frontier_urls", frontierUrls);
                }
                cachedValMap.put(KEY_CHROMIUM_OPEN, chromiumOpen);
                cachedValMap.put(KEY_HTTP_DNS_ENABLED, httpDnsEnabled);
                cachedValMap.put(KEY_ADD_SS_QUERIES_OPEN, addSsQueriesOpen);
                cachedValMap.put(KEY_ADD_SS_QUERIES_HEADER_OPEN, addSsQueriesHeaderOpen);
                cachedValMap.put(KEY_ADD_SS_QUERIES_PLAINTEXT_OPEN, addSsQueriesPlaintextOpen);
                cachedValMap.put(KEY_REQUEST_MAX_DELAY_TIME, requestMaxDelayTime);
                cachedValMap.put(KEY_REQUEST_RANDOM_DELAY_APIS, requestDelayapis);
                cachedValMap.put(KEY_REQUEST_DELAY_TIME_RANGE, delayRange);

                cachedValMap.put(KEY_SHARE_COOKIE_HOST_LIST, shareCookieStr);
                cachedValMap.put(KEY_DISABLE_FRAMED_TRANSPORT, disable_framed_transport);
                new NamedThread("SaveMapToProvider-Thread") {

                    @Override
                    public void run() {
                        TTNetInit.getTTNetDepend().b(mContext, cachedValMap);
                        final Intent intent = new Intent(syncConfigAction);
                        mContext.sendBroadcast(intent);
                    }
                }.start();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * 加载本地缓存配置
     */
    private void loadDomainMappingFromJson(String config) {
        // Empty or null text leaves both maps as they are.
        if (StringUtils3.isEmpty(config)) {
            return;
        }

        try {
            JSONObject jo = new JSONObject(config);
            HashMap<String, String> mapping = new HashMap<String, String>();
            // Both maps change only when every entry is valid. A parse exception is logged and
            // also leaves them unchanged.
            if (parseDomainMapping(mapping, jo)) {
                domainMapping = mapping;
                HashMap<String, String> localDomainMapping = new HashMap<String, String>();
                localDomainMapping.putAll(mapping);
                domainMappingLocal = localDomainMapping;
            }
        } catch (Exception e) {
            Logger.w(TAG, "load local config exception: " + e);
        }
    }

    /**
     * 对原始url参数进行Host优选配置替换
     * @param url url参数是原始的url
     * @param os host参数数组，做为一个可返回的out parameter，值为优选后的host；如果返回为null,表示没有发生DNS优选替换
     */
    @Override
    public String replaceHostWithIp(String url, String[] os) {
        // Only the main process substitutes addresses. In other processes the URL always comes
        // back unchanged.
        if (StringUtils3.isEmpty(url) || !isMainProcess) {
            return url;
        }
        if (os == null || os.length <= 0) {
            return url;
        }
        // os[0] stays null unless a substitution happens, which is how callers tell the two
        // outcomes apart.
        os[0] = null;
        // Loading on first use means the static DNS table is ready before the lookup below.
        loadSavedConfig();

        synchronized (this) {
            try {
                URI oldUri = UrlParser.safeParse(url);
                if (oldUri == null) {
                    return url;
                }
                String host = oldUri.getHost();
                if (host == null || host.length() == 0) {
                    return url;
                }

                // An explicit port other than 80 skips substitution. A missing port (-1) and port
                // 80 both pass.
                int port = oldUri.getPort();
                if (port > 0 && port != 80) {
                    return url;
                }

                InetAddress[] addresses = null;

                if (dnsMapping != null) {
                    addresses = dnsMapping.get(host);
                }

                if (addresses == null || addresses.length < 1) {
                    return url;
                }

                // 随机获取IP
                List<InetAddress> addressList = new ArrayList<InetAddress>();

                addressList.addAll(Arrays.asList(addresses));
                // Shuffling picks a random address, and only the first one is tried. If it is not
                // IPv4 the URL is returned unchanged and os[0] stays null.
                Collections.shuffle(addressList);
                if (addressList.get(0) instanceof Inet4Address) {

                    String addr = addressList.get(0).getHostAddress();
                    URI uri = UrlParser.replaceHost(oldUri, new HostInfo(addr));

                    String newUrl = uri.toString();
                    if (!newUrl.contains("?") && url.contains("?")) {
                        url = newUrl + url.substring(url.indexOf("?"));
                    } else {
                        url = newUrl;
                    }
                    // Reports the replaced host name, since the returned URL now carries only the
                    // address.
                    os[0] = host;
                }
                return url;
            } catch (Exception e) {
                return url;

            }
        }
    }

    /**
     * DNS优选相关配置检查是否有相关配置，然后使用http dns相关
     * @param host 只允许传入域名
     * @return 解析的结果
     */
    @Override
    public List<InetAddress> lookupDns(String host) {

        // Secondary processes and empty hosts get null, so their callers fall back to their own
        // resolution.
        if (StringUtils3.isEmpty(host) || !isMainProcess) {
            return null;
        }

        loadSavedConfig();

        synchronized (this) {
            InetAddress[] addresses = null;
            if (dnsMapping != null) {
                addresses = dnsMapping.get(host);
            }
            // A static mapping wins over HTTP DNS. The caller gets a fresh list, so shuffling and
            // later edits do not touch the stored array.
            if (addresses != null && addresses.length > 0) {
                List<InetAddress> addressList = new ArrayList<>();
                addressList.addAll(Arrays.asList(addresses));

                // Shuffles unless shuffle_dns is exactly 0. The -1 default also shuffles.
                if (shuffleDns != 0) {
                    Collections.shuffle(addressList);
                }
                return addressList;
            }
        }
        // Falls back to HTTP DNS, which returns null when it is disabled or has no result.
        return queryHttpDns(host);
    }

    /**
     * 根据http dns service查询domian中的所有ip.
     * 如果httpDnsService对象为空，会初始化对应的http service client对象.
     * @param domain 传入domain
     * @return 返回的是在错误的情况下返回null.
     */
    public List<InetAddress> queryHttpDns(String domain) {
        try {
            DnsResolver resolver = null;
            // Debug logging turns the resolver on even when use_http_dns is off.
            if (useHttpDns > 0 || Logger.debug()) {
                synchronized (this) {
                    if (httpDnsService == null) {
                        // Built once. The app id, the 5 * 60 argument and the refetch flag chosen
                        // here stay for the resolver's lifetime.
                        httpDnsService = HttpDnsFactory.create(mContext, TTNetInit.getTTNetDepend()
                                .getAppId(), 5 * 60L, useHttpDnsRefetchOnExpire > 0);

                        httpDnsService.setPreResolveEnabled(true);

                        if (Logger.debug()) {
                            httpDnsService.setDebugEnabled(true);
                        }
                    }
                    // Copied out under the lock so that the lookup itself runs without holding it.
                    resolver = httpDnsService;
                }
            }

            if (resolver == null) {
                return null;
            }
            //HTTP DNS只用于API域名、.pstatp.com和.bytecdn.com结尾的域名
            if (domain.endsWith(ApiHosts.getApiHostSuffix())
                    || domain.endsWith(".pstatp.com")
                    || domain.endsWith(".bytecdn.com")) {
                // A null or empty result falls through to the final return null, as does any host
                // outside the three suffixes.
                List<InetAddress> resources = resolver.getInetAddresses(domain);
                if (resources != null && resources.size() > 0) {
                    if (Logger.debug()) {
                        Logger.d(TAG, "httpdns: " + domain + " " + resources);
                    }
                    return resources;
                }
                if (Logger.debug()) {
                    Logger.d(TAG, "httpdns: " + domain + " no result");
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return null;
    }

    @Override
    public boolean shouldSampleBandwidth(String url) {
        if (StringUtils3.isEmpty(url)) {
            return false;
        }

        // Only hosts ending with the API host suffix are sampled. Disabled config, an unparsable
        // URL or a missing host all answer false.
        if (sampleBandWidthEnabled <= 0) {
            return false;
        }

        try {
            URI uri = UrlParser.safeParse(url);
            if (uri == null) {
                return false;
            }
            String domain = uri.getHost();

            if (StringUtils3.isEmpty(domain)) {
                return false;
            }

            if (domain.endsWith(ApiHosts.getApiHostSuffix())) {
                return true;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean shouldSampleCdnBandwidth(String url) {
        if (StringUtils3.isEmpty(url)) {
            return false;
        }

        // Same checks as shouldSampleBandwidth, but against the CDN host suffix and its own
        // switch.
        if (cdnSampleBandWidthEnabled <= 0) {
            return false;
        }

        try {
            URI uri = UrlParser.safeParse(url);
            if (uri == null) {
                return false;
            }
            String domain = uri.getHost();

            if (StringUtils3.isEmpty(domain)) {
                return false;
            }

            if (domain.endsWith(ApiHosts.getCdnHostSuffix())) {
                return true;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return false;
    }

    public String rewriteUrl(String url) {
        // On the main looper the lock-free variant runs. It reads the Local copies and never
        // triggers loadSavedConfig.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return rewriteUrlOnMainThread(url);
        }
        return processUrl(url, null);
    }

    /**
     * 主要是url的域名和参数是否要做优选的设置检查，还有就是是否有回退HTTP
     * @param url 原始url地址.
     * @param urlHttpRequestObject 单次请求的上下文
     * @return 重写后的地址.
     */
    @Override
    public String processUrl(String url, BaseRequestContext urlHttpRequestObject) {
        if (StringUtils3.isEmpty(url)) {
            return url;
        }

        try {
            URI uri = UrlParser.safeParse(url);
            // Prefix replacement runs first, so domain mapping and the https rules see the
            // replaced host.
            uri = replaceUrlFromMapping(uri, false);
            String host = uri.getHost();
            int port = uri.getPort();
            String scheme = uri.getScheme();
            String[] ttnetHosts = getTtnetHosts();

            // A request to any config host returns the original URL untouched, with even the
            // prefix replacement above discarded.
            for (String httpsDnsExcludeDomain : ttnetHosts) {
                if (httpsDnsExcludeDomain.equals(host)) {
                    return url;
                }
            }

            String domain = null;

            // The main process loads saved config on first use. Other processes reload from
            // ConfigStore at most once an hour.
            if (isMainProcess) {
                loadSavedConfig();
            } else {
                refreshRemoteConfigIfStale();
            }

            String otherHost = null;
            synchronized (this) {
                if (hostDomainMap != null) {
                    domain = hostDomainMap.get(host);
                }

                // Two-step lookup: first host to domain key through hostDomainMap, then key to
                // replacement host. The original port and scheme are kept.
                if (domain != null && domainMapping != null) {
                    otherHost = domainMapping.get(domain);
                }
            }

            if (!StringUtils3.isEmpty(otherHost)) {
                uri = UrlParser.replaceHost(uri, new HostInfo(otherHost, port, scheme));
            }

            // Passing null for alterScheme sends filterUrl down its rule path.
            String newUrl = filterUrl(uri, urlHttpRequestObject, null, false);

            if (!newUrl.contains("?") && url.contains("?")) {
                url = newUrl + url.substring(url.indexOf("?"));
            } else {
                url = newUrl;
            }

            // Dispatching is skipped in test mode here, though rewriteUrlOnMainThread always
            // dispatches.
            if (!DeviceUtils.isTestMode()) {
                url = UrlDispatcher.getInstance().dispatch(url);
            }
        } catch (Throwable t) {
            // On any error url keeps its last assigned value, which is the original unless the
            // rewrite had already finished.
            t.printStackTrace();
        }

        return url;
    }

    public String rewriteUrlOnMainThread(String url) {
        if (StringUtils3.isEmpty(url)) {
            return url;
        }

        try {
            // Same steps as processUrl, but with the Local maps, no request context, no config
            // loading, and dispatch even in test mode.
            URI uri = UrlParser.safeParse(url);
            uri = replaceUrlFromMapping(uri, true);
            String host = uri.getHost();
            int port = uri.getPort();
            String scheme = uri.getScheme();
            String[] ttnetHosts = getTtnetHosts();
            for (String httpsDnsExcludeDomain : ttnetHosts) {
                if (httpsDnsExcludeDomain.equals(host)) {
                    return url;
                }
            }
            // hostDomainMap is read here without a lock. It is only assigned in the constructor.
            String domain = hostDomainMap.get(host);
            String otherHost = null;
            if (domain != null && domainMappingLocal != null) {
                otherHost = domainMappingLocal.get(domain);
            }

            if (!StringUtils3.isEmpty(otherHost)) {
                uri = UrlParser.replaceHost(uri, new HostInfo(otherHost, port, scheme));
            }

            String newUrl = filterUrl(uri, null, null, true);

            if (!newUrl.contains("?") && url.contains("?")) {
                url = newUrl + url.substring(url.indexOf("?"));
            } else {
                url = newUrl;
            }

            url = UrlDispatcher.getInstance().dispatch(url);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return url;
    }

    boolean parseDomainMapping(HashMap<String, String> mapping, JSONObject jo)
            throws JSONException {
        final String hostPattern = "^([0-9a-zA-Z-]{1,40}\\.){1,5}[0-9a-zA-Z]{1,20}$";
        // A single matcher is compiled once and reset for each value.
        Matcher matcher = Pattern.compile(hostPattern).matcher("");
        Iterator<String> iter = jo.keys();
        while (iter.hasNext()) {
            String domain = iter.next();
            String host = jo.getString(domain);
            // The first empty key or invalid host returns false at once. Callers then discard the
            // partly filled map, so a mapping is accepted all or nothing.
            if (StringUtils3.isEmpty(domain)) {
                return false;
            }
            if (matcher.reset(host).matches()) {
                mapping.put(domain, host);
            } else {
                return false;
            }
        }
        return true;
    }

    void parseUrlReplaceMap(HashMap<String, String> mapping, JSONArray ja) {
        if (mapping == null || ja == null) {
            return;
        }

        try {
            int count = ja.length();
            for (int i = 0; i < count; i++) {
                // A non-object element leaves jo null. The resulting exception is caught outside
                // the loop and ends parsing, keeping the entries already added.
                JSONObject jo = ja.optJSONObject(i);
                String originUrl = jo.optString("origin");
                if (StringUtils3.isEmpty(originUrl)) {
                    continue;
                }

                String targetUrl = jo.optString("target");
                if (StringUtils3.isEmpty(targetUrl)) {
                    continue;
                }

                // Entries missing origin or target are skipped, and a repeated origin overwrites
                // the earlier one.
                mapping.put(originUrl, targetUrl);
            }
        } catch (Exception e) {
            Logger.w(TAG, "parseUrlReplaceMap exception: " + e);
        }
    }

    /**
     * 解析静态配置DNS再缓存
     * @param mapping 存储
     * @param ja 解析的数据.
     */
    void parseDnsMap(HashMap<String, InetAddress[]> mapping, JSONArray ja) {
        if (mapping == null || ja == null) {
            return;
        }

        try {
            int count = ja.length();
            // One list is reused for every entry and cleared at the start of each round. Its
            // contents are copied into a new array before each put.
            List<InetAddress> addressList = new ArrayList<InetAddress>();

            for (int i = 0; i < count; i++) {
                try {
                    addressList.clear();

                    JSONObject jo = ja.optJSONObject(i);

                    String domain = jo.getString("host");

                    if (StringUtils3.isEmpty(domain)) {
                        continue;
                    }

                    JSONArray ips = jo.optJSONArray("ip");

                    // Reads at most the first three IPs per host and skips non-IPv4 strings, so a
                    // host can end up with fewer addresses or none, and a host with none gets no
                    // entry.
                    int len = Math.min(ips.length(), 3);

                    for (int j = 0; j < len; j++) {
                        String ip = ips.getString(j);
                        if (IpUtils.isIPv4Address(ip)) { // 目前只支持IPv4地址
                            // getByAddress ties the literal's bytes to the configured host name,
                            // and getByName on an IPv4 literal does no network lookup.
                            InetAddress iAddr = InetAddress.getByAddress(domain, InetAddress.getByName(ip).getAddress());
                            if (iAddr != null) {
                                addressList.add(iAddr);
                            }
                        }
                    }

                    if (addressList.size() > 0) {
                        InetAddress[] addresses = new InetAddress[addressList.size()];
                        addressList.toArray(addresses);
                        mapping.put(domain, addresses);
                    }
                } catch (Exception ee) {
                }
            }
        } catch (Exception e) {
            Logger.w(TAG, "parseDnsMap exception: " + e);
        }
    }

    void parseHttpsFilters(Map<HttpsUrlRule, HttpsUrlRule> mapping, JSONArray ja, boolean fromLocal) {
        if (mapping == null || ja == null) {
            return;
        }
        try {
            if (Logger.debug()) {
                Logger.w(TAG, "parseDnsMap fromLocal = " + fromLocal + " " + "data = " + ja.toString());
            }
            int count = ja.length();
            for (int i = 0; i < count; i++) {
                try {
                    // An empty regex leaves urlRegex null, and the put then throws in hashCode. An
                    // invalid regex throws in compile. Either way only that entry is skipped.
                    HttpsUrlRule rule = new HttpsUrlRule();
                    // Local entries are objects with url_regex and err_count. Server entries are
                    // bare regex strings whose counts start at 0.
                    if (fromLocal) {
                        JSONObject jo = ja.optJSONObject(i);
                        rule.setUrlRegex(jo.optString(HttpsUrlRule.urlRegexKey));
                        int errCount = jo.optInt(HttpsUrlRule.errCountKey);
                        if (httpsDnsErrPolicy > 0) {
                            if (Logger.debug()) {
                                Logger.w(TAG, "addHttpsUrlErrCount Need Load");
                            }
                            rule.errCount = errCount;
                        } else {
                            if (Logger.debug()) {
                                Logger.w(TAG, "addHttpsUrlErrCount No Need Load");
                            }
                            rule.errCount = 0;
                        }
                    } else {
                        rule.setUrlRegex(ja.optString(i));
                        rule.errCount = 0;
                    }
                    mapping.put(rule, rule);
                } catch (Exception ee) {
                }
            }

            // 内存中已有的规则（含错误计数）替换新解析出的同名规则
            synchronized (this) {
                // Removing and then putting swaps in the existing object with its live errCount.
                // In a LinkedHashMap this also moves that rule to the end of the iteration order.
                if (httpsFilters != null && httpsFilters.size() > 0) {
                    for (HttpsUrlRule key : httpsFilters.keySet()) {
                        if (mapping.containsKey(key)) {
                            mapping.remove(key);
                            mapping.put(key, key);
                        }
                    }
                }
            }

        } catch (Throwable e) {
            Logger.w(TAG, "parseHttpsFilter exception: " + e);
        }
    }

    public boolean isUseHttpDnsRefetchOnExpire() {
        return (useHttpDnsRefetchOnExpire > 0);
    }

    private boolean isHttpsFilterEnabled() {
        if (httpsDisabled) {
            return false;
        }

        return (hsOpen > 0);
    }

    public synchronized int getCronetVersion() {
        // Before loadSavedConfig has set configLoaded, the value is read from preferences rather
        // than from the field.
        if (configLoaded == true) {
            return cronetVersion;
        }

        SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);

        return prefs.getInt(KEY_CRONET_VERSION, 0);
    }

    @Override
    public boolean isOkHttpOpen() {
        return okHttpOpen > 0;
    }

    @Override
    public boolean isOkHttp3Open() {
        // Debug logging forces the OkHttp3 switch on.
        return Logger.debug() || okHttp3Open > 0;
    }

    @Override
    public void checkApiHttpHost(String host, String path, boolean replace) throws IOException {
        // Empty list: no check at all.
        if (apiHttpHosts.isEmpty()) {
            return;
        }

        for (String httpHost : apiHttpHosts) {
            if (StringUtils3.isEmpty(httpHost)) {
                continue;
            }
            // Suffix match. The first matching entry is reported to the monitor and then ends the
            // loop, so later entries are never checked.
            if (host.endsWith(httpHost)) {
                try {
                    JSONObject detail = new JSONObject();
                    detail.put("url", host + path);
                    detail.put("replace", replace);
                    TTNetInit.monitorLogSend("api_http", detail);
                } catch (Throwable t) {
                }

                // Blocks only when interception is on and the request was not already replaced. A
                // failure to report does not prevent the block.
                if (TTNetInit.apiHttpInterceptEnabled() && !replace) {
                    throw new ApiHttpBlockedException("Api http request is not allowed to be executed");
                }
                break;
            }
        }
    }

    public void setCronetDisabled(boolean disable) {
        cronetDisabled = disable;
    }

    public void setCronetTestMode(boolean enabled) {
        cronetTestMode = enabled;
    }

    @Override
    public boolean isChromiumOpen() {
        // Checks run in a fixed order, and the first one that fails records its reason with
        // CronetStateReporter: 0 for disabled by call, 1 or 2 from isCronetUnsupported, 3 for too
        // many boot failures, 4 for the server switch off.
        if (cronetDisabled) {
            CronetStateReporter.setDisableReason(0);
            return false;
        }

        //检查是否属于不支持Cronet的环境
        if (isCronetUnsupported()) {
            return false;
        }

        //启动失败次数过多时不使用Cronet
        if (chromiumBootFailures > MAX_CHROMIUM_BOOT_FAILURES) {
            CronetStateReporter.setDisableReason(3);
            return false;
        }

        //测试模式或者debug模式下用下发的配置忽略。
        if ((Logger.debug() || cronetTestMode) && TTNetInit.getTTNetDepend().JO()) {
            return true;
        } else {
            if (chromiumOpen <= 0) {
                CronetStateReporter.setDisableReason(4);
            }
            return (chromiumOpen > 0);
        }
    }

    public static boolean isCronetUnsupported() {
        String abi;
        try {
            // API levels below 21 are always unsupported.
            if (Build.VERSION.SDK_INT < 21) {
                CronetStateReporter.setDisableReason(1);
                return true;
            }
            String[] abis = Build.SUPPORTED_ABIS;
            abi = abis[0];
        } catch (Throwable t) {
            t.printStackTrace();
            // An error reading the ABI leaves abi null, which fails both x86 comparisons and
            // counts as supported.
            abi = null;
        }

        if (!"x86".equalsIgnoreCase(abi)
                && !"x86_64".equalsIgnoreCase(abi)) {
            return false;
        }
        // Only x86 and x86_64 primary ABIs reach this point, and CronetAbiChecker decides for
        // them.
        if (CronetAbiChecker.isX86Supported()) {
            Logger.d(TAG, "x86 support");
            return false;
        }
        Logger.w(TAG, "Cronet unsupported CPU arch: "
                + abi);
        CronetStateReporter.setDisableReason(2);
        return true;
    }

    public void setQuicDisabled(boolean disable) {
        quicDisabled = disable;
    }

    @Override
    public boolean isHttpDnsEnabled() {
        if (quicDisabled) {
            return false;
        }

        return (httpDnsEnabled > 0);
    }

    @Override
    public boolean isCronetBootFailureExpected() {
        if (Logger.debug()) {
            Logger.d(TAG, "isCronetBootFailureExpected...");
        }
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        // The counter is re-read from preferences on every call, because an increment from a boot
        // that crashed before its reset is only in storage.
        chromiumBootFailures = prefs.getInt(KEY_CHROMIUM_BOOT_FAILURES, 0);
        chromiumBootFailuresTimestamp = prefs.getLong(KEY_CHROMIUM_BOOT_FAILURES_TIMESTAMP, 0);
        // Example: a count of 5 stamped more than 24 hours ago is lowered to 3, which
        // isChromiumOpen accepts again.
        if (chromiumBootFailures > MAX_CHROMIUM_BOOT_FAILURES &&
                System.currentTimeMillis() - chromiumBootFailuresTimestamp > TimeUnit.DAYS.toMillis(1)) {
            chromiumBootFailures = MAX_CHROMIUM_BOOT_FAILURES;
        }

        // If Cronet will be used, the counter is raised before boot and scheduled back to 0 after
        // 10 seconds. A boot that ends the process sooner leaves the higher count for the next
        // start.
        if (isChromiumOpen()) {
            SharedPreferences.Editor editor = prefs.edit();
            // The saved value is the field plus one, while the field keeps the old count for this
            // process.
            editor.putInt(KEY_CHROMIUM_BOOT_FAILURES, chromiumBootFailures + 1);
            editor.putLong(KEY_CHROMIUM_BOOT_FAILURES_TIMESTAMP, System.currentTimeMillis());
            if (Logger.debug()) {
                Logger.d(TAG, "KEY_CHROMIUM_BOOT_FAILURES inc...");
            }
            SharedPrefsCompat.apply(editor);
            SchedulerHolder.getScheduler().schedule(new Runnable() {
                @Override
                public void run() {
                    try {
                        SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME,
                                Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt(KEY_CHROMIUM_BOOT_FAILURES, 0);
                        if (Logger.debug()) {
                            Logger.d(TAG, "KEY_CHROMIUM_BOOT_FAILURES set 0");
                        }
                        SharedPrefsCompat.apply(editor);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }, CHROMIUM_BOOT_RESET_SECONDS, TimeUnit.SECONDS);
            // Returns true exactly when isChromiumOpen was true.
            return true;
        }

        return false;
    }

    public boolean isDetectOpen() {
        return detectOpen > 0;
    }

    public static void setMonitorDisabled(boolean disable) {
        monitorDisabled = disable;
    }

    @Override
    public boolean isAddSsQueriesOpen() {
        // With monitorDisabled set, the query and plaintext switches read as on and the header
        // switch reads as off.
        if (monitorDisabled){
            return true;
        }
        return (addSsQueriesOpen > 0);
    }

    @Override
    public boolean isAddSsQueriesHeaderOpen() {
        if (monitorDisabled){
            return false;
        }
        return (addSsQueriesHeaderOpen > 0);
    }

    @Override
    public boolean isAddSsQueriesPlaintextOpen() {
        if (monitorDisabled){
            return true;
        }
        return (addSsQueriesPlaintextOpen > 0);
    }

    public static void setDeviceFingerprintDisabled(boolean disable) {
        deviceFingerprintDisabled = disable;
    }

    public boolean isAddDeviceFingerprintOpen() {
        if(deviceFingerprintDisabled){
            // deviceFingerprintDisabled makes this return true whatever the config holds.
            return true;
        }
        return addDeviceFingerprintOpen > 0;
    }

    public boolean isImageTtnetEnabled() {
        return imageTtnetEnabled > 0;
    }

    public boolean isDetectNativePage() {
        return detectNativePage > 0;
    }

    public boolean isCollectRecentPageInfo() {
        return collectRecentPageInfo > 0;
    }

    public boolean isIHostSelectOpen() {
        return iHostSelectOpen > 0;
    }

    // 判断是否匹配https请求过滤规则. hostKey如果不为null,则这个hostKey是用来存储匹配到的httpsFilter
    private boolean matchHttpsFilter(String url, HttpsUrlRule[] hostKey, boolean fromLocal) {
        if (StringUtils3.isEmpty(url)) {
            return false;
        }

        // The field is read into a local once, so a single call works on one map even if a swap
        // happens meanwhile.
        Map<HttpsUrlRule, HttpsUrlRule> filters = httpsFilters;

        if (fromLocal) {
            filters = httpsFiltersLocal;
        }

        if (filters != null && filters.size() > 0) {
            for (HttpsUrlRule urlRule : filters.keySet()) {
                // Returns the first rule in map order whose regex matches the whole URL. The
                // LinkedHashMap keeps server order; the Local HashMap follows hash order.
                if (urlRule.matchesUrl(url)) {
                    if (hostKey != null && hostKey.length > 0) {
                        hostKey[0] = urlRule;
                    }

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 将原始url进行fromlocal域名替换.
     */
    private URI replaceUrlFromMapping(URI uri, boolean fromLocal) {
        // When replace_url_open is 0 or below, URIs pass through unchanged.
        if (replaceUrlOpen <= 0) {
            return uri;
        }

        if (uri == null) {
            return uri;
        }

        try {
            Map<String, String> urlReplaceMap = urlReplaceMapping;

            if (fromLocal) {
                urlReplaceMap = urlReplaceMappingLocal;
            }

            if (urlReplaceMap == null || urlReplaceMap.isEmpty()) {
                return uri;
            }

            StringBuilder originUrlPrefixBuilder = new StringBuilder();
            String host = uri.getHost();
            int port = uri.getPort();
            String path = uri.getRawPath();
            if (null != host) {
                originUrlPrefixBuilder.append(host);
                if (port > 0) {
                    originUrlPrefixBuilder.append(':');
                    originUrlPrefixBuilder.append(port);
                }
            }
            if (path == null || !path.startsWith("/")) {
                originUrlPrefixBuilder.append('/');
            }
            if (path != null) {
                originUrlPrefixBuilder.append(path);
            }
            String originUrlPrefix = originUrlPrefixBuilder.toString();
            if (Logger.debug()) {
                Logger.d(TAG, "tryReplaceUrl originUrlPrefix = " + originUrlPrefix);
            }
            // An exact match of the key is tried first. Otherwise the first entry in HashMap order
            // whose origin is a prefix of the key is used.
            String targetUrlPrefix = urlReplaceMap.get(originUrlPrefix);

            if (StringUtils3.isEmpty(targetUrlPrefix)) {
                Set<Map.Entry<String, String>> entrySet = urlReplaceMap.entrySet();
                for (Map.Entry<String, String> item : entrySet) {
                    if (null == item) {
                        continue;
                    }
                    String origin = item.getKey();
                    String target = item.getValue();
                    if (originUrlPrefix.startsWith(origin)) {
                        // replaceFirst treats origin as a regular expression. With origin a.com/v1
                        // and target b.com/v2, the key a.com/v1/x becomes b.com/v2/x.
                        targetUrlPrefix = originUrlPrefix.replaceFirst(origin, target);
                        break;
                    }
                }
            }

            if (!StringUtils3.isEmpty(targetUrlPrefix)) {
                //替换
                StringBuilder urlBuilder = new StringBuilder();
                if (uri.getScheme() != null) {
                    urlBuilder.append(uri.getScheme())
                            .append("://");
                }
                urlBuilder.append(targetUrlPrefix);
                URI newUri = new URI(urlBuilder.toString());
                // Scheme, host, port and path come from the rebuilt target. The original query and
                // fragment are kept.
                uri = UrlParser.createURI(newUri.getScheme(), newUri.getHost(),
                        newUri.getPort(), newUri.getRawPath(),
                        uri.getRawQuery(), uri.getRawFragment());
                if (Logger.debug()) {
                    Logger.d(TAG, "tryReplaceUrl resultUri = " + uri.toString());
                }
                return uri;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // No match, an empty map or an error returns the input URI.
        return uri;
    }

    private String filterUrl(URI uri, BaseRequestContext urlHttpRequestObject, String alterScheme, boolean fromLocal) {

        RequestContext requestContext = null;
        if (uri == null) {
            return null;
        }

        if (urlHttpRequestObject instanceof RequestContext) {
            requestContext = (RequestContext) urlHttpRequestObject;
        }

        // 请求强制不使用https时不做替换
        if (requestContext != null && requestContext.force_no_https) {
            return uri.toString();
        }

        //https策略没有开启,则不替换.
        if (!isHttpsFilterEnabled()) {
            return uri.toString();
        }

        String url = uri.toString();
        try {

            // On a restricted network the URL is left as it is.
            if (NetworkUtils.isNetworkRestricted(mContext)) {
                return url;
            }

            if (Logger.debug()) {
                Logger.w(TAG, "filterUrl origin url = " + url);
            }

            // A non-empty alterScheme sets that scheme when host selection is on. processUrl and
            // rewriteUrlOnMainThread always pass null, so they take the rule path.
            if (isIHostSelectOpen() && !StringUtils3.isEmpty(alterScheme)) {
                //按alterScheme替换协议
                uri = UrlParser.replaceHost(uri, new HostInfo(uri.getHost(), uri.getPort(), alterScheme));
                url = uri.toString();
                if (requestContext != null && alterScheme.equals("https")) {
                    requestContext.using_https = true;
                }

                if (Logger.debug()) {
                    Logger.w(TAG, "filterUrl replace alterScheme = " + alterScheme + " url = " + url);
                }
            } else {
                //httpsFilter是https的白名单
                HttpsUrlRule[] hostKey = new HttpsUrlRule[1];
                // Rule path: a matching URL is upgraded from http: to https: only while the rule's
                // errCount is within httpsDnsErrMax, and the request context records that count.
                if (matchHttpsFilter(url, hostKey, fromLocal)) {
                    boolean isHostChangeEnable = false;
                    HttpsUrlRule urlRule = hostKey[0];
                    if (urlRule != null) {
                        isHostChangeEnable = urlRule.isHostChangeEnable();
                    }

                    if (requestContext != null) {
                        requestContext.https_fail_times = urlRule == null ? -1 : urlRule.errCount;
                    }

                    // The ^http: pattern leaves an https URL unchanged, since only a plain http
                    // scheme is rewritten.
                    if (url.startsWith("http")) {
                        if (isHostChangeEnable) {
                            if (StringUtils3.isEmpty(alterScheme) || !"http".equals(alterScheme)) {
                                //if scheme is already changed to http , we should not change to https again.
                                url = url.replaceFirst("^http:", "https:");

                                if (requestContext != null) {
                                    requestContext.using_https = true;
                                }
                            }
                        }

                        if (Logger.debug()) {
                            Logger.w(TAG, "filterUrl replace url = " + url);
                        }
                    }
                }
            }

        } catch (Throwable e) {

        }

        // After an error inside the try, the URL computed so far is returned.
        return url;
    }

    public void onRequestError(String url) {
        if (StringUtils3.isEmpty(url)) {
            return;
        }

        try {
            if (Logger.debug()) {
                Logger.d(TAG, "onRequestErr url = " + url);
            }
            UrlParser.safeParse(url);

            // Only https failures count. The URL is turned back into its http form so that it
            // matches the same rule that upgraded it.
            if (url.startsWith("https")) {
                String errorUrl = null;
                //去掉https中的s，然后再匹配httpsFilter
                errorUrl = url.replaceFirst("https", "http");
                recordHttpsError(errorUrl);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // 记录一个https请求错误的信息
    private void recordHttpsError(String url) {
        try {
            // The count is raised on the rule found in httpsFilters. The Local map holds the same
            // object, so main-thread lookups see the new count as well.
            synchronized (this) {

                HttpsUrlRule[] hostKey = new HttpsUrlRule[1];
                if (matchHttpsFilter(url, hostKey, false)) {
                    HttpsUrlRule urlRule = hostKey[0];
                    if (urlRule != null) {
                        urlRule.incrementErrCount(mContext);
                        if (Logger.debug()) {
                            Logger.w(TAG, "addHttpsUrlErrCount urlRegex = " + urlRule.urlRegex + " errCount = " + urlRule.errCount);
                        }
                        // Persisted on a new thread for each failure.
                        saveHttpsRule(urlRule);
                    }
                }
            }

        } catch (Throwable e) {

        }

    }

    private void saveHttpsRule(final HttpsUrlRule httpsRule) {

        if (httpsRule == null) {
            return;
        }
        try {
            new NamedThread("SaveHttpsFilters-Thread") {
                @Override
                public void run() {
                    try {
                        String filterStr;
                        synchronized (AppConfig.this) {
                            //map里如果有，会保留之前的元素，所以要删除再放入
                            httpsFilters.remove(httpsRule);
                            httpsFilters.put(httpsRule, httpsRule);

                            // Serialized inside the lock so the saved JSON reflects one consistent
                            // state of the map.
                            filterStr = serializeHttpsFilters(httpsFilters);
                        }

                        SharedPreferences preferences = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();

                        editor.putString(KEY_HTTPS_DNS, filterStr);

                        SharedPrefsCompat.apply(editor);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }.start();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Writes url_regex and err_count in map order. A null or empty map gives "[]", and any error
     * gives an empty string.
     */
    String serializeHttpsFilters(Map<HttpsUrlRule, HttpsUrlRule> httpsFilters) {
        try {
            JSONArray ja = new JSONArray();
            if (httpsFilters != null && httpsFilters.size() > 0) {
                Set<HttpsUrlRule> keys = httpsFilters.keySet();
                for (HttpsUrlRule urlmatcher : keys) {
                    JSONObject jo = new JSONObject();
                    jo.put(HttpsUrlRule.urlRegexKey, urlmatcher.urlRegex);
                    jo.put(HttpsUrlRule.errCountKey, urlmatcher.errCount);
                    ja.put(jo);
                }
            }
            return ja.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    void doRequestConfig(final boolean needRequest) {

        if (Logger.debug()) {
            Logger.d("TNCManager", "doRefresh, actual request");
        }

        // Cached values are loaded first, so they are in place even if the fetch fails.
        loadSavedConfig();

        // With Cronet on, nothing is fetched or posted. The guard is released here because
        // handleMsg will not run for this attempt.
        if (isChromiumOpen()) {
            refreshRunning.set(false);
            return;
        }
        refreshing = true;
        // Offline runs post a failure at once so that handleMsg clears both flags.
        if (!needRequest) {
            handler.sendEmptyMessage(MSG_REFRESH_FAILED);
        } else {
            JSONObject detail = new JSONObject();
            int status = MSG_REFRESH_FAILED;
            try {
                JSONArray httpsArray = new JSONArray();
                int available_state = 0;
                // Success means some host answered with message "success" and applyConfigResponse
                // returned true, and available_state records that as 1.
                if (fetchConfigFromHosts(httpsArray)) {
                    status = MSG_REFRESH_SUCCESS;
                    available_state = 1;
                }
                detail.put("https", httpsArray);
                detail.put("from", "app");
                detail.put("available_state", available_state);
            } catch (JSONException e) {
                e.printStackTrace();
                refreshRunning.set(false);
            }
            // The attempt log, with an entry for each tried host, goes to
            // TTNetInit.getTTNetDepend().j before the result is posted.
            TTNetInit.getTTNetDepend().j(mContext, detail);
            handler.sendEmptyMessage(status);
        }
    }

    public String[] getTtnetHosts() {
        // Never returns null, so callers can loop over the result directly.
        String[] ttnetHosts = TTNetInit.getTTNetDepend().JQ();
        if (null == ttnetHosts || ttnetHosts.length <= 0) {
            return new String[0];
        }
        return ttnetHosts;
    }

    private void saveWaitConfigTimes() {
        new NamedThread("AppConfig-SaveWaitConfigTimesTask") {
            @Override
            public void run() {
                // Lowers the counter by one, never below 0, so only starts that never got a Cronet
                // config move it toward the limit in loadWaitConfigTimes.
                waitConfigTimes -= 1;
                if (waitConfigTimes < 0) {
                    waitConfigTimes = 0;
                }
                if (Logger.debug()) {
                    Logger.d(TAG, "save mWaitConfigTimes = " + waitConfigTimes);
                }
                SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME,
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt(KEY_WAIT_CONFIG_TIMES, waitConfigTimes);
                SharedPrefsCompat.apply(editor);
            }
        }.start();
    }

    public void onCronetConfigResult(String result) {

        if (StringUtils3.isEmpty(result)) {
            return;
        }

        boolean success = false;
        try {
            // The wait counter is lowered before parsing, so even a response that fails to parse
            // counts as received.
            saveWaitConfigTimes();
            success = applyConfigResponse(result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        int status = MSG_REFRESH_FAILED;
        if (success) {
            status = MSG_REFRESH_SUCCESS;
        }

        try {
            JSONObject detail = new JSONObject();
            detail.put("from", "cronet");
            TTNetInit.getTTNetDepend().j(mContext, detail);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Posted like a normal refresh, so handleMsg updates lastRefreshTime on success and
        // releases refreshRunning either way.
        handler.sendEmptyMessage(status);
    }

    private boolean applyConfigResponse(Object response) throws Exception {

        JSONObject jo = null;
        JSONObject reportObject = new JSONObject();

        // String input must carry message "success". JSONObject input comes from
        // fetchConfigFromHosts, which has already checked it.
        if (response instanceof String) {
            String str = (String) response;
            if (StringUtils3.isEmpty(str)) {
                reportResponse(reportObject, "empty response.");
                return false;
            }
            jo = new JSONObject(str);
            if (!"success".equals(jo.getString("message"))) {
                reportResponse(reportObject, "response not success.");
                return false;
            }
        } else if (response instanceof JSONObject) {
            jo = (JSONObject) response;
        }

        if (jo == null) {
            reportResponse(reportObject, "object is null.");
            return false;
        }

        // A missing data object throws, and callers treat that as failure.
        JSONObject data = jo.getJSONObject("data");

        // A missing mapping counts as empty. It passes parseDomainMapping and replaces the current
        // mapping with an empty one.
        JSONObject mapping = data.optJSONObject("mapping");
        if (mapping == null) {
            mapping = new JSONObject();
        }

        boolean rt = false;
        HashMap<String, String> newMapping = new HashMap<String, String>();

        if (parseDomainMapping(newMapping, mapping)) {
            rt = true;
            synchronized (this) {
                domainMapping = newMapping;
                HashMap<String, String> localDomainMapping = new HashMap<String, String>();
                localDomainMapping.putAll(newMapping);
                domainMappingLocal = localDomainMapping;
            }
        }

        String mappingStr = mapping.toString();

        String staticDnsStr = null;

        JSONArray dnsMapping = data.optJSONArray("dns_mapping");

        HashMap<String, InetAddress[]> newDnsMapping = new HashMap<String, InetAddress[]>();
        parseDnsMap(newDnsMapping, dnsMapping);

        // Static DNS text is saved only when at least one entry produced an address. Otherwise an
        // empty string is saved.
        if (dnsMapping == null
                || newDnsMapping.size() <= 0) {
            staticDnsStr = "";
        } else {
            staticDnsStr = dnsMapping.toString();
        }

        // A missing shuffle_dns reads as 0 here, which keeps address order in lookupDns.
        shuffleDns = data.optInt("shuffle_dns");

        CommonParamUtils.setUseDnsMapping(data.optInt("use_dns_mapping", -1));

        useHttpDns = data.optInt("use_http_dns", -1);

        useHttpDnsRefetchOnExpire = data.optInt(KEY_USE_HTTP_DNS_REFETCH_ON_EXPIRE, -1);

        // Always replaced, so a config without dns_mapping clears the static table.
        synchronized (this) {
            this.dnsMapping = newDnsMapping;
        }

        int tempDnsErrorMax = data.optInt(KEY_HTTPS_DNS_ERR_MAX, DEFAULT_HTTPS_DNS_ERR_MAX);

        int tempHttpsDnsErrPolicy = data.optInt(KEY_HTTPS_DNS_ERR_POLICY, 0);

        int tempHsOpen = data.optInt(KEY_HS_OPEN, 0);

        int tempOkHttpOpen = data.optInt(KEY_OK_HTTP_OPEN, 0);

        int tempOkHttp3Open = data.optInt(KEY_OK_HTTP3_OPEN, 0);

        int tempChromiumOpen = data.optInt(KEY_CHROMIUM_OPEN, 0);

        int tempCronetVersion = data.optInt(KEY_CRONET_VERSION, 0);

        int tempHttpDnsEnabled = data.optInt(KEY_HTTP_DNS_ENABLED, 0);

        //add monitor log
        int tempDetectOpen = data.optInt(KEY_DETECT_OPEN, 0);

        int tempDetectNativePage = data.optInt(KEY_DETECT_NATIVE_PAGE, 1);

        int tempCollectRecentPageInfo = data.optInt(KEY_COLLECT_RECENT_PAGE_INFO, 1);

        int tempIHostSelectOpen = data.optInt(KEY_I_HOST_SELECT_OPEN, 1);

        int tempReplaceUrlOpen = data.optInt(KEY_REPLACE_URL_OPEN, 1);

        int tempAddSsQueriesOpen = data.optInt(KEY_ADD_SS_QUERIES_OPEN, 0);

        int tempAddSsQueriesHeaderOpen = data.optInt(KEY_ADD_SS_QUERIES_HEADER_OPEN, 0);

        int tempAddSsQueriesPlaintextOpen = data.optInt(KEY_ADD_SS_QUERIES_PLAINTEXT_OPEN, 1);

        int tempDeviceFingerprintOpen = data.optInt(KEY_ADD_DEVICE_FINGERPRINT_OPEN, 1);

        int tempImageTtnetEnabled = data.optInt(KEY_IMAGE_TTNET_ENABLED, 1);

        int tempSampleBandWidthEnabled = data.optInt(KEY_SAMPLE_BAND_WIDTH_ENABLED, 1);

        int tempCdnSampleBandWidthEnabled = data.optInt(KEY_CDN_SAMPLE_BAND_WIDTH_ENABLED, 1);

        int tempDynamicTimeoutEnabled = data.optInt(KEY_DYNAMIC_TIMEOUT_ENABLED, 1);

        int dynamicThreadpoolOpen = data.optInt(KEY_DYNAMIC_ADJUST_THREADPOOL_SIZE_OPEN, 1);

        sendApiExceptionSample = data.optInt(KEY_SEND_API_EXCEPTION_SAMPLE, 1);

        sendSsEtagSample = data.optInt(KEY_SEND_SS_ETAG_SAMPLE, 1);

        // All switches are assigned together under the lock, so a reader holding it sees one
        // consistent set.
        synchronized (this) {
            httpsDnsErrMax = tempDnsErrorMax;

            httpsDnsErrPolicy = tempHttpsDnsErrPolicy;

            hsOpen = tempHsOpen;

            okHttpOpen = tempOkHttpOpen;

            okHttp3Open = tempOkHttp3Open;

            chromiumOpen = tempChromiumOpen;

            cronetVersion = tempCronetVersion;

            httpDnsEnabled = tempHttpDnsEnabled;

            //add monitor log
            detectOpen = tempDetectOpen;

            detectNativePage = tempDetectNativePage;

            collectRecentPageInfo = tempCollectRecentPageInfo;

            iHostSelectOpen = tempIHostSelectOpen;

            replaceUrlOpen = tempReplaceUrlOpen;

            addSsQueriesOpen = tempAddSsQueriesOpen;

            addSsQueriesHeaderOpen = tempAddSsQueriesHeaderOpen;

            addSsQueriesPlaintextOpen = tempAddSsQueriesPlaintextOpen;

            addDeviceFingerprintOpen = tempDeviceFingerprintOpen;

            this.dynamicThreadpoolOpen = dynamicThreadpoolOpen;

            imageTtnetEnabled = tempImageTtnetEnabled;

            sampleBandWidthEnabled = tempSampleBandWidthEnabled;

            cdnSampleBandWidthEnabled = tempCdnSampleBandWidthEnabled;

            dynamicTimeoutEnabled = tempDynamicTimeoutEnabled;
        }

        ThreadPoolConfig.setDynamicAdjustEnabled(this.dynamicThreadpoolOpen>0);

        CommonParamUtils.setDynamicTimeoutEnabled(dynamicTimeoutEnabled>0);

        int tempHttpsToHttpEnabled = data.optInt("https_to_http", 1);

        int tempHttpToHttpsEnabled = data.optInt("http_to_https", 1);

        int tempHttpsRetryHttpEnabled = data.optInt("https_retry_http", 1);

        int tempHttpShowHijackEnabled = data.optInt("http_show_hijack", 1);

        int tempHttpVerifySignEnabled = data.optInt("http_verify_sign", 1);

        String dnsStr = null;

        String urlReplaceStr = null;

        try {
            dnsStr = "";

            JSONArray dnsArray = data.optJSONArray("https_dns");

            LinkedHashMap<HttpsUrlRule, HttpsUrlRule> newHttpsFilters = new LinkedHashMap<HttpsUrlRule, HttpsUrlRule>();
            // Server rules take their counts from in-memory rules with the same regex, because
            // parseHttpsFilters swaps those objects in.
            parseHttpsFilters(newHttpsFilters, dnsArray, false);
            dnsStr = serializeHttpsFilters(newHttpsFilters);

            synchronized (this) {
                httpsFilters = newHttpsFilters;

                HashMap<HttpsUrlRule, HttpsUrlRule> localHttpsFilters = new HashMap<HttpsUrlRule, HttpsUrlRule>();
                localHttpsFilters.putAll(newHttpsFilters);

                httpsFiltersLocal = localHttpsFilters;
            }
        } catch (Throwable e) {
        }

        try {
            urlReplaceStr = "";

            HashMap<String, String> urlReplaceMap = new HashMap<>();
            JSONArray urlReplaceArray = data.optJSONArray(KEY_URL_REPLACE_MAPPING);
            parseUrlReplaceMap(urlReplaceMap, urlReplaceArray);

            // As with DNS, the text is saved only when at least one valid pair was parsed.
            if (urlReplaceArray == null
                    || urlReplaceMap.size() <= 0) {
                urlReplaceStr = "";
            } else {
                urlReplaceStr = urlReplaceArray.toString();
            }

            synchronized (this) {
                urlReplaceMapping = urlReplaceMap;
                HashMap<String, String> localUrlReplaceMapping = new HashMap<>();
                localUrlReplaceMapping.putAll(urlReplaceMap);
                urlReplaceMappingLocal = localUrlReplaceMapping;
            }

        } catch (Throwable e) {
        }

        int enableReqTicket = data.optInt("enable_req_ticket", 1);
        RequestTicket.setEnable(enableReqTicket > 0);

        ResponseVerifyConfig.Settings ticketConfig = ResponseVerifyConfig.parse(data);

        // As on load, this can only turn SsQueriesHelper on.
        if (addSsQueriesOpen > 0 || addSsQueriesHeaderOpen > 0) {
            SsQueriesHelper.setEnabled(true);
        }

        NetworkPolicyConfig.parse(data);

        RequestStrategyConfig.parse(data);

        String frontierUrlStr = data.optString("frontier_urls", "");

        String shareCookieHostStr = data.optString(KEY_SHARE_COOKIE_HOST_LIST, "");

        String apiHttpHostListStr = data.optString(KEY_API_HTTP_HOST_LIST, "");

        encryptSwitch = data.optInt("disable_encrypt_switch", 0);

        // A value of 2 also resets app_log_encrypt_faild_count in the app_log_encrypt_switch_count
        // preference file.
        if (encryptSwitch == 2) {
            SharedPreferences prefs = mContext.getSharedPreferences(
                    "app_log_encrypt_switch_count",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("app_log_encrypt_faild_count", 0);
            SharedPrefsCompat.apply(editor);
        }

        int disable_framed_transport = data.optInt(KEY_DISABLE_FRAMED_TRANSPORT, 0);
        if (disable_framed_transport > 0) {
            try {
                TransportConfig.setDisableFramedTransport(disable_framed_transport);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        int requestMaxDelayTime = data.optInt(KEY_REQUEST_MAX_DELAY_TIME, 10 * 60 * 1000);
        String requestDelay = data.optString(KEY_REQUEST_RANDOM_DELAY_APIS, "");
        String delay_time_range = data.optString(KEY_REQUEST_DELAY_TIME_RANGE, "");

        String cachedShareCookieHosts;

        // Every preference is written through one editor under the lock and applied once.
        synchronized (this) {
            // 保存设置
            SharedPreferences prefs = mContext.getSharedPreferences(
                    PREFS_NAME, Context.MODE_PRIVATE);

            // The previous share list is read before it is overwritten, so it can be reported and
            // passed to ShareCookieSync.
            cachedShareCookieHosts = prefs.getString(KEY_SHARE_COOKIE_HOST_LIST, "");

            SharedPreferences.Editor editor = prefs.edit();

            // The mapping text is saved only when it parsed, so an invalid mapping keeps the
            // previous saved one.
            if (rt) {
                editor.putString(KEY_CONFIG_MAPPING, mappingStr);
            }

            editor.putString(KEY_STATIC_DNS_MAPPING, staticDnsStr);

            editor.putString(KEY_HTTPS_DNS, dnsStr);

            editor.putString(KEY_URL_REPLACE_MAPPING, urlReplaceStr);

            editor.putString("ttnet_response_verify", ticketConfig.verifyConfig);

            editor.putInt("ttnet_response_verify_enabled", ticketConfig.verifyEnabled);

            NetworkPolicyConfig.save(editor);

            RequestStrategyConfig.save(editor);

            editor.putInt(KEY_HTTPS_DNS_ERR_MAX, tempDnsErrorMax);

            editor.putInt(KEY_HTTPS_DNS_ERR_POLICY, tempHttpsDnsErrPolicy);

            editor.putInt(KEY_HS_OPEN, tempHsOpen);

            editor.putInt(KEY_OK_HTTP_OPEN, tempOkHttpOpen);

            editor.putInt(KEY_OK_HTTP3_OPEN, tempOkHttp3Open);

            editor.putInt(KEY_CHROMIUM_OPEN, tempChromiumOpen);

            editor.putInt(KEY_CRONET_VERSION, tempCronetVersion);

            editor.putInt(KEY_HTTP_DNS_ENABLED, tempHttpDnsEnabled);

            //add monitor log
            editor.putInt(KEY_DETECT_OPEN, tempDetectOpen);

            editor.putInt(KEY_DETECT_NATIVE_PAGE, tempDetectNativePage);

            editor.putInt(KEY_COLLECT_RECENT_PAGE_INFO, tempCollectRecentPageInfo);

            editor.putInt(KEY_I_HOST_SELECT_OPEN, tempIHostSelectOpen);

            editor.putInt(KEY_REPLACE_URL_OPEN, tempReplaceUrlOpen);

            editor.putInt(KEY_ADD_SS_QUERIES_OPEN, tempAddSsQueriesOpen);

            editor.putInt(KEY_ADD_SS_QUERIES_HEADER_OPEN, tempAddSsQueriesHeaderOpen);

            editor.putInt(KEY_ADD_SS_QUERIES_PLAINTEXT_OPEN, tempAddSsQueriesPlaintextOpen);

            editor.putInt(KEY_ADD_DEVICE_FINGERPRINT_OPEN, tempDeviceFingerprintOpen);

            editor.putInt(KEY_DYNAMIC_ADJUST_THREADPOOL_SIZE_OPEN, dynamicThreadpoolOpen);

            this.requestMaxDelayTime = requestMaxDelayTime;
            editor.putInt(KEY_REQUEST_MAX_DELAY_TIME,requestMaxDelayTime);
            editor.putString(KEY_REQUEST_RANDOM_DELAY_APIS, requestDelay);
            editor.putString(KEY_REQUEST_DELAY_TIME_RANGE, delay_time_range);

            String[] apis = requestDelay.split(",");
            // The initializer block builds an anonymous HashSet subclass holding each part of the
            // split string.
            requestRandomDelayApis = new HashSet<String>() {
                {
                    for (String api : apis) {
                        add(api);
                    }
                }
            };

            List<String> values = Arrays.asList(delay_time_range.split(","));
            if (values.size() == 2) {
                requestDelayMin = values.get(0);
                requestDelayMax = values.get(1);
            }

            editor.putInt(KEY_IMAGE_TTNET_ENABLED, tempImageTtnetEnabled);

            editor.putInt(KEY_SEND_API_EXCEPTION_SAMPLE, sendApiExceptionSample);

            editor.putInt(KEY_SEND_SS_ETAG_SAMPLE, sendSsEtagSample);

            editor.putInt(KEY_SHUFFLE_DNS, shuffleDns);

            editor.putInt(KEY_USE_HTTP_DNS, useHttpDns);

            editor.putInt(KEY_USE_HTTP_DNS_REFETCH_ON_EXPIRE, useHttpDnsRefetchOnExpire);

            editor.putLong(KEY_LAST_REFRESH_TIME, System.currentTimeMillis());

            editor.putInt(KEY_HTTPS_TO_HTTP, tempHttpsToHttpEnabled);

            editor.putInt(KEY_HTTP_TO_HTTPS, tempHttpToHttpsEnabled);

            editor.putInt(KEY_HTTPS_RETRY_HTTP, tempHttpsRetryHttpEnabled);

            editor.putInt(KEY_HTTP_SHOW_HIJACK, tempHttpShowHijackEnabled);

            editor.putInt(KEY_HTTP_VERIFY_SIGN,tempHttpVerifySignEnabled);

            editor.putString("frontier_urls", frontierUrlStr);

            editor.putString(KEY_SHARE_COOKIE_HOST_LIST, shareCookieHostStr);
            reportObject.put("oldShareCookieHosts", cachedShareCookieHosts);
            reportObject.put("newShareCookieHosts", shareCookieHostStr);
            // An empty server list keeps the current hosts in memory, although the empty string is
            // still saved.
            if (!TextUtils.isEmpty(shareCookieHostStr)) {
                shareCookieHosts.clear();
                HostListUtils.parseHosts(shareCookieHostStr, shareCookieHosts);
            }

            String apiUrl = TTNetInit.getTTNetDepend().JV();

            if (!StringUtils3.isEmpty(apiUrl) && !HostListUtils.matches(apiUrl, shareCookieHosts)) {
                shareCookieHosts.add(apiUrl);
            }

            editor.putString(KEY_API_HTTP_HOST_LIST, apiHttpHostListStr);
            String[] hosts = apiHttpHostListStr.split(",");

            for (String host : hosts) {
                // API hosts are only ever added. A host already matched by the list is skipped.
                if (!StringUtils3.isEmpty(host) && !HostListUtils.matches(host, apiHttpHosts)) {
                    String item = host.trim();
                    apiHttpHosts.add(item);
                }
            }

            editor.putInt(KEY_ANDROID_LOG_ENCRYPT_SWITCH, encryptSwitch);
            editor.putInt(KEY_IMAGE_TTNET_ENABLED, imageTtnetEnabled);
            editor.putInt(KEY_SAMPLE_BAND_WIDTH_ENABLED, sampleBandWidthEnabled);
            editor.putInt(KEY_CDN_SAMPLE_BAND_WIDTH_ENABLED, cdnSampleBandWidthEnabled);
            editor.putInt(KEY_DYNAMIC_TIMEOUT_ENABLED, dynamicTimeoutEnabled);
            editor.putInt(KEY_DISABLE_FRAMED_TRANSPORT, disable_framed_transport);

            SharedPrefsCompat.apply(editor);

            // Hands the subset to TTNetInit.getTTNetDepend().b and broadcasts syncConfigAction on
            // the calling thread while still inside the lock, unlike the worker thread used by
            // loadSavedConfig.
            try {
                final Map<String, Object> cachedValMap = new LinkedHashMap<String, Object>();
                if (!StringUtils3.isEmpty(frontierUrlStr)) {
                    // frontier_urls is included only when it is non-empty and differs from the
                    // value already held.
                    if (!frontierUrlStr.equals(frontierUrls)) {
                        frontierUrls = frontierUrlStr;
                        cachedValMap.put("frontier_urls", frontierUrlStr);
                    }
                }
                cachedValMap.put(KEY_CHROMIUM_OPEN, tempChromiumOpen);
                cachedValMap.put(KEY_HTTP_DNS_ENABLED, tempHttpDnsEnabled);
                cachedValMap.put(KEY_ADD_SS_QUERIES_OPEN, tempAddSsQueriesOpen);
                cachedValMap.put(KEY_ADD_SS_QUERIES_HEADER_OPEN, tempAddSsQueriesHeaderOpen);
                cachedValMap.put(KEY_ADD_SS_QUERIES_PLAINTEXT_OPEN, tempAddSsQueriesPlaintextOpen);
                cachedValMap.put(KEY_REQUEST_MAX_DELAY_TIME, requestMaxDelayTime);
                cachedValMap.put(KEY_REQUEST_RANDOM_DELAY_APIS, requestDelay);
                cachedValMap.put(KEY_REQUEST_DELAY_TIME_RANGE, delay_time_range);

                cachedValMap.put(KEY_SHARE_COOKIE_HOST_LIST, shareCookieHostStr);
                cachedValMap.put(KEY_DISABLE_FRAMED_TRANSPORT, disable_framed_transport);
                TTNetInit.getTTNetDepend().b(mContext, cachedValMap);
                final Intent intent = new Intent(syncConfigAction);
                mContext.sendBroadcast(intent);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        // ShareCookieSync hears about the old and new lists outside the lock, and only when the
        // new list is non-empty.
        if (!StringUtils3.isEmpty(shareCookieHostStr)) {
            ShareCookieSync.getInstance().onHostsChanged(cachedShareCookieHosts, shareCookieHostStr);
        }

        if (TtnetNetworkMonitor.getInstance() != null) {
            TtnetNetworkMonitor.getInstance().onConfigUpdated(data);
        }

        if (UrlDispatcher.getInstance().getConfigListener() != null) {
            UrlDispatcher.getInstance().getConfigListener().onServerConfigUpdated(data);
        }
        // Saves the domain mapping text into ConfigStore slot 2, which refreshRemoteConfigIfStale
        // reads in secondary processes.
        ConfigStore.save(mContext, 2, mappingStr);
        reportResponse(reportObject, "return true");
        return true;
    }

    private void reportResponse(JSONObject object,String message) {
        // Each non-exception return of applyConfigResponse passes through here. The outcome text
        // and the current share hosts are forwarded to TTNetInit.getTTNetDepend().a.
        if(object == null){
            return;
        }
        try {
            object.put("return", message);
            object.put("CurrentShareCookieHostList", shareCookieHosts.toString());
        }catch (JSONException e){
        }
        TTNetInit.getTTNetDepend().a(TTNetInit.getTTNetDepend().getContext(), "handleResponse", "shareCookieHostList", object);
    }

    private boolean fetchConfigFromHosts(JSONArray httpsArray) throws JSONException {
        // 遍历域名列表,逐个尝试
        String[] ttnetHosts = getTtnetHosts();
        ConfigRequestLog httpsEtLog = null;
        for (String host : ttnetHosts) {
            try {
                httpsEtLog = new ConfigRequestLog();
                httpsEtLog.useHttps = true;  //是否优先使用https请求配置
                Address addr = TTNetInit.getTTNetDepend().de(mContext);
                UrlBuilder URI = new UrlBuilder("https://" + host + "/get_domains/v4/");

                // pass location info if available
                if (addr != null && addr.hasLatitude() && addr.hasLongitude()) {
                    URI.addParam("latitude", addr.getLatitude());
                    URI.addParam("longitude", addr.getLongitude());
                    String cityName = addr.getLocality();
                    if (!StringUtils3.isEmpty(cityName)) {
                        URI.addParam("city", Uri.encode(cityName));
                    }
                }

                // force refresh if needed
                if (forceRefresh) {
                    URI.addParam("force", 1);
                }

                String abi = null;

                try {
                    // Below API 21 the legacy Build.CPU_ABI is sent. Otherwise the first supported
                    // ABI is sent.
                    if (Build.VERSION.SDK_INT < 21) {
                        abi = Build.CPU_ABI;
                    } else {
                        abi = Build.SUPPORTED_ABIS[0];
                    }
                    URI.addParam("abi", abi);
                } catch (Throwable t) {
                    t.printStackTrace();
                }

                String url = URI.toString();
                httpsEtLog.url = url;
                long reqStart = System.currentTimeMillis();
                String body = ConfigHttpClient.executeGet(url, null, null, httpsEtLog);
                httpsEtLog.duration = System.currentTimeMillis() - reqStart;
                // Each attempt is logged here. An exception after this line adds a second entry
                // carrying errMsg for the same attempt.
                httpsArray.put(httpsEtLog.toJson());
                if (StringUtils3.isEmpty(body)) {
                    continue;
                }
                JSONObject jo = new JSONObject(body);

                if ("success".equals(jo.getString("message"))) {
                    return applyConfigResponse(jo);
                }
            } catch (Throwable e) {
                if (httpsEtLog != null) {
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    e.printStackTrace(pw);
                    httpsEtLog.errMsg = sw.toString();
                    httpsArray.put(httpsEtLog.toJson());
                }
                Logger.w(TAG, "try app config exception: " + e);
            }
        }
        return false;
    }

    private void refreshHttpDnsForAll() {
        try {
            // Warms the resolver for every key of hostDomainMap. It is skipped when HTTP DNS is
            // off or in test mode, and it runs on the main looper from handleMsg.
            if(useHttpDns<=0){
                return;
            }
            if (DeviceUtils.isTestMode()) {
                return;
            }
            if (hostDomainMap != null) {
                for (Map.Entry<String, String> entry : hostDomainMap.entrySet()) {
                    if(null != entry){
                        queryHttpDns(entry.getKey());
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public boolean getEncryptSwitch() {
        // Loaded from preferences once. The result is true when the switch is 0.
        loadEncryptSwitch();
        return encryptSwitch == 0;
    }

    private void loadEncryptSwitch() {
        if (encryptSwitchLoaded) {
            return;
        }
        SharedPreferences prefs = mContext.getSharedPreferences(
                PREFS_NAME,
                Context.MODE_PRIVATE);
        encryptSwitch = prefs.getInt(KEY_ANDROID_LOG_ENCRYPT_SWITCH, 0);
        encryptSwitchLoaded = true;
    }

    public void setEncryptSwitch(int encryptSwitch) {
        // Changes only the in-memory value. Nothing is persisted here.
        if (this.encryptSwitch != encryptSwitch) {
            this.encryptSwitch = encryptSwitch;
        }
    }

    @Override
    public void onBandwidthStateChange(BandwidthState bandwidthState) {
        // Only logs the new state, and only in debug builds.
        if (Logger.debug()) {
            if(bandwidthState != null) {
                Logger.d(TAG, "onBandwidthStateChange bandwidthState = " + bandwidthState);
            }
        }
    }

    @Override
    public boolean isInRequestDelayRange() {
        // Compares against the two range strings from config. Both stay empty until a two-part
        // range has been loaded.
        return RequestDelayUtils.isInDelayRange(requestDelayMin, requestDelayMax);
    }

    @Override
    public boolean isRandomDelayApi(String api) {
        return RequestDelayUtils.isDelayApi(api,requestRandomDelayApis);
    }

    @Override
    public int getRequestDelayTime() {
        return RequestDelayUtils.getRandomDelay(requestMaxDelayTime);
    }

    @Override
    public List<String> getShareCookie(CookieManager shareCookieManager, ProtocolConstants rawProtocolConstants, URI uri) {
        // With a null URI, or with neither cookie source given, there is nothing to look up.
        if(uri == null || (shareCookieManager==null && rawProtocolConstants==null)){
            return null;
        }
        List<String> result = null;
        String host = null;
        try {
            host = uri.getHost();
        } catch (Exception e) {
        }
        if (StringUtils3.isEmpty(host)) {
            return null;
        }

        // Only hosts in the share list get cookies, and those cookies are always the ones for the
        // JV() host, not for the requested one.
        if (!HostListUtils.matches(host, shareCookieHosts)) {
            return null;
        }
        String apiUrl = TTNetInit.getTTNetDepend().JV();
        if (StringUtils3.isEmpty(apiUrl)) {
            return null;
        }
        result = new ArrayList<String>();
        if(null != shareCookieManager) {
            // The cookie string from the WebView CookieManager is tried first and returned as a
            // single-element list.
            String cookieValue = shareCookieManager.getCookie(TTNetInit.getTTNetDepend().JV());
            if (!StringUtils3.isEmpty(cookieValue)) {
                result.add(cookieValue);
                return result;
            }
        }

        // Otherwise uses the Cookie entry of the map that rawProtocolConstants.get returns for the
        // JV() host under the request's scheme. It may be null.
        if(StringUtils2.isEmpty(result) && rawProtocolConstants!=null){
            try {
                Map<String, List<String>> responseHeaders = rawProtocolConstants.get(URI.create(uri.getScheme() + "://" + TTNetInit.getTTNetDepend().JV())
                        , new LinkedHashMap<String, List<String>>());
                if (responseHeaders != null && !responseHeaders.isEmpty()) {
                    result = responseHeaders.get("Cookie");
                }
            }catch (Throwable t){
                t.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public List<String> getShareCookieHosts(String url) {
        // Hands back the live shared list, not a copy, when url matches it.
        if(HostListUtils.matches(url, shareCookieHosts)){
            return shareCookieHosts;
        }
        return null;
    }

    public void addShareCookieHosts(ArrayList<String> shareCookieHosts){
        if(shareCookieHosts!=null && !shareCookieHosts.isEmpty()){
            for(String host : shareCookieHosts) {
                // Empty hosts and hosts already matched by the list are skipped. The rest are
                // trimmed before being added.
                if(StringUtils3.isEmpty(host) || HostListUtils.matches(host, this.shareCookieHosts)){
                    continue;
                }
                String item = host.trim();
                this.shareCookieHosts.add(item);
            }
        }
    }

    /**
     * An upgrade rule identified only by its regex. equals and hashCode use urlRegex, so a rule
     * parsed from the server finds the in-memory one with the same regex and its errCount.
     */
    static class HttpsUrlRule {
        String urlRegex;

        /**
         * Compiled once in setUrlRegex and reused through reset, which is why matchesUrl locks the
         * rule.
         */
        Matcher urlMatcher;

        /**
         * Failures recorded for this rule. It is persisted when the error policy allows, and it
         * decides isHostChangeEnable.
         */
        int errCount;

        static String urlRegexKey = "url_regex";

        static String errCountKey = "err_count";

        void setUrlRegex(String urlRegex) {
            // Empty input leaves both fields null. An invalid regex throws from Pattern.compile
            // before either field is set.
            if (StringUtils3.isEmpty(urlRegex)) {
                return;
            }
            this.urlRegex = urlRegex;
            this.urlMatcher = Pattern.compile(urlRegex).matcher("");
        }

        boolean matchesUrl(String url) {
            if (StringUtils3.isEmpty(url)) {
                return false;
            }

            if (this.urlMatcher != null) {
                // matches() needs the regex to cover the whole URL, scheme included, not just a
                // part of it. The matcher keeps state between reset and matches, so matches on one
                // rule run one at a time under the rule's lock.
                synchronized (this) {
                    this.urlMatcher.reset(url);
                    return this.urlMatcher.matches();
                }
            }

            return false;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            HttpsUrlRule that = (HttpsUrlRule) o;
            return urlRegex.equals(that.urlRegex);
        }

        @Override
        public int hashCode() {
            return urlRegex.hashCode();
        }

        public boolean isHostChangeEnable() {
            // Example: with the default limit of 3, counts 0 to 3 allow the upgrade and 4 stops
            // it.
            boolean updateEnable = (errCount <= httpsDnsErrMax);

            if (Logger.debug()) {
                Logger.w(TAG, "isHostChangeEnable = " + updateEnable + " urlRegex = " + urlRegex + " errCount = " + errCount);
            }
            return updateEnable;
        }

        public void incrementErrCount(Context context) {
            int newErrCount = errCount + 1;
            try {
                // Reports only on the increment that crosses the limit, such as 3 to 4 with a
                // limit of 3. Later increments do not report again.
                if (errCount <= httpsDnsErrMax
                        && newErrCount > httpsDnsErrMax
                        && context != null) {
                    TTNetInit.getTTNetDepend().a(context, "https", "https2http", null);
                }
            } catch (Throwable t) {
            }
            errCount = newErrCount;
        }

        public boolean decrementErrCount(Context context) {
            // Never goes below 0. The return value tells whether a count was lowered.
            if (errCount > 0) {
                errCount--;
                return true;
            }

            return false;
        }
    }

    final static class SyncConfigReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only to syncConfigAction and moves the resync onto a new thread for each
            // broadcast.
            if (intent != null && syncConfigAction.equals(intent.getAction())) {
                //The callback is present in Main-Thread.
                new NamedThread("SyncMainProcessConfig") {
                    @Override
                    public void run() {
                        ProcessConfigProxy.getInstance().syncFromMainProcess();
                    }
                }.start();
            }
        }
    }
}
