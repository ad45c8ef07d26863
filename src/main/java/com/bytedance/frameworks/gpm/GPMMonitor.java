/*
 * Static entry point that exposes device, app, CPU, GPU, RAM, ROM and screen facts by passing each
 * call straight to a helper class. It also stores the uploader and scene notifier that
 * GPMMonitorCache calls later. GPMMonitor keeps no state for the getters. Registration must happen
 * before GPMMonitorCache.upload or notifyScene, or those calls only log an error.
 */
package com.bytedance.frameworks.gpm;

import android.content.Context;

import com.bytedance.frameworks.gpm.util.APPUtil;
import com.bytedance.frameworks.gpm.util.CPUUtil;
import com.bytedance.frameworks.gpm.util.DeviceUtil;
import com.bytedance.frameworks.gpm.util.GPUUtil;
import com.bytedance.frameworks.gpm.util.RAMUtil;
import com.bytedance.frameworks.gpm.util.ROMUtil;

public class GPMMonitor {
    public static String getDeviceBrand() {
        return DeviceUtil.getDeviceBrand();
    }

    public static String getDeviceModel() {
        return DeviceUtil.getDeviceModel();
    }

    public static String getOS() {
        return DeviceUtil.getOS();
    }

    public static String getOSVersion() {
        return DeviceUtil.getOSVersion();
    }

    public static int getBuildVersion(Context context) {
        return APPUtil.getBuildVersion(context);
    }

    public static String getAppVersion(Context context) {
        return APPUtil.getAppVersion(context);
    }

    public static String getSDKVersion() {
        return APPUtil.getSDKVersion();
    }

    public static int getCPUMaxFreq() {
        return CPUUtil.getCPUMaxFreq();
    }

    public static int getCPUCores() {
        return CPUUtil.getCPUCores();
    }

    public static String getCPUModel() {
        return CPUUtil.getCPUModel();
    }

    public static String getGPUVendor() {
        return GPUUtil.getGPUVendor();
    }

    public static String getGPUModel() {
        return GPUUtil.getGPUModel();
    }

    public static int getRAMSize() {
        return RAMUtil.getRAMSize();
    }

    public static int getROMSize() {
        return ROMUtil.getROMSize();
    }

    public static String getResolution() {
        return DeviceUtil.getResolution();
    }

    /**
     * Replaces any earlier uploader; passing null makes later uploads log an error and do nothing.
     */
    public static void registerUploader(IUploader u) {
        GPMMonitorCache.uploader = u;
    }

    /**
     * Follows the same rule as registerUploader, for scene start and end notices.
     */
    public static void registerSceneNotifier(ISceneNotifier n) {
        GPMMonitorCache.sceneNotifier = n;
    }
}
