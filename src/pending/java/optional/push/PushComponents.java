/*
 * Declares the registry of push collaborators. configure takes the config and options, and the
 * getters hand out the launcher, state store, token manager, logger, reporter, monitor, storage
 * and settings, plus device values and extras.
 */
package optional.push;

import android.content.Context;

import app.main.EventTracker;

import java.util.Map;

public interface PushComponents extends PushComponent {
    String getDeviceValue(Context context, String key);

    void configure(PushConfig pushOptions, PushOptions options);

    Map<String, String> getExtras();

    PushLauncher getPushLauncher();

    PushStateStore getStateStore();

    PushConfig getConfig();

    PushTokenManager getTokenManager();

    PushLogger getLogger();

    PushEventReporter getEventReporter();

    /**
     * The settings accessor is typed as EventTracker.
     */
    EventTracker getSettings();

    PushMonitor getMonitor();

    PushStorage getStorage();
}
