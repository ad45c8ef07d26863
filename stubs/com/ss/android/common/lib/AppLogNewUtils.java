// A small working replacement for the maker's event-logging library, written from the project's callers.
package com.ss.android.common.lib;

import com.ss.android.common.applog.AppLog;

import org.json.JSONObject;

/** Logs an event by name with its parameters through AppLog. */
public class AppLogNewUtils {

    public static void onEventV3(String event, JSONObject params) {
        AppLog.onEventV3(event, params);
    }
}
