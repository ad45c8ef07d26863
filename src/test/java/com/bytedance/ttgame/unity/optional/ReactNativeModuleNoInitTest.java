/*
 * Checks that the React Native bridge module still answers in a process whose application is a
 * plain Application, where the SDK's init and so RNService's init never ran. The module is
 * registered by hand on a new GameApplication. Its calls must then answer with empty results: an
 * empty activity URL, an empty config value, and a badge of type 0 with count 0.
 */
package com.bytedance.ttgame.unity.optional;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.bytedance.ttgame.unity.plugin.GameApplication;
import com.bytedance.unbridge.UNBridge;
import com.selvovo.oversea.hldj.AppTestBase;
import com.selvovo.oversea.hldj.GameServerRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** A process whose SDK never inited (a plain Application), so RNService's init has not run. */
@RunWith(GameServerRunner.class)
@Config(instrumentedPackages = "sandbox.rnnoinit", application = Application.class)
public class ReactNativeModuleNoInitTest extends AppTestBase {
    /**
     * Sends the call and returns the data of the next message the bridge sends back for the same
     * target.
     */
    private static JSONObject answer(String target, String param) throws Exception {
        UNBridge.handleMsgFromUnity(call(target, param));
        return awaitMessage(target).getJSONObject("data");
    }

    /** Each call answers its empty or failed result. */
    @Test
    public void callsBeforeRnServicesInitAnswerEmpty() throws Exception {
        // Nothing in this process registered the module, so the test does it before any call.
        UNBridge.registerModule(new ReactNativeModule(new GameApplication()));
        assertEquals("", answer("fetchActivityUrlWithId", "{\"activityId\":\"1002\"}").getString("activityUrl"));
        assertEquals("", answer("queryConfigValueByKey", "{\"key\":\"daily_reward\"}").getString("values"));
        JSONObject badge = answer("queryActivityNotify", "{}");
        assertEquals("0", badge.getString("type"));
        assertEquals("0", badge.getString("count"));
    }
}
