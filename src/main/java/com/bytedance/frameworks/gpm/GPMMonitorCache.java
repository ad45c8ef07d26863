/*
 * Holds the application context and the two registered callbacks, and serves runtime readings and
 * forwarding calls. init must run before getMemoryUsage, because until then context is null and is
 * passed on as null.
 */
package com.bytedance.frameworks.gpm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.frameworks.gpm.util.CPUUtil;
import com.bytedance.frameworks.gpm.util.RAMUtil;
import com.bytedance.frameworks.gpm.util.ROMUtil;

public class GPMMonitorCache {

    @SuppressLint("StaticFieldLeak")
    private static Context context;
    static IUploader uploader;
    static ISceneNotifier sceneNotifier;

    public static void init(Activity activity) {
        context = activity.getApplicationContext();
    }

    @SuppressLint("DefaultLocale")
    public static String getSceneInfo() {
        // Builds a one-key JSON object, for example {"rom_size_avail":512} when the helper reports
        // 512.
        return String.format("{\"rom_size_avail\":%d}", ROMUtil.getROMSizeAvail());
    }

    public static int getCPUUsage() {
        return CPUUtil.getCPUUsage();
    }

    public static boolean isCPUUsageAvail() {
        return CPUUtil.isCPUUsageAvail();
    }

    public static int getMemoryUsage() {
        return RAMUtil.getMemoryUsage(context);
    }

    public static void upload(String bizKey) {
        // Reading the field once into a local means that a concurrent re-registration to null
        // between the check and the call cannot cause a NullPointerException; notifyScene does the
        // same.
        IUploader uploader = GPMMonitorCache.uploader;
        if (uploader == null) {
            Log.e("gpm", "uploader is null");
        } else {
            uploader.upload(bizKey);
        }
    }

    public static void notifyScene(int status, String bizKey) {
        ISceneNotifier sceneNotifier = GPMMonitorCache.sceneNotifier;
        if (sceneNotifier == null) {
            Log.e("gpm", "sceneNotifier is null");
        } else {
            sceneNotifier.notify(status, bizKey);
        }
    }
}
