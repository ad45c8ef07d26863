/*
 * Checks that an experiment key reads as JSON null before it is registered, then registers it with
 * default "off" and polls until the value changes. The test expects the new value to be one of
 * three groups.
 */
package com.bytedance.ttgame.unity.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.unbridge.UNBridge;
import com.selvovo.oversea.hldj.AppTestBase;
import com.selvovo.oversea.hldj.GameServerRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

@RunWith(GameServerRunner.class)
@Config(instrumentedPackages = "sandbox.abtest")
public class ABTestModuleTest extends AppTestBase {

    /**
     * Sends a synchronous bridge call and returns the "value" field of its JSON reply. A JSON null
     * value comes back as JSONObject.NULL, which is what the first assertion relies on.
     */
    private static Object sync(String target, String param) throws Exception {
        return new JSONObject(UNBridge.handleMsgFromUnitySync(call(target, param))).opt("value");
    }

    @Test
    public void anExperimentsValueComesFromTheServerOnceRegistered() throws Exception {
        SentEvents.startSdk();
        assertEquals(JSONObject.NULL, sync("requestGetExperiment", "{\"key\":\"shop_layout\"}"));
        assertEquals(true, sync("requestRegisterExperiment", "{\"data\":{\"key\":\"shop_layout\",\"description\":\"new shop\","
                + "\"ower\":\"shop team\",\"defaultValue\":\"off\"}}"));
        Object value = sync("requestGetExperiment", "{\"key\":\"shop_layout\"}");
        // Polls up to 100 times, 50 ms apart (about 5 seconds), while the value is still the
        // default. Idling the main looper each round runs callbacks posted there.
        for (int i = 0; i < 100 && "off".equals(value); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            value = sync("requestGetExperiment", "{\"key\":\"shop_layout\"}");
        }
        // Accepts only group_0, group_1 or group_2. The value itself is the failure message, so an
        // unexpected reply is shown.
        assertTrue(String.valueOf(value), String.valueOf(value).matches("group_[0-2]"));
    }
}
