/*
 * Base for named bridge modules. Subclasses handle method calls and activity results, while this
 * class holds an ActivityProvider for finding the current Activity and a BridgeEventListener for
 * pushing events back. Both are optional: without them getCurrentActivity returns null and
 * dispatchEvent drops the event. registerRNBridge hands a bridge to the RN service found by
 * reflection, and does so only in the main process.
 */
package app.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.sdk.module.bridge.IResultCallback;

import java.lang.reflect.Method;
import java.util.HashMap;

import timber.log.Timber;

public abstract class CommonBridgeInterface {
    private static final String TAG = "ICommonBridgeInterface";
    ActivityProvider activityProvider;
    BridgeEventListener eventListener = null;

    public abstract void invokeMethod(String method, HashMap params, IResultCallback callback);

    public abstract boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public void setActivityProvider(ActivityProvider activityProvider) {
        this.activityProvider = activityProvider;
    }

    public abstract String getName();

    public Activity getCurrentActivity() {
        ActivityProvider activityProvider = this.activityProvider;
        if (activityProvider != null) {
            return activityProvider.getActivity();
        }
        return null;
    }

    public void dispatchEvent(String eventName, HashMap params) {
        BridgeEventListener eventListener = this.eventListener;
        if (eventListener != null) {
            eventListener.onBridgeEvent(eventName, params);
        }
    }

    public void setEventListener(BridgeEventListener bridgeEventListener) {
        this.eventListener = bridgeEventListener;
    }

    // Registers the bridge with the RN module through reflection, if that module is present
    public static void registerRNBridge(Context context, CommonBridgeInterface commonBridgeInterface) {
        // Other processes skip registration entirely.
        if (!ProcessUtil.isInMainProcess(context)) {
            Timber.d(TAG, "init ,not main process,return");
            return;
        }
        // Any failure is caught and only logged at debug level, so a failed registration never
        // reaches the caller. That covers an absent class, a missing registerRNAPI method, or an
        // error inside it.
        try {
            Class<?> cls = Class.forName("com.bytedance.ttgame.module.rn.api.IRNService");
            Object service = ServiceManager.get().getService(cls);
            // A service lookup that returns null is skipped without logging.
            if (service != null) {
                Method declaredMethod = cls.getDeclaredMethod("registerRNAPI", CommonBridgeInterface.class);
                declaredMethod.invoke(service, commonBridgeInterface);
            }
        } catch (Exception e) {
            Timber.d(TAG, "not have rn");
        }
    }
}
