/*
 * Checks that the bridge refuses bad calls from Unity with an error code and does not run them: an
 * unknown target, an async method missing a required parameter, an async method called
 * synchronously, and a sync method missing its parameter. Async refusals arrive as messages
 * captured by UnityPlayer, while sync ones are the string returned by handleMsgFromUnitySync.
 */
package com.selvovo.oversea.hldj;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.unbridge.BridgeMsgUtil;
import com.bytedance.unbridge.UNBridge;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BridgeErrorTest extends AppTestBase {

    /**
     * Sends one message to the bridge and idles the main looper so that a refusal posted there
     * reaches Unity. It then demands exactly one message, sent to HandleMsgFromNative, and returns
     * that message's JSON payload.
     */
    private static JSONObject answer(String message) throws Exception {
        UNBridge.handleMsgFromUnity(message);
        shadowOf(Looper.getMainLooper()).idle();
        List<String[]> sent = UnityPlayer.takeSentMessages();
        assertEquals(1, sent.size());
        assertEquals("HandleMsgFromNative", sent.get(0)[1]);
        return new JSONObject(sent.get(0)[2]);
    }

    @Test
    public void unknownTargetAndMissingParameterAreRefused() throws Exception {
        Robolectric.buildActivity(SdkInterfaceActivity.class).setup();
        // Drops what activity setup sent, or answer() would see more than one message.
        UnityPlayer.takeSentMessages();

        JSONObject unknown = answer(call("noSuchMethod", "{}"));
        assertEquals(BridgeMsgUtil.CODE_METHOD_NO_SUPPORT, unknown.getInt("code"));
        // call() always sets callback_id 1, so the refusal must echo that id back.
        assertEquals(1, unknown.getLong("callback_id"));

        JSONObject lacking = answer(call("requestSetDebugMode", "{}"));
        assertEquals(BridgeMsgUtil.CODE_LACK_PARAM, lacking.getInt("code"));
        // The failMsg names the missing key together with its type.
        assertEquals("lack params:[boolean:debug]", lacking.getString("failMsg"));
    }

    @Test
    public void syncCallToAsyncMethodIsRefused() throws Exception {
        // The parameter is present here, so the refusal comes from the synchronous call kind and
        // not from the parameters.
        JSONObject ret = new JSONObject(UNBridge.handleMsgFromUnitySync(call("requestSetDebugMode", "{\"debug\":true}")));
        assertEquals(BridgeMsgUtil.CODE_METHOD_NOT_SUPPORT_SYNC, ret.getInt("code"));
    }

    @Test
    public void syncCallMissingParameterIsRefused() throws Exception {
        JSONObject ret = new JSONObject(UNBridge.handleMsgFromUnitySync(call("requestGetExperiment", "{}")));
        assertEquals(BridgeMsgUtil.CODE_LACK_PARAM, ret.getInt("code"));
        assertEquals("lack params:[String:key]", ret.getString("failMsg"));
    }
}
