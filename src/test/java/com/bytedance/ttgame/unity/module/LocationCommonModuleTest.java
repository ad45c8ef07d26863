/*
 * Sets the phone's IP address and checks the place that the location lookup reports for it. The
 * place is checked three ways: as the answer to an asynchronous request, as the value cached by
 * starting the home activity (read back with a synchronous call), and as an empty answer when the
 * runner points the lookup at a missing server path.
 */
package com.bytedance.ttgame.unity.module;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.unbridge.UNBridge;
import com.selvovo.oversea.hldj.AppTestBase;
import com.selvovo.oversea.hldj.GameServerRunner;
import com.selvovo.oversea.hldj.SdkInterfaceActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(GameServerRunner.class)
@Config(instrumentedPackages = "sandbox.locationcommon")
public class LocationCommonModuleTest extends AppTestBase {

    /**
     * Reads the "value" of a synchronous location call. optString yields "" when it is absent,
     * which the polling loop treats as not yet cached.
     */
    private static String cached() throws Exception {
        return new JSONObject(UNBridge.handleMsgFromUnitySync(call("requestGetLocation", "{}"))).optString("value");
    }

    @Test
    public void ipLookupAnswersThePlaceOfThePhonesAddress() throws Exception {
        setIpAddress("203.0.113.9");
        UNBridge.handleMsgFromUnity(call("requestGetLocationByIp", "{}"));
        JSONObject location = awaitMessage("requestGetLocationByIp").getJSONObject("data");
        assertEquals("JP", location.getString("countryCode"));
        assertEquals("Tokyo", location.getString("provinceAsci"));
        assertEquals("Tokyo", location.getString("cityAsci"));
    }

    @Test
    public void theHomeActivitysStartStoresThePlaceOfThePhonesAddress() throws Exception {
        setIpAddress("203.0.113.9");
        // Before the home activity starts, no location is cached.
        assertEquals("", cached());
        Robolectric.buildActivity(SdkInterfaceActivity.class).setup();
        // The home activity's init looks the address up on the network thread and keeps its place.
        for (int i = 0; i < 100 && cached().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // The cached value is itself a JSON object held as a string.
        JSONObject location = new JSONObject(cached());
        assertEquals("JP", location.getString("countryCode"));
        assertEquals("Tokyo", location.getString("cityAsci"));
    }

    @Test
    @Config(instrumentedPackages = "sandbox.locationiperror")
    @GameServerRunner.ServerPath("/missing")
    public void ipLookupAnswersAnEmptyObjectOnAServerError() throws Exception {
        // With the server path set to /missing, the reply's data is expected to have no keys at
        // all.
        setIpAddress("203.0.113.9");
        UNBridge.handleMsgFromUnity(call("requestGetLocationByIp", "{}"));
        assertEquals(0, awaitMessage("requestGetLocationByIp").getJSONObject("data").length());
    }
}
