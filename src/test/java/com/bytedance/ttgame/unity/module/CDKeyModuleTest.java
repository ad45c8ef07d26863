/*
 * Drives the CD-key and gift-exchange bridge targets and reads the data of Unity's reply to each.
 * The first test sets a system property naming an accepted key, then exchanges that key twice for
 * the same role. It expects success the first time, then a nonzero code whose message carries the
 * module's prefix and the key. The second test checks the gift ids in the reply against fields of
 * the request.
 */
package com.bytedance.ttgame.unity.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.bytedance.unbridge.UNBridge;
import com.selvovo.oversea.hldj.AppTestBase;
import com.selvovo.oversea.hldj.GameServerRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

@RunWith(GameServerRunner.class)
@Config(instrumentedPackages = "sandbox.cdkey")
public class CDKeyModuleTest extends AppTestBase {

    /**
     * Wraps data under a "data" key and posts it without waiting. It then blocks in awaitMessage
     * for the reply sent back on the same target and returns that reply's "data" object.
     */
    private static JSONObject ask(String target, String data) throws Exception {
        UNBridge.handleMsgFromUnity(call(target, "{\"data\":" + data + "}"));
        return awaitMessage(target).getJSONObject("data");
    }

    @Test
    public void aCDKeyIsExchangedOnceAndTheServersRefusalReachesUnity() throws Exception {
        // Set before the first exchange and cleared in finally, so other tests in the same JVM
        // never see it, even when an assertion fails.
        System.setProperty("gsdk.standin.cdkeys", "SPRING2026");
        try {
            String exchange = "{\"cdKey\":\"SPRING2026\",\"role_id\":\"r-cd1\",\"server_id\":\"s1\"}";
            JSONObject first = ask("requestCDKey", exchange);
            assertEquals(first.toString(), 0, first.getInt("code"));

            // the server's refusal of the used key: its code, and its message behind the module's prefix
            JSONObject again = ask("requestCDKey", exchange);
            // Only a nonzero code is required, not a particular one.
            assertNotEquals(0, again.getInt("code"));
            assertTrue(again.toString(), again.getString("message").matches("cdkeyExchange failed, error:.*SPRING2026.*"));
        } finally {
            System.clearProperty("gsdk.standin.cdkeys");
        }
    }

    @Test
    public void aGiftIsExchangedForTheRole() throws Exception {
        JSONObject gift = ask("requestGiftExchange", "{\"activity_id\":\"a9\",\"process_id\":\"p2\",\"from_H5\":true,"
                + "\"role_id\":\"r-gift\",\"server_id\":\"s1\",\"from_source\":\"mail\"}");
        assertEquals(gift.toString(), 0, gift.getInt("code"));
        // The reply's "data" is a JSON string rather than an object, so it is parsed a second
        // time.
        JSONObject data = new JSONObject(gift.getString("data"));
        // The expected ids are built from the request: activity a9, process p2 and from_H5 true
        // give "a9-p2-h5", and source "mail" gives "a9-mail-bonus", in that order.
        assertEquals("a9-p2-h5", data.getJSONArray("gifts").getString(0));
        assertEquals("a9-mail-bonus", data.getJSONArray("gifts").getString(1));
    }
}
