package com.bytedance.ug.sdk.deeplink;

import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.ug.sdk.deeplink.interfaces.IExecutor;
import com.bytedance.ug.sdk.deeplink.interfaces.INetwork;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import platform.optional.share.ClipboardLinkHandler;
import platform.optional.share.ClipboardTaskRunner;
import platform.optional.share.DeepLinkConfigs;
import platform.optional.share.DeepLinkDispatcher;
import platform.optional.share.DeepLinkLifecycleManager;
import platform.optional.share.DeepLinkMonitor;
import platform.optional.share.EventDataBuilder;
import platform.optional.share.EventLogger;
import platform.optional.share.EventReporter;
import platform.optional.share.EventType;
import platform.optional.share.JsonUtils;
import platform.optional.share.MainThreadExecutor;
import platform.optional.share.PendingUri;
import platform.optional.share.PendingUriCache;
import platform.optional.share.ServiceRegistry;
import platform.optional.share.SettingsFetcher;

/**
 * The deep-link SDK's entry. init takes the app's depend and callbacks, registers the activity
 * lifecycle (each created activity's intent comes to parseIntent) and fetches the settings. A URI
 * of one of the app's schemes is handed to the app-link callback; an app link (http/https) is
 * queued in PendingUriCache and resolved to its scheme there or by the server (doRequestForSchema).
 * Each link that opens the app is logged as a zlink_activation_events event. The clipboard checks
 * and the invitation (fission) requests run on the SDK's executor.
 */
public class DeepLinkApi {
    /** Where a short link is resolved to the scheme it stands for (the tree names no path). */
    private static final String RESOLVE_URL = "https://deeplink.example/api/deeplink/resolve";

    /**
     * These fields are volatile because they are set by init and the parse calls, and read from
     * runnables and the lifecycle listener.
     */
    private static volatile DeepLinkDependAbility sAbility;
    private static volatile Handler sHandler;
    /**
     * This is the last link that opened the app, as setCallUriForAppLink sets it, and null before
     * any link.
     */
    private static volatile String sActionUri;
    private static volatile EventType sUriType;
    /**
     * This stops only the check on coming to the front. doAttribution and checkScheme still run
     * when they are called.
     */
    private static volatile boolean sForbidCheckClipboard;

    /**
     * init does nothing without an application. A later call replaces the depend, the handler and
     * the services, but the lifecycle listener is registered only once.
     */
    public static void init(DeepLinkDependAbility ability) {
        if (ability == null || ability.getApplication() == null) {
            return;
        }
        // This is read before sAbility is set, so only the very first init registers the listener.
        boolean first = sAbility == null;
        sAbility = ability;
        sHandler = new Handler(Looper.getMainLooper());
        ServiceRegistry.register(IExecutor.class, ability.getService(IExecutor.class));
        ServiceRegistry.register(INetwork.class, ability.getService(INetwork.class));
        if (first) {
            DeepLinkLifecycleManager.getInstance().register(ability.getApplication(), new DeepLinkLifecycleManager.Listener() {
                @Override
                public void onForeground() {
                    // Coming to the front, the app checks the clipboard when the app asked for it.
                    if (sAbility.isAutoCheck() && !sForbidCheckClipboard) {
                        ClipboardTaskRunner.runAsync();
                    }
                }

                @Override
                public void onBackground() {
                }
            });
        }
        DeepLinkMonitor.init(ability.getApplication());
        // Call links kept before init are handled now that the depend is set.
        PendingUriCache.flushCallUris();
        MainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The settings are fetched again on every init.
                SettingsFetcher.fetchSettings();
            }
        });
    }

    public static boolean isInited() {
        return sAbility != null;
    }

    public static DeepLinkDependAbility getDeepLinkDependAbility() {
        return sAbility;
    }

    public static IDeepLinkDepend getDeepLinkDepend() {
        // sAbility is read once into a local, so a concurrent init cannot change it between the
        // check and the use.
        DeepLinkDependAbility ability = sAbility;
        return ability == null ? null : ability.getDeepLinkDepend();
    }

    public static Application getApplication() {
        // sAbility is read once here for the same reason as in getDeepLinkDepend.
        DeepLinkDependAbility ability = sAbility;
        return ability == null ? null : ability.getApplication();
    }

    public static Handler getHandler() {
        return sHandler;
    }

    public static String getActionUri() {
        return sActionUri;
    }

    public static void setActionUri(String actionUri) {
        sActionUri = actionUri;
    }

    public static void setUriType(EventType uriType) {
        sUriType = uriType;
    }

    public static void setForbidCheckClipboard(boolean forbid) {
        sForbidCheckClipboard = forbid;
    }

    /** A URI of a scheme of its own (not http or https) is a deep link; an http(s) one is an app link. */
    public static boolean isDeepLink(Uri uri, String scheme) {
        // The scheme is compared without regard to case, so "HTTPS" is an app link too. A URI with
        // no scheme is not a deep link, so parseIntent queues it as an app link.
        return uri != null && !TextUtils.isEmpty(scheme)
                && !"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme);
    }

    /** The intent an activity was started with: its link, if it has one, is taken as laid out above. */
    public static void parseIntent(Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        DeepLinkDependAbility ability = sAbility;
        // A link in an intent that comes before init is dropped here, not kept.
        if (uri == null || ability == null) {
            return;
        }
        // The launch intent is reported before its scheme is looked at, so even a link the app
        // does not handle is seen.
        EventReporter.getInstance().handleLaunchIntent(intent);
        String scheme = uri.getScheme();
        if (isDeepLink(uri, scheme)) {
            List<String> schemes = ability.getDeepLinkDepend().getSchemeList();
            // A scheme that is not in the app's list is ignored, and it is not treated as an app
            // link either.
            if (schemes != null && schemes.contains(scheme)) {
                // The type is set before setCallUri, so the logged event carries SCHEME.
                setUriType(EventType.SCHEME);
                setCallUri(uri, true);
                DeepLinkDispatcher.dispatchSchema(ability.getCallBackForAppLink(), uri.toString());
            }
            return;
        }
        setUriType(EventType.APP_LINK);
        // The link is added both as a pending Uri and as a link to resolve, and both are processed
        // at once.
        PendingUriCache.addPendingUri(uri);
        PendingUriCache.addPendingLink(new PendingUri(uri, true, ability.getCallBackForAppLink()));
        PendingUriCache.processPendingLinks();
    }

    public static void parseNewIntent(Intent intent) {
        // A new intent is handled the same way as the first launch.
        parseIntent(intent);
    }

    public static void setCallUri(Uri uri, boolean needNotify) {
        setCallUriForAppLink(uri, needNotify, null);
    }

    /** The link that opened the app: logged (with extra's keys) when needNotify; kept until init when it comes before. */
    public static void setCallUriForAppLink(Uri uri, boolean needNotify, JSONObject extra) {
        if (uri == null) {
            return;
        }
        // Before init, the link is kept with needNotify, but the extra is not kept.
        if (getDeepLinkDepend() == null) {
            PendingUriCache.addPendingCallUri(new PendingUri(uri, needNotify, null));
            return;
        }
        // The action uri is set even when no event is logged.
        setActionUri(uri.toString());
        if (!needNotify) {
            return;
        }
        // When no uri type has been set yet, the event counts as an app link.
        JSONObject data = EventDataBuilder.buildSchemeEventData(sUriType == null ? EventType.APP_LINK : sUriType);
        if (extra != null) {
            // The extra's keys are put into the data only after the built event fields.
            for (Iterator<String> keys = extra.keys(); keys.hasNext(); ) {
                String key = keys.next();
                JsonUtils.put(data, key, extra.opt(key));
            }
        }
        EventLogger.logEvent("zlink_activation_events", data);
    }

    /** Asks the server for the scheme (of the app's first) that a short link stands for; the callback gets it. */
    public static void doRequestForSchema(final Uri uri, final CallBackForAppLink callback, final long parseStartTime) {
        MainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject extra = new JSONObject();
                String scheme = null;
                // This stays -1 when no answer came or the answer had no code.
                int responseCode = -1;
                // The timeout is passed to the request and logged with the timing.
                int timeout = DeepLinkConfigs.getTimeout(getApplication());
                long start = System.currentTimeMillis();
                try {
                    IDeepLinkDepend depend = getDeepLinkDepend();
                    String url = Uri.parse(DeepLinkConfigs.serverUrl(RESOLVE_URL)).buildUpon()
                            .appendQueryParameter("aid", String.valueOf(depend.getAppId()))
                            .appendQueryParameter("device_id", String.valueOf(depend.getDeviceId()))
                            .appendQueryParameter("scheme", firstScheme(depend.getSchemeList()))
                            .appendQueryParameter("link", uri.toString()).toString();
                    JSONObject result = new JSONObject(ServiceRegistry.resolve(INetwork.class)
                            .get(url, new HashMap<String, String>(), true, timeout));
                    responseCode = result.optInt("code", -1);
                    JSONObject data = result.optJSONObject("data");
                    // A scheme counts only with code 0 and a data object. Otherwise the server's
                    // message goes to the monitor as error_msg.
                    if (responseCode == 0 && data != null) {
                        scheme = data.optString("scheme");
                    } else {
                        JsonUtils.put(extra, "error_msg", result.optString("message"));
                    }
                } catch (Throwable e) {
                    JsonUtils.put(extra, "error_msg", String.valueOf(e));
                }
                JSONObject timing = new JSONObject();
                // The timing is logged for every outcome, whether a scheme came back or not.
                JsonUtils.put(timing, "time_consume", System.currentTimeMillis() - start);
                JsonUtils.put(timing, "timeout", timeout);
                JsonUtils.put(timing, "response_code", responseCode);
                EventLogger.logEvent("zlink_network_time_consuming", timing);
                // The monitor gets 1 when a scheme came back and 0 otherwise.
                DeepLinkMonitor.reportParseZlink(TextUtils.isEmpty(scheme) ? 0 : 1, extra, parseStartTime);
                // An empty scheme reaches no callback, so a failed resolve is never reported to
                // the game.
                if (!TextUtils.isEmpty(scheme)) {
                    DeepLinkDispatcher.dispatchSchema(callback, scheme);
                }
            }
        });
    }

    private static String firstScheme(List<String> schemes) {
        return schemes == null || schemes.isEmpty() ? "" : schemes.get(0);
    }

    /** The clipboard checks (ttcb, ttweb, ttfission) on the clipboard's texts, with the first-install request. */
    public static void doAttribution() {
        ClipboardTaskRunner.runAsync();
    }

    /** The same checks on the given clip data. */
    public static void doAttribution(final ClipData clipData) {
        MainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // All three steps run on the same clip data, in this order.
                ClipboardLinkHandler.getInstance().checkClipboardData(clipData);
                ClipboardLinkHandler.getInstance().checkFissionData(clipData);
                EventReporter.getInstance().processClipData(clipData);
            }
        });
    }

    /**
     * This is the same as doAttribution(clipData).
     */
    public static void onActivated(ClipData clipData) {
        doAttribution(clipData);
    }

    public static void checkScheme() {
        MainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ClipboardLinkHandler.getInstance().checkClipboardNow();
            }
        });
    }

    public static void checkScheme(final ClipData clipData) {
        MainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ClipboardLinkHandler.getInstance().checkClipboardData(clipData);
            }
        });
    }

    /** Asks the server for this device's invitation code; the fission callback gets it. */
    public static void obtainInvitationCode(final String token) {
        MainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                EventReporter.getInstance().fetchInviteCode(token);
            }
        });
    }

    /** The share URL with its zlink_data (the invitation code and the extra). */
    public static String processUrl(String url, String invitationCode, Object extra) {
        return EventReporter.getInstance().buildShareUrl(url, invitationCode, extra);
    }

    /** Checks fission with the invitation code this device received (by a link or the clipboard). */
    public static void checkFission(String token) {
        String code = EventReporter.getInstance().getInvitationCode();
        // When no code has been received, an empty code is posted rather than nothing.
        checkFission(token, code == null ? "" : code);
    }

    public static void checkFission(final String token, final String invitationCode) {
        MainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                EventReporter.getInstance().postInviteCode(token, invitationCode);
            }
        });
    }
}
