package com.selvovo.oversea.hldj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Build;
import android.os.Looper;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.core.SdkEngine;
import com.bytedance.ttgame.core.SdkEngineCallback;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.gsdk.standin.GameServerStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

/**
 * The SDK's init runs once per process, so each test gets a sandbox of its own (a distinct
 * instrumentedPackages value makes Robolectric build a fresh one).
 */
@RunWith(RobolectricTestRunner.class)
public class SdkEngineInitTest extends AppTestBase {
    private final GameServerStandIn server = new GameServerStandIn();

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("gsdk.server.url");
    }

    @Test
    @Config(instrumentedPackages = "sandbox.init.success")
    public void initRegistersDeviceAndReportsServersDid() throws Exception {
        String base = server.start();
        System.setProperty("gsdk.server.url", base);
        Result result = new Result();

        SdkEngine.getInstance().init(RuntimeEnvironment.getApplication(), config(20_000L), result);
        result.await();

        assertNull(result.failed);
        assertEquals(0, result.succeeded.code);
        assertEquals(didFromServer(base), result.succeeded.did);
    }

    @Test
    @Config(instrumentedPackages = "sandbox.init.error")
    public void initReportsTimeoutWhenServerAnswersError() throws Exception {
        // Every path under this base gets 404 from the stand-in.
        System.setProperty("gsdk.server.url", server.start() + "/missing");
        Result result = new Result();

        SdkEngine.getInstance().init(RuntimeEnvironment.getApplication(), config(3_000L), result);
        result.await();

        assertNull(result.succeeded);
        assertEquals(-901002, result.failed.code);
    }

    @Test
    @Config(instrumentedPackages = "sandbox.init.repeat")
    public void secondInitWhileRunningReportsRepeat() throws Exception {
        System.setProperty("gsdk.server.url", server.start());
        Result first = new Result();
        Result second = new Result();

        SdkEngine.getInstance().init(RuntimeEnvironment.getApplication(), config(20_000L), first);
        SdkEngine.getInstance().init(RuntimeEnvironment.getApplication(), config(20_000L), second);

        assertNotNull(second.failed);
        assertEquals(-901004, second.failed.code);
        first.await();
        assertEquals(0, first.succeeded.code);
    }

    private static SdkConfig config(long timeoutMs) {
        SdkConfig config = new SdkConfig();
        config.appId = "1807";
        config.appName = "hldj";
        config.packageName = RuntimeEnvironment.getApplication().getPackageName();
        config.channel = "GooglePlay";
        config.serverRegion = 10;
        config.gsdkInitTimeout = timeoutMs;
        return config;
    }

    /** Asks the stand-in to register the same device again: it answers with the same did. */
    private static String didFromServer(String base) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject header = new JSONObject()
                .put("openudid", app.getSharedPreferences("applog_stub", 0).getString("openudid", ""))
                .put("device_model", Build.MODEL)
                .put("device_brand", Build.BRAND);
        HttpURLConnection connection = (HttpURLConnection) new URL(base + "/applog/device/register").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().write(new JSONObject().put("header", header).toString().getBytes(StandardCharsets.UTF_8));
        try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8")) {
            return new JSONObject(scanner.useDelimiter("\\A").next()).getString("device_id");
        }
    }

    /** Keeps the init's answer; await lets the main looper's clock run while the network works. */
    private static class Result implements ICallback<SdkEngineCallback> {
        SdkEngineCallback succeeded;
        SdkEngineCallback failed;

        @Override
        public void onSuccess(SdkEngineCallback result) {
            succeeded = result;
        }

        @Override
        public void onFailed(SdkEngineCallback result) {
            failed = result;
        }

        void await() throws InterruptedException {
            for (int i = 0; i < 400 && succeeded == null && failed == null; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            }
        }
    }
}
