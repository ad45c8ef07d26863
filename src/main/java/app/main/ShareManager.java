package app.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The share SDK's state: the app's context and config, the channels' result handlers, and the
 * steps of a share (the server's share info first, then the channel's handler).
 */
public class ShareManager {
    /** The share SDK's code for a share that no channel could take or the server refused. */
    public static final int ERROR_OTHER = 10014;

    /**
     * One instance per process, so a second share replaces the callback and platform of the first.
     */
    private static final ShareManager INSTANCE = new ShareManager();
    /**
     * A single thread, so share info requests run one at a time, in order.
     */
    private static final ExecutorService NETWORK = Executors.newSingleThreadExecutor();

    /**
     * Results are posted back to the main thread, where listeners and dialogs run.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<ActivityResultListener> resultListeners = new ArrayList<>();
    private Context appContext;
    private ShareConfig config;
    private ShareCallback shareCallback;
    private SharePlatformType sharePlatformType;

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    void attach(Context context) {
        // Only the application context is kept, so the singleton holds no activity.
        appContext = context.getApplicationContext();
    }

    public void init(Context context, ShareConfig config) {
        attach(context);
        this.config = config;
        // appContext must be set first, because the platforms load with it.
        AppEnvironment.getInstance().loadPlatforms(appContext);
    }

    public boolean isInitialized() {
        return config != null;
    }

    public Context getAppContext() {
        return appContext;
    }

    public ShareConfig getConfig() {
        return config;
    }

    public String getAppId() {
        // Null before init or without an app config.
        return config == null || config.appConfig == null ? null : config.appConfig.getAppId();
    }

    /** Logs the click on a platform. */
    public void onPlatformClicked(SharePlatformType type) {
        JSONObject params = new JSONObject();
        try {
            params.put("channel", SharePlatformType.getChannelName(type));
        } catch (Exception ignored) {
            // strings always go in
        }
        sendLog("share_sdk_click", params);
    }

    /** The listener of the share under way, for a channel whose result comes back later. */
    public ShareCallback getShareCallback() {
        return shareCallback;
    }

    /** The platform of the share under way. */
    public SharePlatformType getSharePlatformType() {
        return sharePlatformType;
    }

    void setShareCallback(ShareCallback callback) {
        shareCallback = callback;
    }

    /** The share under way has its result. */
    public void clear() {
        shareCallback = null;
    }

    void sendLog(String eventName, JSONObject params) {
        // Logs are dropped before init or without a default config.
        if (config != null && config.defaultConfig != null) {
            config.defaultConfig.sendLog(eventName, params);
        }
    }

    public void addActivityResultListener(ActivityResultListener listener) {
        // A listener added twice is kept once; null is ignored.
        if (listener != null && !resultListeners.contains(listener)) {
            resultListeners.add(listener);
        }
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Iterates a copy, so a listener added during the loop does not break it; that listener
        // first hears the next result.
        for (ActivityResultListener listener : new ArrayList<>(resultListeners)) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** A direct share: the server's share info first unless disabled, then the channel. */
    void share(final ShareRequest request) {
        // A request without content does nothing and reports nothing.
        if (request == null || request.shareContent == null) {
            return;
        }
        // Start of the duration that ShareMetrics sends.
        ShareMetrics.startTime = System.currentTimeMillis();
        AppEnvironment.getInstance().setTopActivity(request.activity);
        final ShareContent content = request.shareContent;
        ShareInfoCallback next = new ShareInfoCallback() {
            @Override
            public void onShareInfo(JSONObject shareInfo) {
                ShareEventListener listener = request.eventListener;
                // True from the listener ends the share here, and this class reports no result for
                // it.
                if (listener != null && listener.interceptChannel(content,
                        new ShareChannelInfo(content.getPlatformType(), shareInfo))) {
                    return;
                }
                shareTo(request.activity, content);
            }

            @Override
            public void onRefused() {
            }
        };
        // A given share info is used as is; with disableGetShareInfo and none given, the listener
        // gets null.
        if (request.disableGetShareInfo || request.shareInfo != null) {
            next.onShareInfo(request.shareInfo);
        } else {
            fetchShareInfo(request.panelId, request.resourceId, content, next);
        }
    }

    /** Hands the content to its platform's handler; a platform without one is an error. */
    public void shareTo(Context context, ShareContent content) {
        // The click is logged even when no handler exists.
        onPlatformClicked(content.getPlatformType());
        // Kept for channels whose result arrives later, after this call returns.
        shareCallback = content.getEventListener();
        sharePlatformType = content.getPlatformType();
        ShareTarget handler = ShareHandlerFactory.createHandler(context, content.getPlatformType());
        if (handler == null) {
            content.notifyResult(ERROR_OTHER, "no channel for " + content.getPlatformType());
            return;
        }
        // Logged only when the handler took the share.
        if (handler.share(content)) {
            ShareLogger.log(content);
        }
    }

    /** What the share info request answers, on the main thread; a refusal is already reported. */
    interface ShareInfoCallback {
        void onShareInfo(JSONObject shareInfo);

        void onRefused();
    }

    /**
     * Asks the share server for the share info of a panel (GET {host}/share_strategy/v1/info/).
     * A refusal or a failed request is reported to the content's listener and ends the share.
     */
    void fetchShareInfo(final String panelId, final String resourceId, final ShareContent content,
                        final ShareInfoCallback callback) {
        // Before init the share fails at once, on the caller's thread.
        if (config == null || config.networkConfig == null) {
            content.notifyResult(ERROR_OTHER, "share sdk not initialised");
            callback.onRefused();
            return;
        }
        final ShareNetworkApi network = config.networkConfig;
        // A null app id goes in as the text "null"; a null panel or resource id goes in as an
        // empty value.
        final String url = Uri.parse(network.getHost() + ShareApiPaths.SHARE_STRATEGY_INFO_PATH).buildUpon()
                .appendQueryParameter("aid", String.valueOf(getAppId()))
                .appendQueryParameter("device_id", String.valueOf(config.appConfig.getDeviceId()))
                .appendQueryParameter("panel_id", panelId == null ? "" : panelId)
                .appendQueryParameter("resource_id", resourceId == null ? "" : resourceId)
                .appendQueryParameter("channel", String.valueOf(SharePlatformType.getChannelName(content.getPlatformType())))
                .build().toString();
        NETWORK.execute(new Runnable() {
            @Override
            public void run() {
                String message;
                JSONObject data = null;
                try {
                    String body = network.executeGet(0, url);
                    JSONObject answer = body == null ? null : new JSONObject(body);
                    // Only status 0 counts; any other status, or an answer that is not JSON, is a
                    // refusal.
                    if (answer != null && answer.optInt("status", -1) == 0) {
                        data = answer.optJSONObject("data");
                    }
                    // The server's message, or "no share info", becomes the error text.
                    message = answer == null ? "no share info" : answer.optString("message", "no share info");
                } catch (Exception e) {
                    // checkException's return value does not change the outcome.
                    network.checkException(e);
                    message = String.valueOf(e.getMessage());
                }
                // Copied to finals for the posted Runnable.
                final JSONObject shareInfo = data;
                final String error = message;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A missing data object is a refusal even when status was 0.
                        if (shareInfo == null) {
                            content.notifyResult(ERROR_OTHER, error);
                            callback.onRefused();
                        } else {
                            callback.onShareInfo(shareInfo);
                        }
                    }
                });
            }
        });
    }
}
