package com.bytedance.ttgame.unity.module;

import static org.junit.Assert.assertEquals;

import com.bytedance.unbridge.UNBridge;
import com.selvovo.oversea.hldj.AppTestBase;
import com.selvovo.oversea.hldj.GameServerRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.main.LoginFlagStore;

@RunWith(GameServerRunner.class)
@Config(instrumentedPackages = "sandbox.locationcommon")
public class LocationCommonModuleTest extends AppTestBase {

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
    public void cachedLocationIsEmptyUntilOneIsStored() throws Exception {
        assertEquals("", cached());
        LoginFlagStore.putString("location_country", "France", RuntimeEnvironment.getApplication());
        LoginFlagStore.putString("location_city", "Paris", RuntimeEnvironment.getApplication());
        JSONObject location = new JSONObject(cached());
        assertEquals("France", location.getString("country"));
        assertEquals("Paris", location.getString("city"));
    }

    @Test
    @Config(instrumentedPackages = "sandbox.locationiperror")
    @GameServerRunner.ServerPath("/missing")
    public void ipLookupAnswersAnEmptyObjectOnAServerError() throws Exception {
        setIpAddress("203.0.113.9");
        UNBridge.handleMsgFromUnity(call("requestGetLocationByIp", "{}"));
        assertEquals(0, awaitMessage("requestGetLocationByIp").getJSONObject("data").length());
    }
}
