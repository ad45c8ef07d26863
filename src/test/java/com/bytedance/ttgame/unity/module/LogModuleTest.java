package com.bytedance.ttgame.unity.module;

import static org.junit.Assert.assertTrue;

import com.bytedance.unbridge.UNBridge;
import com.selvovo.oversea.hldj.AppTestBase;
import com.selvovo.oversea.hldj.GameServerRunner;
import com.ss.android.agilelogger.ALog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Files;

@RunWith(GameServerRunner.class)
@Config(instrumentedPackages = "sandbox.log")
public class LogModuleTest extends AppTestBase {

    @Test
    public void linesReachTheLogFileAtTheirMappedLevel() throws Exception {
        ALog.setContext(RuntimeEnvironment.getApplication());
        UNBridge.handleMsgFromUnity(call("requestGMLog", "{\"level\":2,\"content\":\"boss fight lost\"}"));
        UNBridge.handleMsgFromUnity(call("requestGMLog", "{\"level\":7,\"content\":\"low memory\"}"));
        String log = new String(Files.readAllBytes(ALog.getLogFile().toPath()));
        assertTrue(log, log.contains("E/GameLog: [Exception] boss fight lost"));
        assertTrue(log, log.contains("W/GameLog: [Warn] low memory"));
    }
}
