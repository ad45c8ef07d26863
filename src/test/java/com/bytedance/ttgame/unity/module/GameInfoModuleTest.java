/*
 * Requests zone lists, role lists and the combined server-and-role list over the bridge and checks
 * their contents. It then pings servers and collects the results Unity receives. ask fails on any
 * answer whose code is not 0, so a failed list stops a test at once. The ping test pairs a listed
 * server with one whose address refuses connections, and expects one success and one
 * CODE_PING_FAILED result.
 */
package com.bytedance.ttgame.unity.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.ttgame.module.gameinfo.GameInfoService;
import com.bytedance.unbridge.UNBridge;
import com.selvovo.oversea.hldj.AppTestBase;
import com.selvovo.oversea.hldj.GameServerRunner;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(GameServerRunner.class)
@Config(instrumentedPackages = "sandbox.gameinfo")
public class GameInfoModuleTest extends AppTestBase {

    /**
     * Posts the call without waiting, then blocks for the reply on the same target and asserts its
     * code is 0 before returning its data.
     */
    private static JSONObject ask(String target, String param) throws Exception {
        UNBridge.handleMsgFromUnity(call(target, param));
        JSONObject answer = awaitMessage(target).getJSONObject("data");
        assertEquals(answer.toString(), 0, answer.getInt("code"));
        return answer;
    }

    @Test
    public void zonesAndTheirServersReachUnity() throws Exception {
        // zoneList arrives as a JSON string and is parsed into an array. Two zones are expected.
        JSONArray zones = new JSONArray(ask("requestZoneList", "{\"gameVersion\":\"1.2.0\"}").getString("zoneList"));
        assertEquals(2, zones.length());
        assertEquals("Zone 2", zones.getJSONObject(1).getString("zoneName"));
        // In the second zone, the server at index 1 is expected to be 202 and to carry the tag
        // "new".
        JSONObject server = zones.getJSONObject(1).getJSONArray("servers").getJSONObject(1);
        assertEquals(202, server.getInt("serverId"));
        assertEquals("new", server.getJSONArray("tags").getJSONObject(0).getString("tagName"));
    }

    @Test
    public void theDevicesRolesComeWithTheServers() throws Exception {
        // The SDK is started for the role test only; the zone tests run without it.
        SentEvents.startSdk();
        JSONArray roles = new JSONArray(ask("requestRoleList", "{}").getString("roleList"));
        assertEquals(2, roles.length());
        assertEquals(201, roles.getJSONObject(1).getInt("realServerId"));
        assertTrue(roles.getJSONObject(0).getString("roleName").startsWith("Hero"));
        // serverAndRole is also a string. Its zones and first role are compared with the results
        // of the separate calls.
        JSONObject both = new JSONObject(ask("requestServerAndRole", "{\"gameVersion\":\"1.2.0\"}").getString("serverAndRole"));
        assertEquals(2, both.getJSONArray("zones").length());
        assertEquals(roles.getJSONObject(0).getString("roleId"), both.getJSONArray("roles").getJSONObject(0).getString("roleId"));
    }

    @Test
    public void eachServerIsPingedAndARefusingAddressFails() throws Exception {
        String listed = new JSONArray(ask("requestZoneList", "{\"gameVersion\":\"1.2.0\"}").getString("zoneList"))
                .getJSONObject(0).getJSONArray("servers").getJSONObject(0).toString();
        // Port 1 on the loopback address serves as an address that refuses the ping.
        String refusing = "{\"serverId\":900,\"serverName\":\"Closed\",\"pingAddr\":\"127.0.0.1:1\"}";
        // Sends the listen message for requestPingResult before the ping is requested, so the
        // results are routed to Unity.
        UNBridge.handleMsgFromUnity("{\"type\":1,\"source\":1,\"target\":\"requestPingResult\"}");
        // The server array is built as text and quoted, so "servers" holds a JSON string rather
        // than an array.
        UNBridge.handleMsgFromUnity(call("requestPing", "{\"servers\":" + JSONObject.quote("[" + listed + "," + refusing + "]") + "}"));

        List<JSONObject> results = new ArrayList<>();
        // Polls for up to 300 rounds, each advancing looper time by 100 ms and sleeping 20 ms, and
        // stops once two results are held. takeSentMessages drains what Unity received. Only
        // requestPingResult messages that carry data are kept.
        for (int i = 0; i < 300 && results.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (String[] sent : UnityPlayer.takeSentMessages()) {
                JSONObject msg = new JSONObject(sent[2]);
                if (msg.optString("target").equals("requestPingResult") && msg.has("data")) {
                    results.add(msg.getJSONObject("data"));
                }
            }
            Thread.sleep(20);
        }
        // Results are in arrival order, so the listed server is expected first and the refusing
        // one second.
        assertEquals(0, results.get(0).getInt("code"));
        // A successful result's server string carries a measured time above zero.
        assertTrue(new JSONObject(results.get(0).getString("server")).getInt("time") > 0);
        assertEquals(GameInfoService.CODE_PING_FAILED, results.get(1).getInt("code"));
        assertEquals(900, new JSONObject(results.get(1).getString("server")).getInt("serverId"));
    }
}
