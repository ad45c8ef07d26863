/*
 * Checks that the secure header Unity can request synchronously carries this app's package name,
 * the OS name and the device id. The test waits for GameApplication's init to leave
 * STATUS_INITING, decodes the hex value it gets back into UTF-8 JSON, and compares the fields.
 */
package com.bytedance.ttgame.unity.module;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.unity.plugin.GameApplication;
import com.bytedance.unbridge.UNBridge;
import com.selvovo.oversea.hldj.AppTestBase;
import com.selvovo.oversea.hldj.GameServerRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(GameServerRunner.class)
@Config(instrumentedPackages = "sandbox.securemodule")
public class SecureModuleTest extends AppTestBase {

    private static String sync(String target, String param) throws Exception {
        // optString returns an empty string when the reply has no value field. The decode below
        // then yields no bytes.
        return new JSONObject(UNBridge.handleMsgFromUnitySync(call(target, param))).optString("value");
    }

    @Test
    public void secureHeaderCarriesTheApp() throws Exception {
        GameApplication app = (GameApplication) RuntimeEnvironment.getApplication();
        // Allows up to 400 rounds, each sleeping 25 ms and advancing the looper 250 ms, until init
        // leaves STATUS_INITING. The test goes on even if it never does.
        for (int i = 0; i < 400 && app.getInitResult() == GameApplication.STATUS_INITING; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }

        // The signed query is the params' JSON in hex; the replacement signer leaves it unsigned.
        String hex = sync("requestSecureHeader", "{}");
        // Takes two hex digits per byte, so a value of length 2n gives n bytes. Each slice from 2i
        // to 2i+2 is parsed in base 16 and narrowed to a byte, so "ff" becomes -1.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        JSONObject header = new JSONObject(new String(bytes, "UTF-8"));
        assertEquals(app.getPackageName(), header.getString("real_package_name"));
        assertEquals("android", header.getString("os_name"));
        assertEquals(Rocket.getInstance().getDeviceID(app), header.getString("device_id"));
    }
}
