// A small working replacement for the maker's event-logging library, written from the project's callers.
package com.ss.android.common.applog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The device register and event log. TeaAgent.init starts it: the device is registered with a
 * POST of the header JSON to the register URL, whose JSON answer carries device_id and
 * install_id; both are kept (also across launches) and handed out from then on. Events are queued
 * and posted in batches, with the header, to the events URL once the device is registered: when
 * BATCH_SIZE are waiting, every FLUSH_SECONDS, and when the app pauses or quits. A batch that
 * fails stays queued for the next try.
 */
public class AppLog {
    private static final String TAG = "AppLog";
    private static final String PREFS = "applog_stub";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final int BATCH_SIZE = 20;
    private static final long FLUSH_SECONDS = 5;
    private static final int REGISTER_TRIES = 10;
    private static final long REGISTER_RETRY_SECONDS = 2;
    private static final long SESSION_TIMEOUT_MS = 30_000;

    /** How the app was started, sent in the header. */
    public static int mLaunchFrom;

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ScheduledExecutorService WORKER = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "applog");
        thread.setDaemon(true);
        return thread;
    });
    private static final List<ILogSessionHook> sessionHooks = new CopyOnWriteArrayList<>();
    private static final List<JSONObject> eventsV3 = new ArrayList<>();
    private static final List<JSONObject> events = new ArrayList<>();
    private static final CountDownLatch registered = new CountDownLatch(1);

    private static volatile TeaConfig config;
    private static volatile String deviceId = "";
    private static volatile String installId = "";
    private static volatile String openUdid = "";
    private static volatile long userId;
    private static volatile String sessionKey;
    private static volatile String fakePackage;
    private static volatile JSONObject customHeader = new JSONObject();
    private static volatile String sessionId;
    private static volatile long pausedAt;

    public interface ILogSessionHook {
        void onLogSessionStart(long sessionStartTime);

        void onLogSessionTerminate(long sessionEndTime, String sessionValue, JSONObject header);

        /** Called after each batch is accepted, with the current session and the server's answer. */
        void onLogSessionBatchEvent(long requestTime, String sessionValue, JSONObject response);
    }

    /** Kept with the config; this replacement always sends plain JSON. */
    public interface ILogEncryptConfig {
        boolean getEncryptSwitch();

        boolean getEventV3Switch();

        boolean getRecoverySwitch();
    }

    public static void addSessionHook(ILogSessionHook hook) {
        if (hook != null) {
            sessionHooks.add(hook);
        }
    }

    public static void setUserId(long id) {
        userId = id;
    }

    public static String getUserId() {
        return String.valueOf(userId);
    }

    public static String getSessionKey() {
        return sessionKey;
    }

    static void setSessionKey(String key) {
        sessionKey = key;
    }

    /** Sent in the header as the package name instead of the app's own. */
    public static void setFakePackage(String packageName) {
        fakePackage = packageName;
    }

    /** Replaces the custom header fields sent with registration and every batch. */
    public static void setCustomerHeader(Bundle bundle) {
        JSONObject custom = new JSONObject();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                try {
                    custom.put(key, String.valueOf(bundle.get(key)));
                } catch (JSONException ignored) {
                }
            }
        }
        customHeader = custom;
    }

    /** "" until the device is registered. */
    public static String getServerDeviceId() {
        return deviceId;
    }

    public static String getInstallId() {
        return installId;
    }

    /** Puts the ids this log knows (device_id, install_id, openudid, user_id) into the map. */
    public static void getSSIDs(Map<String, String> ssids) {
        if (ssids == null) {
            return;
        }
        ssids.put("device_id", deviceId);
        ssids.put("install_id", installId);
        ssids.put("openudid", openUdid);
        ssids.put("user_id", getUserId());
    }

    /** The URL with the common parameters (see NetUtil) appended to its query. */
    public static String addCommonParams(String url, boolean purify) {
        return NetUtil.appendCommonParams(url, purify);
    }

    /** An event of the older kind: category, tag, label, two numbers and extra fields. */
    public static void onEvent(Context context, String category, String tag, String label, long value, long extValue, JSONObject extJson) {
        JSONObject event = new JSONObject();
        try {
            event.put("category", category);
            event.put("tag", tag);
            event.put("label", label);
            event.put("value", value);
            event.put("ext_value", extValue);
            if (extJson != null) {
                event.put("ext_json", new JSONObject(extJson.toString()));
            }
        } catch (JSONException ignored) {
        }
        queue(events, event);
    }

    /** An event of the current kind: a name and its parameters. */
    public static void onEventV3(String name, JSONObject params) {
        JSONObject event = new JSONObject();
        try {
            event.put("event", name);
            event.put("params", params == null ? new JSONObject() : new JSONObject(params.toString()));
        } catch (JSONException ignored) {
        }
        queue(eventsV3, event);
    }

    static synchronized void init(TeaConfig teaConfig) {
        if (config != null || teaConfig == null) {
            return;
        }
        config = teaConfig;
        if (teaConfig.context != null) {
            SharedPreferences prefs = prefs();
            openUdid = prefs.getString("openudid", "");
            if (openUdid.isEmpty()) {
                openUdid = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                prefs.edit().putString("openudid", openUdid).apply();
            }
            deviceId = prefs.getString("device_id", "");
            installId = prefs.getString("install_id", "");
        }
        startSession(System.currentTimeMillis());
        if (!deviceId.isEmpty()) {
            registered.countDown();
        } else {
            WORKER.execute(() -> register(1));
        }
        WORKER.scheduleWithFixedDelay(AppLog::flush, FLUSH_SECONDS, FLUSH_SECONDS, TimeUnit.SECONDS);
    }

    /** Waits, at most a few seconds, for registration to give a device id. */
    static void tryWaitDeviceInit() {
        if (config == null) {
            return;
        }
        try {
            registered.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static void onResume() {
        long now = System.currentTimeMillis();
        if (sessionId == null || (pausedAt > 0 && now - pausedAt > SESSION_TIMEOUT_MS)) {
            endSession(now);
            startSession(now);
        }
        pausedAt = 0;
    }

    static void onPause() {
        pausedAt = System.currentTimeMillis();
        WORKER.execute(AppLog::flush);
    }

    static void onQuit() {
        endSession(System.currentTimeMillis());
        WORKER.execute(AppLog::flush);
    }

    static TeaConfig config() {
        return config;
    }

    static JSONObject header() {
        JSONObject header = new JSONObject();
        TeaConfig teaConfig = config;
        try {
            header.put("device_id", deviceId);
            header.put("install_id", installId);
            header.put("openudid", openUdid);
            header.put("user_id", userId);
            header.put("os", "Android");
            header.put("os_version", Build.VERSION.RELEASE);
            header.put("device_model", Build.MODEL);
            header.put("device_brand", Build.BRAND);
            header.put("launch_from", mLaunchFrom);
            if (teaConfig != null) {
                if (teaConfig.context != null) {
                    header.put("package", fakePackage != null ? fakePackage : teaConfig.context.getPackageName());
                }
                if (teaConfig.appInfo != null) {
                    header.put("app_name", teaConfig.appInfo.getAppName());
                    header.put("channel", teaConfig.appInfo.getChannel());
                    header.put("app_version", teaConfig.appInfo.getVersion());
                    header.put("version_code", teaConfig.appInfo.getVersionCode());
                }
                header.put("release_build", teaConfig.releaseBuild);
                header.put("anonymous", teaConfig.anonymous);
            }
            header.put("custom", customHeader);
        } catch (RuntimeException | JSONException e) {
            Log.w(TAG, "header: " + e);
        }
        return header;
    }

    private static SharedPreferences prefs() {
        return config.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void register(int attempt) {
        String url = config.urlConfig.registerUrl();
        if (url == null) {
            Log.w(TAG, "no " + UrlConfig.BASE_URL_PROPERTY + " setting: the device is not registered");
            return;
        }
        try {
            JSONObject body = new JSONObject();
            body.put("header", header());
            JSONObject answer = post(url, body);
            String did = answer.optString("device_id", "");
            String iid = answer.optString("install_id", "");
            if (did.isEmpty() || did.equals("0")) {
                throw new IOException("no device_id in " + answer);
            }
            deviceId = did;
            installId = iid;
            if (config.context != null) {
                prefs().edit().putString("device_id", did).putString("install_id", iid).apply();
            }
            registered.countDown();
            Log.i(TAG, "device registered: " + did + " / " + iid);
            flush();
        } catch (IOException | JSONException | IllegalArgumentException e) {
            Log.w(TAG, "register attempt " + attempt + " failed: " + e);
            if (attempt < REGISTER_TRIES) {
                WORKER.schedule(() -> register(attempt + 1), REGISTER_RETRY_SECONDS, TimeUnit.SECONDS);
            }
        }
    }

    private static void queue(List<JSONObject> list, JSONObject event) {
        try {
            event.put("local_time_ms", System.currentTimeMillis());
            event.put("session_id", sessionId);
            event.put("user_id", userId);
        } catch (JSONException ignored) {
        }
        int waiting;
        synchronized (AppLog.class) {
            list.add(event);
            waiting = events.size() + eventsV3.size();
        }
        if (waiting >= BATCH_SIZE) {
            WORKER.execute(AppLog::flush);
        }
    }

    /** Runs on the worker thread only. */
    private static void flush() {
        TeaConfig teaConfig = config;
        if (teaConfig == null || deviceId.isEmpty()) {
            return;
        }
        String url = teaConfig.urlConfig.eventsUrl();
        if (url == null) {
            return;
        }
        List<JSONObject> sendV3;
        List<JSONObject> send;
        synchronized (AppLog.class) {
            if (events.isEmpty() && eventsV3.isEmpty()) {
                return;
            }
            sendV3 = new ArrayList<>(eventsV3);
            send = new ArrayList<>(events);
            eventsV3.clear();
            events.clear();
        }
        long requestTime = System.currentTimeMillis();
        try {
            JSONObject body = new JSONObject();
            body.put("header", header());
            body.put("event_v3", new JSONArray(sendV3));
            body.put("event", new JSONArray(send));
            JSONObject answer = post(url, body);
            if (!"success".equals(answer.optString("message"))) {
                throw new IOException("events not accepted: " + answer);
            }
            for (ILogSessionHook hook : sessionHooks) {
                hook.onLogSessionBatchEvent(requestTime, sessionId, answer);
            }
            String verifyUrl = EventVerify.inst().activeUrl();
            if (verifyUrl != null) {
                try {
                    post(verifyUrl, body);
                } catch (IOException | JSONException | IllegalArgumentException e) {
                    Log.w(TAG, "event verify post failed: " + e);
                }
            }
        } catch (IOException | JSONException | IllegalArgumentException e) {
            Log.w(TAG, "event batch failed, kept for the next try: " + e);
            synchronized (AppLog.class) {
                eventsV3.addAll(0, sendV3);
                events.addAll(0, send);
            }
        }
    }

    private static JSONObject post(String url, JSONObject body) throws IOException, JSONException {
        Request request = new Request.Builder().url(url).post(RequestBody.create(body.toString(), JSON)).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            String text = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " from " + url);
            }
            return new JSONObject(text);
        }
    }

    private static void startSession(long now) {
        sessionId = UUID.randomUUID().toString();
        for (ILogSessionHook hook : sessionHooks) {
            hook.onLogSessionStart(now);
        }
    }

    private static void endSession(long now) {
        String ended = sessionId;
        if (ended == null) {
            return;
        }
        sessionId = null;
        JSONObject header = header();
        for (ILogSessionHook hook : sessionHooks) {
            hook.onLogSessionTerminate(now, ended, header);
        }
    }
}
