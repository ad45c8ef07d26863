/*
 * Checks that requestGraphicLevel answers the level stored under gm_graphicLevel_config in the
 * settings from the server. The answer to the first call is ignored. The test runs the looper
 * until SettingsManager holds 2 for that key, then expects a call with an empty GPU model to
 * answer 2.
 */
package com.bytedance.ttgame.unity.optional;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.unbridge.UNBridge;

import app.main.SettingsManager;
import com.selvovo.oversea.hldj.AppTestBase;
import com.selvovo.oversea.hldj.GameServerRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(GameServerRunner.class)
@Config(instrumentedPackages = "sandbox.gpm")
public class GPMMonitorModuleTest extends AppTestBase {

    private static int level(String gpuModel) throws Exception {
        // Reads the integer "value" of the synchronous answer; getInt throws if it is missing.
        return new JSONObject(UNBridge.handleMsgFromUnitySync(call("requestGraphicLevel", "{\"gpuModel\":\"" + gpuModel + "\"}"))).getInt("value");
    }

    @Test
    public void graphicLevelComesFromTheSettingForTheGpu() throws Exception {
        level("Adreno (TM) 540");
        // Waits up to 300 rounds of 50 ms looper time and 10 ms sleep, without asserting; the
        // final assertEquals reports any failure.
        for (int i = 0; i < 300 && SettingsManager.INSTANCE.getSettingsJson().optInt("gm_graphicLevel_config") != 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertEquals(2, level(""));
    }
}
