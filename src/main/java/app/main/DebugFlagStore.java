/*
 * Reads and writes persisted debug switches as booleans in the shared_prefs_doraemon preferences
 * file through SharedPrefsHelper. Each switch has a fixed key, and getters fall back to a default
 * when the key was never written. Setters do nothing for a null context, and every getter returns
 * false for a null context, even isPhoneNumCheck, whose unset default is true.
 */
package app.main;

import android.content.Context;

public class DebugFlagStore {
    private static final String DEBUG_FLAG_OPEN = "debug_flag_open"; //debug 开关是否开启
    private static final String BOE_FLAG_OPEN = "boe_flag_open";
    private static final String APPLOG_FLAG_OPEN = "applog_flag_open";
    private static final String ADJUST_FLAG_OPEN = "adjust_flag_open";
    private static final String SANDBOX_FLAG_OPEN = "sandbox_flag_open"; // sandbox开关是否打开
    private static final String RN_FLAG_OPEN = "rn_flag_open";
    private static final String LOG_INFO_OPEN = "log_info_open";
    private static final String CRASH_CAPTURE_OPEN = "crash_capture_open";

    /**
     * Unlike the other keys, this one reads as true when it has never been written.
     */
    private static final String PHONE_NUM_CHECK = "phone_num_check";

    /**
     * Example: before setDebugOpen is ever called this returns false; after setDebugOpen(ctx,
     * true) it returns true at once, because apply updates the in-memory preferences before the
     * disk write finishes.
     */
    public static boolean isDebugOpen(Context context) {
        return SharedPrefsHelper.getBoolean2(context, DEBUG_FLAG_OPEN, false);
    }

    public static void setDebugOpen(Context context, boolean isOpen) {
        SharedPrefsHelper.setBoolean(context, DEBUG_FLAG_OPEN, isOpen);
    }

    public static boolean isBoeOpen(Context context) {
        // boe开关默认为false
        return SharedPrefsHelper.getBoolean2(context, BOE_FLAG_OPEN, false);
    }

    public static void setBoeOpen(Context context, boolean isOpen) {
        SharedPrefsHelper.setBoolean(context, BOE_FLAG_OPEN, isOpen);
    }

    public static void setLogInfoOpen(Context context, boolean isOpen) {
        SharedPrefsHelper.setBoolean(context, LOG_INFO_OPEN, isOpen);
    }

    public static boolean isCrashCaptureOpen(Context context) {
        return SharedPrefsHelper.getBoolean2(context, CRASH_CAPTURE_OPEN, false);
    }

    public static void setCrashCaptureOpen(Context context, boolean isOpen) {
        SharedPrefsHelper.setBoolean(context, CRASH_CAPTURE_OPEN, isOpen);
    }

    public static boolean isAppLogOpen(Context context) {
        // applog开关默认为false
        return SharedPrefsHelper.getBoolean2(context, APPLOG_FLAG_OPEN, false);
    }

    public static void setAppLogOpen(Context context, boolean isOpen) {
        SharedPrefsHelper.setBoolean(context, APPLOG_FLAG_OPEN, isOpen);
    }

    public static boolean isAdjustOpen(Context context) {
        // Adjust开关默认为false
        return SharedPrefsHelper.getBoolean2(context, ADJUST_FLAG_OPEN, false);
    }

    public static void setAdjustOpen(Context context, boolean isOpen) {
        SharedPrefsHelper.setBoolean(context, ADJUST_FLAG_OPEN, isOpen);
    }

    public static boolean isSandboxOpen(Context context) {
        // sandbox开关默认为false
        return SharedPrefsHelper.getBoolean2(context, SANDBOX_FLAG_OPEN, false);
    }

    public static void setSandboxOpen(Context context, boolean isOpen) {
        SharedPrefsHelper.setBoolean(context, SANDBOX_FLAG_OPEN, isOpen);
    }

    public static void setRnOpen(Context context, boolean isOpen) {
        SharedPrefsHelper.setBoolean(context, RN_FLAG_OPEN, isOpen);
    }

    public static boolean isRnOpen(Context context) {
        return SharedPrefsHelper.getBoolean2(context, RN_FLAG_OPEN, false);
    }

    public static void setPhoneNumCheck(Context context, boolean isOpen) {
        SharedPrefsHelper.setBoolean(context, PHONE_NUM_CHECK, isOpen);
    }

    public static boolean isPhoneNumCheck(Context context) {
        // The default of true applies only when the key is unset and the context is non-null,
        // because getBoolean2 short-circuits to false on a null context.
        return SharedPrefsHelper.getBoolean2(context, PHONE_NUM_CHECK, true);
    }

    /**
     * 保存boe请求头
     */
    public static void setBoeHeader(Context context, String boeHeader) {
        // Writes into the same shared_prefs_doraemon file by name. Unlike the boolean setters, it
        // does not check for a null context, so a null context throws NullPointerException.
        SharedPrefsHelper.putString2(context, "shared_prefs_doraemon", "boe_header", boeHeader);
    }
}
