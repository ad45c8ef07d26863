/*
 * Holds static, process-wide values that the setters write and that any thread may read, hence
 * volatile. Values are read when they are needed, so a change applies to the next request without
 * calling init again.
 */
package com.bytedance.bdlocation.client;

import android.app.Application;
import android.content.Context;

import java.util.Locale;

/**
 * The location library's configuration: the application it runs in, the server that geocodes its
 * fixes, and the collection switches that the app's settings turn on or off.
 */
public class BDLocationConfig {
    /**
     * Holds the application context, which lives as long as the process.
     */
    private static volatile Context context;
    /**
     * Read by BDLocationClient at each geocode; a null or empty value fails that request.
     */
    private static volatile String baseUrl;
    private static volatile boolean chineseChannel;
    private static volatile boolean uploadGps;
    private static volatile boolean upload;
    private static volatile boolean uploadPoi;
    /**
     * 0 until it is set.
     */
    private static volatile long uploadInterval;
    private static volatile boolean uploadMccAndSystemRegionInfo;
    private static volatile boolean uploadBaseSite;
    private static volatile int wifiNum;
    private static volatile boolean reportAtStart;

    private BDLocationConfig() {
    }

    public static void init(Application application) {
        context = application.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    /** The language that addresses are asked in: the phone's. */
    public static Locale getLocale() {
        // Not settable: it follows Locale.getDefault on each call, so a change of language applies
        // to the next geocode.
        return Locale.getDefault();
    }

    public static void setChineseChannel(boolean value) {
        chineseChannel = value;
    }


    public static void setIsUploadGPS(boolean value) {
        uploadGps = value;
    }

    public static boolean isUploadGPS() {
        return uploadGps;
    }

    public static void setUpload(boolean value) {
        upload = value;
    }


    public static void setUploadPoi(boolean value) {
        uploadPoi = value;
    }


    /** In milliseconds. */
    public static void setUploadInterval(long value) {
        uploadInterval = value;
    }

    public static long getUploadInterval() {
        return uploadInterval;
    }

    public static void setUploadMccAndSystemRegionInfo(boolean value) {
        uploadMccAndSystemRegionInfo = value;
    }


    public static void setUploadBaseSite(boolean value) {
        uploadBaseSite = value;
    }


    public static void setWifiNum(int value) {
        wifiNum = value;
    }

    public static int getWifiNum() {
        return wifiNum;
    }

    public static void setReportAtStart(boolean value) {
        reportAtStart = value;
    }

}
