/*
 * Opens the help web page through UNBridge and checks that each way of closing it sends Unity a
 * requestExitResult event with code 0. The three ways are the close button, finish after a
 * recreate, and finish before the page was ever resumed. openPage starts the game activity,
 * registers the listener and asks for the page. Each test then drives the web activity's lifecycle
 * through its controller before exitEvent reads Unity's queue.
 */
package com.bytedance.ttgame.unity.module;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bytedance.ttgame.module.webview.ByteWebActivity;
import com.bytedance.unbridge.UNBridge;
import com.selvovo.oversea.hldj.AppTestBase;
import com.selvovo.oversea.hldj.GameServerRunner;
import com.selvovo.oversea.hldj.SdkInterfaceActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import game_sdk.packers.rocket_sdk.R;

@RunWith(GameServerRunner.class)
@Config(instrumentedPackages = "sandbox.webview")
public class WebViewModuleTest extends AppTestBase {

    /** The game listens for the exit and opens the page; the web screen that this starts. */
    private static ActivityController<ByteWebActivity> openPage() {
        Activity game = Robolectric.buildActivity(SdkInterfaceActivity.class).setup().get();
        // Registers requestExitResult, so the exit that ends the page has a target to be sent back
        // to.
        UNBridge.handleMsgFromUnity("{\"msg_id\":2,\"type\":1,\"source\":1,\"target\":\"requestExitResult\"}");
        UNBridge.handleMsgFromUnity(call("requestShowWebViewWithCallbackController", "{\"data\":{\"title\":\"Help\",\"url\":\""
                + System.getProperty("gsdk.server.url") + "/gsdk/web/page/help\"}}"));
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(ByteWebActivity.class.getName(), started.getComponent().getClassName());
        // Returned unbuilt, so each test chooses how far the lifecycle goes: setup for a shown
        // page, or create only for a page closed before it loads.
        return Robolectric.buildActivity(ByteWebActivity.class, started);
    }

    /** The game's listen message is acknowledged first; the exit comes as an event (type 3). */
    private static JSONObject exitEvent() throws Exception {
        // Idling runs any callbacks still posted first. Messages other than the type 3 exit event
        // are skipped and lost from the queue.
        shadowOf(Looper.getMainLooper()).idle();
        for (String[] sent : UnityPlayer.takeSentMessages()) {
            JSONObject message = new JSONObject(sent[2]);
            if (message.getInt("type") == 3 && "requestExitResult".equals(message.getString("target"))) {
                return message;
            }
        }
        throw new AssertionError("no requestExitResult event");
    }

    @Test
    public void closeButtonEndsThePageAndTellsTheGame() throws Exception {
        ActivityController<ByteWebActivity> web = openPage().setup();
        web.get().findViewById(R.id.btn_close).performClick();
        // Takes the activity all the way through destroy, so the exit event is sent before
        // exitEvent reads the queue.
        web.pause().stop().destroy();
        assertEquals(0, exitEvent().getJSONObject("data").getInt("code"));
    }

    @Test
    public void pageClosedAfterARotationStillTellsTheGame() throws Exception {
        ActivityController<ByteWebActivity> web = openPage().setup();
        // recreate replaces the activity as a rotation would, and web.get() then returns the new
        // instance.
        web.recreate();
        web.get().finish();
        web.pause().stop().destroy();
        assertEquals(0, exitEvent().getJSONObject("data").getInt("code"));
    }

    @Test
    public void pageClosedBeforeItLoadsStillTellsTheGame() throws Exception {
        // Only onCreate runs, so the page is finished before it is ever started or resumed.
        ActivityController<ByteWebActivity> web = openPage().create();
        web.get().finish();
        web.destroy();
        assertEquals(0, exitEvent().getJSONObject("data").getInt("code"));
    }
}
