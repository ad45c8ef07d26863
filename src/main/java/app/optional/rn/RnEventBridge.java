/*
 * Keeps the open RnWindows in a static map under ids from a counter that starts at 1, and sends
 * the game's events to every window's React context. createWindow registers a window, closeWindow
 * removes and closes it, and sendEvent reaches whichever windows are registered at that moment.
 */
package app.optional.rn;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** The open RN windows, by id, and the game's events to their pages. */
public class RnEventBridge {
    private static final Map<String, RnWindow> windows = new ConcurrentHashMap<>();
    private static final AtomicInteger nextId = new AtomicInteger(1);

    public static RnWindow createWindow(Activity activity, String url, Bundle params, String moduleName, String bundleName) {
        // getAndIncrement gives each window a distinct id even across threads: "1", "2" and so on.
        String id = String.valueOf(nextId.getAndIncrement());
        RnWindow window = new RnWindow(activity, id, params, moduleName, bundleName);
        windows.put(id, window);
        return window;
    }

    public static boolean closeWindow(Activity activity, String windowId) {
        // A null, unknown or already closed id returns false and changes nothing.
        RnWindow window = windowId == null ? null : windows.remove(windowId);
        if (window == null) {
            return false;
        }
        window.close();
        return true;
    }

    /** Emits the event to each open window's page, with the control and the event's type. */
    public static void sendEvent(String eventName, String controlId, String eventType) {
        for (RnWindow window : windows.values()) {
            // Windows whose runtime or React context is not ready yet are skipped and miss this
            // event.
            if (window.getLoader().getInstanceManager() == null) {
                continue;
            }
            ReactContext context = window.getLoader().getInstanceManager().getCurrentReactContext();
            if (context != null) {
                WritableMap params = Arguments.createMap();
                params.putString("controlId", controlId);
                params.putString("eventType", eventType);
                // Emitted as a device event named eventName with {controlId, eventType}; it is
                // delivered to the JS listeners registered for that name.
                context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
            }
        }
    }
}
