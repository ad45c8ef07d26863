/* Stand-in for the React Native runtime (native libraries, not run here): only the members the project calls. */
package com.facebook.react;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Makes a page's React context: the native modules of its packages, and a CatalystInstance that
 * loads its bundle (an asset or a file). There is no JS engine: the bundle's source is read and
 * kept, and ReactRootView shows what was loaded.
 */
public class ReactInstanceManager {
    public interface ReactInstanceEventListener {
        void onReactContextInitialized(ReactContext context);
    }

    /** The developer menu; it has no screen here. */
    public static class DevSupportManager {
        public void handleReloadJS() {
        }
    }

    private final ReactInstanceManagerBuilder config;
    private final List<ReactInstanceEventListener> listeners = new CopyOnWriteArrayList<>();
    private final DevSupportManager devSupportManager = new DevSupportManager();
    private volatile ReactContext currentContext;
    private volatile boolean started;
    private DefaultHardwareBackBtnHandler backBtnHandler;

    ReactInstanceManager(ReactInstanceManagerBuilder config) {
        this.config = config;
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        listeners.add(listener);
    }

    public boolean hasStartedCreatingInitialContext() {
        return started;
    }

    /** Makes the context and loads the bundle on a thread of its own, then tells the listeners on the main thread. */
    public void createReactContextInBackground() {
        // React Native asserts this runs only once. Here a second call starts another thread,
        // which gets back the same context.
        started = true;
        new Thread(() -> {
            ReactContext context = createContext();
            new Handler(Looper.getMainLooper()).post(() -> {
                for (ReactInstanceEventListener listener : listeners) {
                    listener.onReactContextInitialized(context);
                }
            });
        }, "create_react_context").start();
    }

    /** The context, made now if no background start made it yet. */
    synchronized ReactContext createContext() {
        if (currentContext != null) {
            return currentContext;
        }
        started = true;
        ReactApplicationContext context = new ReactApplicationContext(config.application);
        if (config.currentActivity != null) {
            context.setCurrentActivity(config.currentActivity);
        }
        context.setNativeModuleCallExceptionHandler(config.exceptionHandler);
        for (ReactPackage reactPackage : config.packages) {
            // The returned modules are dropped here, whereas React Native registers them with the
            // instance.
            reactPackage.createNativeModules(context);
        }
        boolean fromFile = config.jsBundleFile != null;
        CatalystInstance instance = new CatalystInstance(context,
                fromFile ? config.jsBundleFile : "assets://" + config.bundleAssetName);
        context.initializeWithInstance(instance);
        currentContext = context;
        if (fromFile) {
            com.facebook.react.bridge.BridgeUtil.loadScriptFromFile(config.jsBundleFile, instance, config.jsBundleFile, true);
        } else if (config.bundleAssetName != null) {
            com.facebook.react.bridge.BridgeUtil.loadScriptFromAsset(config.application, instance, config.bundleAssetName, true);
        }
        return context;
    }

    public ReactContext getCurrentReactContext() {
        return currentContext;
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler handler) {
        backBtnHandler = handler;
        if (currentContext != null) {
            currentContext.setCurrentActivity(activity);
        }
    }

    public void onHostResume(Activity activity) {
        onHostResume(activity, backBtnHandler);
    }

    public void onHostPause(Activity activity) {
    }

    public void onHostDestroy() {
    }

    public void onHostDestroy(Activity activity) {
    }

    public void destroy() {
        currentContext = null;
        started = false;
    }

    /** With no JS to take the back press, it goes to the activity's own handling. */
    public void onBackPressed() {
        if (backBtnHandler != null) {
            backBtnHandler.invokeDefaultOnBackPressed();
        }
    }

    /** To the page's native modules that listen for activity results. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (currentContext != null) {
            currentContext.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * Does nothing here. React Native hands the intent on to the context's activity listeners.
     */
    public void onNewIntent(Intent intent) {
    }

    public void showDevOptionsDialog() {
    }

    public DevSupportManager getDevSupportManager() {
        return devSupportManager;
    }
}
