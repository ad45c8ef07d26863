package com.bytedance.ttgame.sdk.module.core.internal;

import android.content.Context;

import com.bytedance.ttgame.framework.module.applog.ITeaAgent;
import com.bytedance.ttgame.framework.module.applog.InternalServiceManager;
import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.core.SdkEngineCallback;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.ss.android.common.applog.UrlConfig;


import app.main.AppLogDeviceApiImpl;
import app.main.InitManager;
import app.main.ModuleServiceLoader;
import app.main.SdkInitializer;

/**
 * The SDK's core state for the process: the app context and config, and the init that fills them.
 */
public class SdkCoreData extends SdkInitializer {
    /**
     * Created with the class, so getInstance never returns null.
     */
    private static final SdkCoreData INSTANCE = new SdkCoreData();

    public static SdkCoreData getInstance() {
        return INSTANCE;
    }

    public Context getAppContext() {
        return appContext;
    }

    public SdkConfig getConfig() {
        return sdkConfig;
    }

    /**
     * Sets up the base services, the API hosts and the event log (which registers the device), then
     * waits for the device id; an init while one runs only reports -901004. The setup runs once
     * per process: a later init only asks for the device id again and answers with it.
     */
    public void init(Context context, SdkConfig config, ICallback<SdkEngineCallback> callback) {
        // A config already held means an earlier init got this far, so the new config only goes to
        // startInit.
        if (sdkConfig != null) {
            InitManager.Companion.startInit(config, callback, true);
            return;
        }
        // Keeps the application context, so a passed Activity is not held for the process's life.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Set before the event log starts, so the device API is in place when it registers the
        // device.
        InternalServiceManager.getInstance().setApiService(ITeaAgent.class, new AppLogDeviceApiImpl());
        initBase(app, config);
        // Hosts come from the config and must be set before any request made by the later steps.
        ChannelConstants.setApiHosts(config);
        initAppLog(app, config, new UrlConfig());
        // Hooks run after the base, hosts and event log, and before the device-id wait.
        callInitHooks(app, config);
        InitManager.Companion.startInit(config, callback, false);
    }

    /**
     * Calls onInit on each service of ModuleServiceLoader's table that is an InitHook; services
     * whose interface or class is not in the build are skipped.
     */
    private void callInitHooks(Context app, SdkConfig config) {
        // Only ClassNotFoundException is caught; any other exception from a lookup or a hook ends
        // the loop and leaves init.
        for (String name : ModuleServiceLoader.builtInServiceNames()) {
            try {
                Object service = ServiceManager.get().getService(Class.forName(name));
                if (service instanceof InitHook) {
                    ((InitHook) service).onInit(app, config);
                }
            } catch (ClassNotFoundException ignored) {
            }
        }
    }
}
