// A small working replacement for the maker's settings library, written from the project's callers.
package com.bytedance.news.common.settings;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bytedance.news.common.settings.api.Response;
import com.bytedance.news.common.settings.api.SettingsData;
import com.bytedance.news.common.settings.api.annotation.ISettings;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.main.ContextHolder;
import app.main.SettingsCache;
import app.main.SettingsDef;
import app.main.SettingsStorage;
import app.main.SettingsUpdateListener;

/**
 * The settings of one name: fetched through the config's RequestService on a background thread,
 * the last good answer kept (SettingsCache), handed to the settings interfaces obtained and to the
 * listeners.
 */
public class IndividualManager {
    private static final String TAG = "IndividualManager";
    private static final Map<String, IndividualManager> MANAGERS = new HashMap<>();
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "settings");
        thread.setDaemon(true);
        return thread;
    });

    private final String name;
    private LazyConfig lazyConfig;
    private SettingsConfig config;
    /** Each listener, with true when it is answered on the main thread. */
    private final Map<SettingsUpdateListener, Boolean> listeners = new LinkedHashMap<>();
    private final Map<Class<?>, ISettings> settings = new HashMap<>();

    private IndividualManager(String name) {
        this.name = name;
    }

    public static synchronized IndividualManager obtainManager(String name) {
        IndividualManager manager = MANAGERS.get(name);
        if (manager == null) {
            manager = new IndividualManager(name);
            MANAGERS.put(name, manager);
        }
        return manager;
    }

    public synchronized void init(LazyConfig lazyConfig) {
        this.lazyConfig = lazyConfig;
        this.config = null;
    }

    public synchronized void registerListener(SettingsUpdateListener listener, boolean mainThread) {
        listeners.put(listener, mainThread);
    }

    public synchronized void unregisterListener(SettingsUpdateListener listener) {
        listeners.remove(listener);
    }

    /** Fetches the settings; unless forced, an answer already kept is handed on instead. */
    public void updateSettings(boolean force) {
        WORKER.execute(() -> {
            SettingsData kept = force ? null : SettingsCache.getInstance(context()).getSettingsData(name);
            if (kept != null) {
                dispatch(kept);
            } else {
                fetch();
            }
        });
    }

    private void fetch() {
        SettingsConfig config;
        synchronized (this) {
            if (this.config == null && lazyConfig != null) {
                this.config = lazyConfig.create();
            }
            config = this.config;
        }
        if (config == null || config.getRequestService() == null) {
            Log.w(TAG, name + ": no request service, init first");
            return;
        }
        Response response = config.getRequestService().request();
        if (response == null || !response.success || response.settingsData == null) {
            Log.w(TAG, name + ": settings request failed");
            return;
        }
        SettingsCache.getInstance(context()).putSettingsData(name, response.settingsData);
        dispatch(response.settingsData);
    }

    private void dispatch(SettingsData data) {
        Map<SettingsUpdateListener, Boolean> targets;
        synchronized (this) {
            for (ISettings each : settings.values()) {
                each.updateSettings(data);
            }
            targets = new LinkedHashMap<>(listeners);
        }
        Handler main = new Handler(Looper.getMainLooper());
        for (Map.Entry<SettingsUpdateListener, Boolean> entry : targets.entrySet()) {
            if (entry.getValue()) {
                main.post(() -> entry.getKey().onSettingsUpdated(data));
            } else {
                entry.getKey().onSettingsUpdated(data);
            }
        }
    }

    /** The implementation of a settings interface, over the storage that its SettingsDef names. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T obtain(Class<T> type) {
        ISettings instance = settings.get(type);
        if (instance == null) {
            SettingsDef def = type.getAnnotation(SettingsDef.class);
            String storage = def != null ? def.storageName() : name;
            try {
                instance = (ISettings) Class.forName(type.getName() + "$$Impl")
                        .getConstructor(SettingsStorage.class)
                        .newInstance(new SettingsStorage(context(), storage));
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("no implementation of " + type.getName(), e);
            }
            instance.updateSettings(null);
            settings.put(type, instance);
        }
        return (T) instance;
    }

    private Context context() {
        SettingsConfig config = this.config;
        return config != null && config.getContext() != null ? config.getContext() : ContextHolder.getContext();
    }
}
