/*
 * Writes a 3000-byte file into the app's files directory and uploads it through the bridge,
 * expecting code 0. It then uploads a path that does not exist and expects code 1 with the message
 * "upload file failed".
 */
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

import java.io.File;
import java.nio.file.Files;

@RunWith(GameServerRunner.class)
@Config(instrumentedPackages = "sandbox.fileupload")
public class FileUploadModuleTest extends AppTestBase {

    /**
     * Splices the raw path into the JSON text without escaping, so the path must hold no quote or
     * backslash. Returns the "data" object of Unity's reply.
     */
    private static JSONObject upload(String path) throws Exception {
        UNBridge.handleMsgFromUnity(call("requestGMUploadFile", "{\"data\":{\"type\":\"replay\",\"scene\":\"arena\","
                + "\"path\":\"" + path + "\",\"params\":{\"match\":\"m7\"}}}"));
        return awaitMessage("requestGMUploadFile").getJSONObject("data");
    }

    @Test
    public void aFileIsUploadedAndAMissingOneFails() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "replay.bin");
        // The bytes are all zero; only the file's existence and size matter here.
        Files.write(file.toPath(), new byte[3000]);
        assertEquals(0, upload(file.getPath()).getInt("code"));
        JSONObject missing = upload(file.getPath() + ".gone");
        assertEquals(1, missing.getInt("code"));
        assertEquals("upload file failed", missing.getString("message"));
    }
}
