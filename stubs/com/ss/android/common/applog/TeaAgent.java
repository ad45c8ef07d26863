// A small working replacement for the maker's event-logging library, written from the project's callers.
package com.ss.android.common.applog;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

/** The app-facing side of AppLog: start-up, activity lifecycle, ids and events. */
public class TeaAgent {

    /** Starts the log and device registration; later calls are ignored. */
    public static void init(TeaConfig config) {
        AppLog.init(config);
    }

    public static String getServerDeviceId() {
        return AppLog.getServerDeviceId();
    }

    public static String getInstallId() {
        return AppLog.getInstallId();
    }

    /** Blocks for at most a few seconds while registration has not given a device id yet. */
    public static void tryWaitDeviceInit() {
        AppLog.tryWaitDeviceInit();
    }

    public static void getSSIDs(Map<String, String> ssids) {
        AppLog.getSSIDs(ssids);
    }

    public static void setSessionKey(String sessionKey) {
        AppLog.setSessionKey(sessionKey);
    }

    public static void onEvent(Context context, String category, String tag, String label, long value, long extValue, JSONObject extJson) {
        AppLog.onEvent(context, category, tag, label, value, extValue, extJson);
    }

    public static void onActivityCreate(Activity activity) {
    }

    /** A resume after a long pause starts a new session. */
    public static void onResume(Activity activity) {
        AppLog.onResume();
    }

    /** Sends what is queued. */
    public static void onPause(Activity activity) {
        AppLog.onPause();
    }

    /** Ends the session and sends what is queued. */
    public static void onAppQuit() {
        AppLog.onQuit();
    }
}
