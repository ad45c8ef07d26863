/*
 * Sends tags, then custom info, then a script exception over the bridge. It checks that the crash
 * event recorded under CrashService.EVENT holds the exception's fields together with the tags and
 * custom info sent before it. The exception goes last, so the earlier values are expected on it.
 */
package com.bytedance.ttgame.unity.module;

import static org.junit.Assert.assertEquals;

import com.bytedance.ttgame.module.crash.impl.CrashService;
import com.bytedance.unbridge.UNBridge;
import com.selvovo.oversea.hldj.AppTestBase;
import com.selvovo.oversea.hldj.GameServerRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

@RunWith(GameServerRunner.class)
@Config(instrumentedPackages = "sandbox.crash")
public class CrashModuleTest extends AppTestBase {

    @Test
    public void aScriptExceptionReachesTheServerWithTheTagsAndCustomInfo() throws Exception {
        // The returned recorder is kept, so await can later hand back the crash event it captured.
        SentEvents sent = SentEvents.startSdk();
        UNBridge.handleMsgFromUnity(call("requestGMAddTags", "{\"data\":{\"map\":\"desert\"}}"));
        UNBridge.handleMsgFromUnity(call("requestGMAddCustomInfo", "{\"data\":{\"gold\":120}}"));
        UNBridge.handleMsgFromUnity(call("requestGMLogException", "{\"reason\":\"NullReferenceException\","
                + "\"name\":\"Boss.Update\",\"stack\":\"at Boss.Update()\",\"filters\":{\"build\":\"qa\"}}"));

        JSONObject crash = sent.await(CrashService.EVENT);
        assertEquals("NullReferenceException", crash.getString("reason"));
        assertEquals("Boss.Update", crash.getString("name"));
        assertEquals("at Boss.Update()", crash.getString("stack"));
        assertEquals("qa", crash.getJSONObject("filters").getString("build"));
        // No params were sent, so the event's params object is expected to have no keys.
        assertEquals(0, crash.getJSONObject("params").length());
        assertEquals("desert", crash.getJSONObject("tags").getString("map"));
        // The number 120 sent as custom info is expected back as the string "120".
        assertEquals("120", crash.getJSONObject("custom").getString("gold"));
    }
}
