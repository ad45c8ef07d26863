/*
 * Tests the emoticon bridge targets: config sets the role and server, after which albums are
 * listed, emoticons downloaded and single emoticons looked up. sync reads the value of a
 * synchronous call, and ask sends an asynchronous call and waits for its data. Ids nest by prefix:
 * with server s7, album s7-2 holds emoticon s7-2-3. Downloaded files are placed at the base path,
 * then the album id, then the emoticon id.
 */
package com.bytedance.ttgame.unity.optional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.ttgame.module.emoticon.EmoticonService;
import com.bytedance.unbridge.UNBridge;
import com.selvovo.oversea.hldj.AppTestBase;
import com.selvovo.oversea.hldj.GameServerRunner;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;

@RunWith(GameServerRunner.class)
@Config(instrumentedPackages = "sandbox.emoticon")
public class EmoticonModuleTest extends AppTestBase {

    private static Object sync(String target, String param) throws Exception {
        return new JSONObject(UNBridge.handleMsgFromUnitySync(call(target, param))).opt("value");
    }

    /** The call's answer, the main looper run in step with real time until it comes. */
    private static JSONObject ask(String target, String param) throws Exception {
        UNBridge.handleMsgFromUnity(call(target, param));
        // Up to 600 rounds, each of 50 ms looper time and 10 ms real sleep.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (String[] sent : UnityPlayer.takeSentMessages()) {
                JSONObject msg = new JSONObject(sent[2]);
                // Takes the first sent message with non-null data, whatever its target, and treats
                // it as the answer.
                if (msg.has("data") && !msg.isNull("data")) {
                    return msg.getJSONObject("data");
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no answer to " + target);
    }

    @Test
    public void albumsAreListedAndTheirEmoticonsDownloadedUnderTheBasePath() throws Exception {
        // config answers 0 as its synchronous value.
        assertEquals(0, sync("config", "{\"config\":{\"roleId\":\"r1\",\"serverId\":\"s7\"}}"));
        String base = (String) sync("getBasePath", "{}");

        JSONObject albums = ask("loadAlbumList", "{}");
        assertEquals(albums.toString(), 0, albums.getInt("code"));
        JSONArray list = albums.getJSONArray("albums");
        // The server lists two albums. The second album's id and its third emoticon's id show the
        // prefix nesting.
        assertEquals(2, list.length());
        assertEquals("s7-2", list.getJSONObject(1).getString("id"));
        assertEquals("s7-2-3", list.getJSONObject(1).getJSONArray("emoticons").getJSONObject(2).getString("id"));

        JSONObject downloaded = ask("downloadEmoticonList", "{\"emoticonIds\":[\"s7-1-2\",\"s7-2-1\"]}");
        assertEquals(downloaded.toString(), 0, downloaded.getInt("code"));
        JSONArray emoticons = downloaded.getJSONArray("emoticons");
        assertEquals(2, emoticons.length());
        File first = new File(emoticons.getJSONObject(0).getString("path"));
        // Path = base path / album s7-1 / emoticon s7-1-2.
        assertEquals(new File(base, "s7-1/s7-1-2"), first);
        // The expected file sizes, 1024 and 512 bytes, are the sizes the server delivers for these
        // two emoticons.
        assertEquals(1024, first.length());
        assertEquals(512, new File(emoticons.getJSONObject(1).getString("path")).length());

        JSONObject emoticon = new JSONObject((String) sync("getEmoticon", "{\"albumId\":\"s7-1\",\"emoticonId\":\"s7-1-2\"}"));
        assertEquals(first.getPath(), emoticon.getString("path"));
        // An emoticon id asked for under an album it does not belong to yields a null value.
        assertTrue(new JSONObject(UNBridge.handleMsgFromUnitySync(call("getEmoticon",
                "{\"albumId\":\"s7-2\",\"emoticonId\":\"s7-1-2\"}"))).isNull("value"));
    }

    @Test
    public void callsBeforeConfigAndUnknownEmoticonsAreRefused() throws Exception {
        // Before config, both asynchronous calls answer CODE_NOT_CONFIGURED instead of contacting
        // the server.
        assertEquals(EmoticonService.CODE_NOT_CONFIGURED, ask("loadAlbumList", "{}").getInt("code"));
        assertEquals(EmoticonService.CODE_NOT_CONFIGURED, ask("downloadEmoticonList", "{\"emoticonIds\":[\"s7-1-1\"]}").getInt("code"));

        sync("config", "{\"config\":{\"roleId\":\"r1\",\"serverId\":\"s7\"}}");
        JSONObject unknown = ask("downloadEmoticonList", "{\"emoticonIds\":[\"s7-1-1\",\"s9-1-1\"]}");
        assertEquals(EmoticonService.CODE_UNKNOWN_EMOTICON, unknown.getInt("code"));
        // A single unknown id, here one from server s9 rather than the configured s7, fails the
        // whole call, and its id appears in the message.
        assertTrue(unknown.getString("message").contains("s9-1-1"));
    }
}
