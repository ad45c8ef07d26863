/*
 * Sends two lines through the bridge's log target and checks Robolectric's captured log under tag
 * GameLog. Level 2 is expected as ERROR with the prefix "[Exception]", and level 7 as WARN with
 * the prefix "[Warn]".
 */
package com.bytedance.ttgame.unity.module;

import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.bytedance.unbridge.UNBridge;
import com.selvovo.oversea.hldj.AppTestBase;
import com.selvovo.oversea.hldj.GameServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(GameServerRunner.class)
@Config(instrumentedPackages = "sandbox.log")
public class LogModuleTest extends AppTestBase {

    /**
     * Scans for an item whose priority and message both match exactly.
     */
    private static boolean logged(List<ShadowLog.LogItem> items, int type, String msg) {
        for (ShadowLog.LogItem item : items) {
            if (item.type == type && item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void linesReachAndroidsLogAtTheirMappedLevel() throws Exception {
        UNBridge.handleMsgFromUnity(call("requestGMLog", "{\"level\":2,\"content\":\"boss fight lost\"}"));
        UNBridge.handleMsgFromUnity(call("requestGMLog", "{\"level\":7,\"content\":\"low memory\"}"));
        // The log is read right after the calls, so the test expects requestGMLog to write
        // synchronously.
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("GameLog");
        // The whole captured list is the failure message, so a mismatch shows what was logged.
        assertTrue(String.valueOf(items), logged(items, Log.ERROR, "[Exception] boss fight lost"));
        assertTrue(String.valueOf(items), logged(items, Log.WARN, "[Warn] low memory"));
    }
}
