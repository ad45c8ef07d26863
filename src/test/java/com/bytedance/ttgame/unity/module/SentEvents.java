/*
 * Collects the events in each batch the server accepted, through an AppLog session hook, and lets
 * a test wait for one of them by name. startSdk builds the game activity and runs requestSDKInit
 * to its answer before it registers the hook, so batches sent before that point are not collected.
 * The hook's thread adds events under this object's lock and notifies waiters, while await waits
 * on the same monitor.
 */
package com.bytedance.ttgame.unity.module;

import com.bytedance.unbridge.UNBridge;
import com.selvovo.oversea.hldj.AppTestBase;
import com.selvovo.oversea.hldj.SdkInterfaceActivity;
import com.ss.android.common.applog.AppLog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The event-log events that reach the game server stand-in, once the SDK is started as the game starts it. */
final class SentEvents implements AppLog.ILogSessionHook {
    /**
     * Guarded by this object's lock. The list only grows, so await rescans it from the start and
     * returns the first event with a matching name.
     */
    private final List<JSONObject> events = new ArrayList<>();

    static SentEvents startSdk() throws Exception {
        Robolectric.buildActivity(SdkInterfaceActivity.class).setup();
        UNBridge.handleMsgFromUnity(AppTestBase.call("requestSDKInit", "{}"));
        AppTestBase.awaitMessage("requestSDKInit");
        SentEvents sent = new SentEvents();
        AppLog.addSessionHook(sent);
        return sent;
    }

    /** The params of the first event of this name that the server accepted; waits up to 15 s. */
    synchronized JSONObject await(String name) throws Exception {
        // wait(100) releases the lock so onLogSessionBatchEvent can add events, and it returns
        // after at most 100 ms or on notifyAll. The loop rescans until 15 s of wall-clock time
        // have passed.
        for (long end = System.currentTimeMillis() + 15_000; System.currentTimeMillis() < end; wait(100)) {
            for (JSONObject event : events) {
                if (name.equals(event.optString("event"))) {
                    return event.getJSONObject("params");
                }
            }
        }
        throw new AssertionError("no event " + name + " among " + events);
    }

    @Override
    public void onLogSessionStart(long time) {
    }

    @Override
    public void onLogSessionTerminate(long time, String session, JSONObject header) {
    }

    @Override
    public synchronized void onLogSessionBatchEvent(long time, String session, JSONObject response) {
        JSONArray batch = response.optJSONArray("event_v3");
        // A batch without an event_v3 array adds nothing, but it still wakes the waiters.
        for (int i = 0; batch != null && i < batch.length(); i++) {
            events.add(batch.optJSONObject(i));
        }
        notifyAll();
    }
}
