/*
 * Requests notice bulletins through UNBridge and checks that the server's bulletin page for a
 * scene reaches Unity with its items, ids, text and stick flag intact.
 */
package com.bytedance.ttgame.unity.module;

import static org.junit.Assert.assertEquals;

import com.bytedance.unbridge.UNBridge;
import com.selvovo.oversea.hldj.AppTestBase;
import com.selvovo.oversea.hldj.GameServerRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

@RunWith(GameServerRunner.class)
@Config(instrumentedPackages = "sandbox.notice")
public class NoticeModuleTest extends AppTestBase {

    /**
     * Sends requestBulletins for server s3, region US, language en and role r5 in the given scene,
     * and waits for Unity's answer. It requires code 0, then parses the bulletin field, which
     * arrives as a JSON string inside data.
     */
    private static JSONObject bulletins(int scene) throws Exception {
        UNBridge.handleMsgFromUnity(call("requestBulletins", "{\"data\":{\"serverId\":\"s3\",\"language\":\"en\","
                + "\"region\":\"US\",\"scene\":" + scene + ",\"roleId\":\"r5\"}}"));
        JSONObject answer = awaitMessage("requestBulletins").getJSONObject("data");
        assertEquals(answer.toString(), 0, answer.getInt("code"));
        return new JSONObject(answer.getString("bulletin"));
    }

    @Test
    public void theScenesBulletinsReachUnity() throws Exception {
        JSONObject page = bulletins(1);
        assertEquals(2, page.getJSONArray("bulletinItems").length());
        JSONObject first = page.getJSONArray("bulletinItems").getJSONObject(0);
        // The expected id and content echo the request's values (s3, r5, US, en), so they show
        // that these parameters reached the server.
        assertEquals("s3-1-1", first.getString("bID"));
        assertEquals("News 1 for role r5 in US/en", first.getString("content"));
        assertEquals(true, first.getBoolean("stick"));
    }
}
