/*
 * Turns whole-process foreground and background changes into calls on registered listeners.
 * register adds an observer to ProcessLifecycleOwner, whose onStart and onStop mark the app
 * entering the foreground and the background. Each then calls every listener with false or true.
 * The listener list is shared static state guarded by the class lock.
 */
package com.bytedance.bdlocation.utils;

import android.arch.lifecycle.DefaultLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.support.annotation.NonNull;

import com.bytedance.bdlocation.Util;

import g.optional.location.LocationLogger;

import java.util.ArrayList;
import java.util.List;

public final class ActivityLifecycleUtils implements DefaultLifecycleObserver {


    private static List<AppStateListener> listeners = new ArrayList<>();

    private ActivityLifecycleUtils() {}

    /**
     * Each call adds another observer, so calling it twice makes every listener hear each change
     * twice.
     */
    public static void register() {
        ActivityLifecycleUtils activityLifecycleUtils = new ActivityLifecycleUtils();
        LifecycleOwner lifecycleOwner = ProcessLifecycleOwner.get();
        Lifecycle lifecycle = lifecycleOwner.getLifecycle();
        lifecycle.addObserver(activityLifecycleUtils);
    }

    /**
     * Duplicates are kept, and removeListener drops only the first matching entry.
     */
    public static void addListener(AppStateListener listener) {
        synchronized (ActivityLifecycleUtils.class) {
            listeners.add(listener);
        }
    }

    private static void notifyListeners(boolean background) {
        // Listeners run while the class lock is held, so addListener and removeListener on other
        // threads wait until notification ends.
        synchronized (ActivityLifecycleUtils.class) {
            if (!Util.isEmpty(listeners)) {
                for (AppStateListener listener : listeners) {
                    listener.onStateChanged(background);
                }
            }
        }
    }

    public static void removeListener(AppStateListener listener) {
        synchronized (ActivityLifecycleUtils.class) {
            listeners.remove(listener);
        }
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        LocationLogger.log("LifecycleObserver onAppForeground");
        notifyListeners(false);
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        LocationLogger.log("LifecycleObserver onAppBackground");
        notifyListeners(true);
    }

    public interface AppStateListener {
        void onStateChanged(boolean background);

    }

}
