/*
 * Drives the monitor calls through UNBridge the way Unity sends them, then checks the events the
 * SDK reports to the game server, read back through SentEvents. Each test calls
 * SentEvents.startSdk first, so the session hook is in place before any monitor event can be sent.
 * SentEvents.await then blocks until the named event appears in an accepted batch.
 */
package com.bytedance.ttgame.unity.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.BatteryManager;

import com.bytedance.ttgame.module.monitor.impl.MonitorService;
import com.bytedance.unbridge.UNBridge;
import com.selvovo.oversea.hldj.AppTestBase;
import com.selvovo.oversea.hldj.GameServerRunner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(GameServerRunner.class)
@Config(instrumentedPackages = "sandbox.monitor")
public class MonitorModuleTest extends AppTestBase {

    @Test
    public void theLaunchTraceReportsItsDurationAndSpans() throws Exception {
        SentEvents sent = SentEvents.startSdk();
        UNBridge.handleMsgFromUnity(call("startTrace", "{}"));
        UNBridge.handleMsgFromUnity(call("startSpan", "{\"moduleName\":\"assets\",\"taskName\":\"load\"}"));
        // The 60 ms sleep sets a floor for the span's duration, so the check span >= 60 below can
        // hold.
        Thread.sleep(60);
        UNBridge.handleMsgFromUnity(call("endSpan", "{\"moduleName\":\"assets\",\"taskName\":\"load\"}"));
        // The launchTag given here comes back as category.launch_tag in the reported trace.
        UNBridge.handleMsgFromUnity(call("endTrace", "{\"launchTag\":\"cold\",\"endActivityName\":\"Main\",\"maxTimeMs\":60000}"));

        JSONObject trace = sent.await(MonitorService.EVENT_LAUNCH_TRACE);
        assertEquals("cold", trace.getJSONObject("category").getString("launch_tag"));
        long duration = trace.getJSONObject("metric").getLong("duration");
        JSONArray spans = trace.getJSONObject("extra").getJSONArray("spans");
        assertEquals("load", spans.getJSONObject(0).getString("task"));
        long span = spans.getJSONObject(0).getLong("duration");
        // The trace encloses the span, so its duration must be at least as long: for example, a 61
        // ms span in a 70 ms trace passes. On failure the message shows both numbers.
        assertTrue(span + " of " + duration, span >= 60 && duration >= span);
    }

    @Test
    public void threadCountAndBatteryCurrentAreMeasured() throws Exception {
        SentEvents sent = SentEvents.startSdk();
        BatteryManager battery = (BatteryManager) RuntimeEnvironment.getApplication().getSystemService(Context.BATTERY_SERVICE);
        // The current reads -300000 when collection starts and -500000 before it stops. The
        // expected minimum is therefore the later reading and the expected maximum the earlier
        // one.
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, -300_000);
        UNBridge.handleMsgFromUnity(call("startCollectCurrent", "{\"scene\":\"battle\"}"));
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, -500_000);
        UNBridge.handleMsgFromUnity(call("stopCollectCurrent", "{\"scene\":\"battle\"}"));
        UNBridge.handleMsgFromUnity(call("reportThreadCount", "{\"scene\":\"battle\"}"));

        JSONObject current = sent.await(MonitorService.EVENT_BATTERY_CURRENT).getJSONObject("metric");
        assertEquals(-500_000, current.getInt("current_min"));
        assertEquals(-300_000, current.getInt("current_max"));
        JSONObject threads = sent.await(MonitorService.EVENT_THREAD_COUNT);
        assertEquals("battle", threads.getJSONObject("category").getString("scene"));
        // Only a lower bound is checked, because the live thread count varies from run to run.
        assertTrue(threads.getJSONObject("metric").getInt("thread_count") > 1);
    }
}
