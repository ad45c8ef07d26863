/*
 * Gives the React Native layer one process-wide access point for its host needs. Configuration,
 * identity strings, event and exception reporting, permission checks and bundle installation go to
 * a registered HostDelegate. Bundle fetch requests go to a BundleSource, and log output goes to a
 * LogSink. All three are held in static fields, so every BrnHost object shares them, and a setter
 * called on any object takes effect for all callers. Each forwarding method checks its target for
 * null. With nothing registered it either does nothing or returns a fixed default: false, null, an
 * empty string, or 1 for the delegate mode.
 */
package app.optional.rn;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class BrnHost {
    /**
     * Created lazily on the first getInstance call; because every field is static, this object
     * carries no state of its own.
     */
    private static BrnHost instance;
    private static LogSink logSink;
    private static HostDelegate delegate;
    private static BundleSource eventListener;

    public static BrnHost getInstance() {
        if (null == instance) {
            instance = new BrnHost();
        }
        return instance;
    }

    public void setLogSink(LogSink sink) {
        logSink = sink;
    }

    public LogSink getLogSink() {
        return logSink;
    }

    public void setEventListener(BundleSource listener) {
        eventListener = listener;
    }

    /**
     * Asks the registered BundleSource for its common bundles and passes the listener through.
     * With no source set, the call is dropped and nothing here ever calls the listener.
     */
    public void reportStart(BundleLoadListener listener) {
        if(null != eventListener) {
            eventListener.fetchCommonBundles(listener);
        }
    }

    /**
     * Passes the listener to the source's fetchBundles; the call is dropped in the same way when
     * no source is registered.
     */
    public void reportEnd(BundleLoadListener listener) {
        if(null != eventListener) {
            eventListener.fetchBundles(listener);
        }
    }

    /**
     * Passes the listener to the source's fetchAllBundles; the call is dropped when no source is
     * registered.
     */
    public void reportFailure(BundleLoadListener listener) {
        if(null != eventListener) {
            eventListener.fetchAllBundles(listener);
        }
    }

    /**
     * Replaces the delegate for every caller; passing null brings back the fallback value of every
     * forwarding method below.
     */
    public void setDelegate(HostDelegate newDelegate) {
        delegate = newDelegate;
    }

    /**
     * Reports false until a delegate is registered, so debug-only paths stay off before then.
     */
    public boolean isDebugMode() {
        if(null != delegate) {
            return delegate.isDebugMode();
        }

        return false;
    }

    public String getDelegateString(String key) {
        if (null != delegate) {
            return delegate.getDelegateString(key);
        }
        return null;
    }

    /**
     * Falls back to 1 without a delegate, and setDelegateMode is then ignored. For example,
     * setDelegateMode(3) followed by getDelegateMode() with no delegate still reads 1.
     */
    public int getDelegateMode() {
        if (null != delegate) {
            return delegate.getDelegateMode();
        }
        return 1;
    }

    public void setDelegateMode(int mode) {
        if (null != delegate) {
            delegate.setDelegateMode(mode);
        }
    }

    public void recordTag(String key, String value) {
        if (null != delegate) {
            delegate.recordTag(key, value);
        }
    }

    public void reportExceptionWithExtras(Exception ex, HashMap extras) {
        if (null != delegate) {
            delegate.reportExceptionWithExtras(ex, extras);
        }
    }

    public void recordEventJson(String event, JSONObject data) {
        if (null != delegate) {
            delegate.recordEventJson(event, data);
        }
    }

    public <T> T getService(Class<T> type) {
        if (null != delegate) {
            return delegate.getService(type);
        }
        return null;
    }

    public String getConfig(String key) {
        if (null != delegate) {
            return delegate.getConfig(key);
        }
        return null;
    }

    public String getUserId() {
        if (null != delegate) {
            return delegate.getUserId();
        }
        return null;
    }

    public void clearDelegateState() {
        if (null != delegate) {
            delegate.clearDelegateState();
        }
    }

    /**
     * The channel, app version, device id, bundle name and locale getters default to an empty
     * string. getDelegateString, getConfig, getUserId and the object getters default to null, so
     * callers must handle the form that their method uses.
     */
    public String getChannel() {
        if (null != delegate) {
            return delegate.getChannel();
        }
        return "";
    }

    public Application getApplication() {
        if (null != delegate) {
            return delegate.getApplication();
        }
        return null;
    }

    public void setDelegateTag(String channel) {
        if (null != delegate) {
            delegate.setDelegateTag(channel);
        }
    }

    /**
     * Without a delegate, every permission list, including an empty one, is reported as not
     * granted.
     */
    public boolean isAllGranted(List<String> perms) {
        if (null != delegate) {
            return delegate.isAllGranted(perms);
        }
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (null != delegate) {
            delegate.onActivityResult(requestCode, resultCode, intent);
        }
    }

    public void sendJson(JSONObject object) {
        if (null != delegate) {
            delegate.sendJson(object);
        }
    }

    public String getAppVersion() {
        if (null != delegate) {
            return delegate.getAppVersion();
        }
        return "";
    }

    public String getDeviceId() {
        if (null != delegate) {
            return delegate.getDeviceId();
        }
        return "";
    }

    public void recordEventDetail(String event, JSONObject first, JSONObject second, JSONObject third) {
        if (null != delegate) {
            delegate.recordEventDetail(event, first, second, third);
        }
    }

    public String getBundleName() {
        if (null != delegate) {
            return delegate.getBundleName();
        }
        return "";
    }

    /**
     * Returns false without a delegate, meaning no install was attempted; ReactLayoutLoader's
     * fallback path ignores this result.
     */
    public boolean installBundle(Context context, String url, String extra, boolean flag) {
        if (null != delegate) {
            return delegate.installBundle(context, url, extra, flag);
        }
        return false;
    }

    public String getLocale() {
        if (null != delegate) {
            return delegate.getLocale();
        }
        return "";
    }

    public Context getBaseContext() {
        if (null != delegate) {
            return delegate.getBaseContext();
        }
        return null;
    }

    /**
     * ReactLayoutLoader's error path reads this value. While it is false, that path finishes the
     * failing screen or tells the embedded callback to finish.
     */
    public boolean isDelegateReady() {
        if (null != delegate) {
            return delegate.isDelegateReady();
        }
        return false;
    }

    public Context getActivityContext() {
        if (null != delegate) {
            return delegate.getActivityContext();
        }
        return null;
    }

    public boolean isDelegateEnabled() {
        if (null != delegate) {
            return delegate.isDelegateEnabled();
        }
        return false;
    }

    public boolean isPrimaryFlagSet() {
        if (null != delegate) {
            return delegate.isPrimaryFlagSet();
        }
        return false;
    }

    public boolean isSecondaryFlagSet() {
        if (null != delegate) {
            return delegate.isSecondaryFlagSet();
        }
        return false;
    }

    public void reportExceptionWithBundle(Exception ex, Bundle bundle) {
        if (null != delegate) {
            delegate.reportExceptionWithBundle(ex, bundle);
        }
    }

    /**
     * Implemented by the host app. BrnHost's forwarders call these methods and supply their own
     * defaults when no implementation is registered.
     */
    public interface HostDelegate {
        Context getBaseContext();
        <T> T getService(Class<T> clazz);
        void setDelegateMode(int mode);
        String getAppVersion();
        String getDeviceId();
        String getConfig(String key);
        String getUserId();
        String getChannel();
        String getDelegateString(String key);
        String getBundleName();
        String getLocale();
        Application getApplication();
        Context getActivityContext();

        void recordEventDetail(String event, JSONObject first, JSONObject second, JSONObject third);
        void recordEventJson(String event, JSONObject data);
        void recordTag(String key, String value);
        void reportExceptionWithExtras(Exception ex, HashMap extras);
        void setDelegateTag(String tag);
        void clearDelegateState();

        void onActivityResult(int requestCode, int resultCode, Intent intent);
        void sendJson(JSONObject object);
        boolean isDebugMode();
        boolean installBundle(Context context, String url, String extra, boolean flag);
        boolean isAllGranted(List<String> permissions);
        boolean isDelegateReady();
        boolean isDelegateEnabled();
        boolean isPrimaryFlagSet();
        boolean isSecondaryFlagSet();
        int getDelegateMode();

        void reportExceptionWithBundle(Exception ex, Bundle bundle);
    }

    /**
     * Receiving end for BrnLogger, which discards every message while no sink is set.
     */
    public interface LogSink {
        void logDebug(String tag, String msg);
        void logError(String tag, String msg);
        void logWarn(String tag, String msg);
    }
}
