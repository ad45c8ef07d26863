/*
 * Process-wide singleton that fans each EventTracker call out to a list of delegate trackers. init
 * builds one listener that forwards events to GlobalLogHolder, hands it to every delegate and then
 * initializes each one; the other lifecycle calls just forward. Each delegate call runs inside its
 * own try/catch, so a failure in one is printed and the rest still run. Delegates should be set
 * through setDelegates before init, because delegates added later never receive the listener or an
 * init call.
 */
package optional.push;

import android.content.Context;
import android.content.Intent;

import app.main.AppInfoProvider2;
import app.main.EventTracker;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PushDispatcher implements EventTracker {

    /**
     * Marked volatile so the double-checked lock in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile PushDispatcher instance = null;

    public static PushDispatcher getInstance() {
        if (instance == null) {
            synchronized (PushDispatcher.class) {
                if (instance == null) {
                    instance = new PushDispatcher();
                }
            }
        }

        return instance;
    }

    private EventListener eventCallback;
    /**
     * Starts as an immutable empty list, so every forwarding call does nothing until setDelegates
     * is called; a null passed there is tolerated by the null check in each method.
     */
    private List<EventTracker> delegates = Collections.emptyList();

    private PushDispatcher() {

    }

    /**
     * The incoming listener is ignored; delegates receive the internal listener created in init
     * instead.
     */
    @Override
    public void setListener(final EventListener listener) {

    }

    @Override
    public void init(Context context, AppInfoProvider2 appInfoProvider) {
        eventCallback = new EventListener() {
            @Override
            public void onEvent(Context context, String s, String s1, String s2, long l, long l1, JSONObject jsonObject) {
                GlobalLogHolder.getInstance().onEvent(context, s, s1, s2, l, l1, jsonObject);
            }

            @Override
            public void onEventV3(String s, JSONObject jsonObject) {
                GlobalLogHolder.getInstance().onEventV3(s, jsonObject);
            }
        };

        // Reads the field once into a local, so the loop walks a single list even if setDelegates
        // replaces the field meanwhile.
        List<EventTracker> delegates = this.delegates;
        if (delegates != null) {
            for (EventTracker delegate : delegates) {
                try {
                    // The listener is set first so it is already in place when the delegate's init
                    // runs.
                    delegate.setListener(eventCallback);
                    delegate.init(context, appInfoProvider);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void updateParams(Context context, Map<String, String> map) {
        List<EventTracker> delegates = this.delegates;
        if (delegates != null) {
            for (EventTracker delegate : delegates) {
                try {
                    delegate.updateParams(context, map);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void sendEvent(Context context, JSONObject json) {
        List<EventTracker> delegates = this.delegates;
        if (delegates != null) {
            for (EventTracker delegate : delegates) {
                try {
                    delegate.sendEvent(context, json);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void start(Context context) {
        List<EventTracker> delegates = this.delegates;
        if (delegates != null) {
            for (EventTracker delegate : delegates) {
                try {
                    delegate.start(context);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        List<EventTracker> delegates = this.delegates;
        if (delegates != null) {
            for (EventTracker delegate : delegates) {
                try {
                    delegate.handleIntent(intent);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void release() {
        List<EventTracker> delegates = this.delegates;
        if (delegates != null) {
            for (EventTracker delegate : delegates) {
                try {
                    delegate.release();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stores the reference as given, so later changes to the caller's list show up in the next
     * forwarding loop.
     */
    public void setDelegates(List< EventTracker> delegates) {
        this.delegates = delegates;
    }
}
