/* Stand-in for the React Native runtime (native libraries, not run here): only the members the project calls. */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The context of a running bundle: the page's activity, the native modules' activity listeners
 * (told each activity result), and the JS modules, whose calls (such as the device event emitter's emit) are kept in jsCalls.
 */
public class ReactContext extends ContextWrapper {
    private final List<ActivityEventListener> activityListeners = new CopyOnWriteArrayList<>();
    public final List<Object[]> jsCalls = new CopyOnWriteArrayList<>();
    private Activity currentActivity;
    private CatalystInstance catalystInstance;
    private NativeModuleCallExceptionHandler exceptionHandler;

    public void initializeWithInstance(CatalystInstance instance) {
        catalystInstance = instance;
    }

    public CatalystInstance getCatalystInstance() {
        return catalystInstance;
    }

    public void setNativeModuleCallExceptionHandler(NativeModuleCallExceptionHandler handler) {
        exceptionHandler = handler;
    }

    /** An error of a script or a native module call: to the handler, else thrown as in development. */
    public void handleException(Exception e) {
        if (exceptionHandler == null) {
            throw new RuntimeException(e);
        }
        exceptionHandler.handleException(e);
    }

    public ReactContext(Context base) {
        super(base);
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        activityListeners.add(listener);
    }

    public void removeActivityEventListener(ActivityEventListener listener) {
        activityListeners.remove(listener);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : activityListeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getJSModule(Class<T> type) {
        // Unlike React Native, calls are not sent to JS. Each is recorded in jsCalls and returns
        // null.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    jsCalls.add(new Object[]{method.getName(), args});
                    return null;
                });
    }
}
