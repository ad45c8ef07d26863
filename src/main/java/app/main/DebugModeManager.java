/*
 * Decides whether the SDK runs with BOE and sandbox modes by combining an optional debug module,
 * reached by reflection, with local DebugSwitches. init2 fills sdkConfig.mIsBoe and mIsSandBox.
 * hasDebugModeChanged compares them with the values last saved in shared_prefs_doraemon, and
 * applyDebugMode pushes the BOE choice back out. When the debug module class is absent, reflection
 * throws, and only DebugSwitches contribute.
 */
package app.main;

import android.content.Context;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;

import java.lang.reflect.Method;

import timber.log.Timber;

public class DebugModeManager {

    public static void init2(SdkConfig sdkConfig, Context context) {
        // 初始化doraemon中的标识
        try {
            // Reflection lets this code link without the debug module. A missing class or any
            // failed lookup or invocation jumps to the catch, and whichever fields were set before
            // the failure keep their values.
            Class<?> iDebugService = Class.forName("com.bytedance.ttgame.module.debug.api.IDebugService");
            Method init = iDebugService.getDeclaredMethod("init", Context.class);
            init.invoke(ServiceManager.get().getService(iDebugService), context);
            Method isBoeActive = iDebugService.getDeclaredMethod("isBoeActive");
            // If the service lookup returns null, invoke throws, and the catch absorbs that too,
            // leaving mIsBoe unchanged.
            sdkConfig.mIsBoe = (boolean) isBoeActive.invoke(ServiceManager.get().getService(iDebugService));
            Method isSandBoxActive = iDebugService.getDeclaredMethod("isSandBoxActive");
            sdkConfig.mIsSandBox = (boolean) isSandBoxActive.invoke(ServiceManager.get().getService(iDebugService));
        } catch (Exception ignored) {
            Timber.tag("debug_sdk").d("未引入debug_sdk");
        }

        //  这里需要与debug_sdk的标识共同决定sdkConfig
        DebugSwitches.getInstance().init(context);
        // OR-combining means a flag turned on by either source stays on; DebugSwitches cannot
        // clear a true value reported by the debug module.
        sdkConfig.mIsBoe = sdkConfig.mIsBoe || DebugSwitches.isBoeEnabled();
        sdkConfig.mIsSandBox = sdkConfig.mIsSandBox || DebugSwitches.isCrashCaptureEnabled();
    }

    public static boolean hasDebugModeChanged(SdkConfig sdkConfig, Context context) {
        // 与上次保存的boe和sandbox标识比较
        boolean isBoeLast = context != null && context.getSharedPreferences("shared_prefs_doraemon", Context.MODE_PRIVATE)
                .getBoolean("is_boe_last", false);
        // A null context counts as false for both saved values, so any enabled flag then reports a
        // change.
        boolean isSandboxLast = context != null && context.getSharedPreferences("shared_prefs_doraemon", Context.MODE_PRIVATE)
                .getBoolean("is_sandbox_last", false);

        // Example: saved is_boe_last false, mIsBoe now true, sandbox the same on both sides →
        // returns true.
        return sdkConfig.mIsBoe != isBoeLast || sdkConfig.mIsSandBox != isSandboxLast;
    }

    public static void applyDebugMode(SdkConfig sdkConfig) {
        // When BOE is wanted and DebugSwitches already reports it on, DebugSwitches enables it.
        // Otherwise the debug module's startBOE is tried, and its absence is ignored.
        if (sdkConfig.mIsBoe) {
            if (DebugSwitches.isBoeEnabled()) {
                DebugSwitches.getInstance().enableBoe();
            } else {
                try {
                    Class<?> iDebugService = Class.forName("com.bytedance.ttgame.module.debug.api.IDebugService");
                    Method startBOE = iDebugService.getDeclaredMethod("startBOE");
                    startBOE.invoke(ServiceManager.get().getService(iDebugService));
                } catch (Exception ignored) {
                    // 未引入debug_sdk时忽略
                }
            }
        } else {
            // This mirrors the branch above: DebugSwitches disables BOE when it already reports it
            // off, and otherwise stopBOE is tried through the debug module.
            if (!DebugSwitches.isBoeEnabled()) {
                DebugSwitches.getInstance().disableBoe();
            } else {
                try {
                    Class<?> iDebugService = Class.forName("com.bytedance.ttgame.module.debug.api.IDebugService");
                    Method stopBOE = iDebugService.getDeclaredMethod("stopBOE");
                    stopBOE.invoke(ServiceManager.get().getService(iDebugService));
                } catch (Exception ignored) {
                }
            }
        }
    }

}
