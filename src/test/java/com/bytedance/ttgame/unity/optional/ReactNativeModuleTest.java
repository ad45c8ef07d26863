/*
 * Exercises the React Native bridge module end to end in one process. The game asks for bundle
 * packages, and the test waits until the lottery bundle file is on disk and the icon_click scene's
 * activities are known. It then checks scene data, activity URLs, badges, key-value config, page
 * opening and the notifications the module sends to the game. ready combines a game activity,
 * initBundlePackages and settleUntil. listen registers the game for GMRNUnityNotification so that
 * later notifications can be awaited. The expected ids, modules and values are the ones the
 * server's rules answer with.
 */
package com.bytedance.ttgame.unity.optional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bytedance.react.framework.GReactNativeActivity;
import com.bytedance.unbridge.UNBridge;
import com.facebook.react.ReactRootView;
import com.selvovo.oversea.hldj.AppTestBase;
import com.selvovo.oversea.hldj.GameServerRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.optional.rn.BrnConfig;
import app.optional.rn.RnConfigManager;

/**
 * RNService inits once per process (the SDK's init runs its hooks once), so each test asks for the
 * bundle packages itself (initBundlePackages) and waits until they and the activities are there.
 */
@RunWith(GameServerRunner.class)
@Config(instrumentedPackages = "sandbox.rn")
public class ReactNativeModuleTest extends AppTestBase {
    /**
     * The lottery page URL with its module parameters URL-encoded. Tests edit this encoded text,
     * either inserting ShowClose into the params or swapping lottery for invite.
     */
    private static final String LOTTERY = "snssdk1001://rnpage?rctModule=lottery&rctModuleName=lottery&rctModuleParams=%7B%22type%22%3A%22icon_click%22%7D";

    /** Runs the main looper (the SDK's timers and answers) in step with real time until the condition holds. */
    private static void settleUntil(BooleanSupplier condition) throws Exception {
        // At most 600 steps of 100 ms looper time and 20 ms sleep, that is 60 s of looper clock
        // and 12 s of sleep. The final assert fails the test if the condition never held.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static Activity gameActivity() {
        // Builds and sets up a plain activity for the module to work from; openPage's started
        // intent is later read from this activity's shadow.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static JSONObject answer(String target, String param) throws Exception {
        UNBridge.handleMsgFromUnity(call(target, param));
        return awaitMessage(target).getJSONObject("data");
    }

    /** The game listens to the RN notifications; the listen's own answer is taken. */
    private static void listen() throws Exception {
        UNBridge.handleMsgFromUnity("{\"msg_id\":2,\"type\":1,\"source\":1,\"target\":\"GMRNUnityNotification\",\"param\":{}}");
        awaitMessage("GMRNUnityNotification");
    }

    /** The game's activity on top, the bundles delivered and the activities known. */
    private static Activity ready() throws Exception {
        Activity game = gameActivity();
        // Bundles are requested by each test, because RNService's init runs only once per process.
        UNBridge.handleMsgFromUnity(call("initBundlePackages", "{}"));
        settleUntil(() -> bundleDelivered("lottery") && RnConfigManager.getSceneActivities("icon_click") != null);
        return game;
    }

    private static boolean bundleDelivered(String name) {
        // The file path is checked only once bundleMode differs from -1. The bundle counts as
        // delivered when root/dirName/name/name.bundle exists, e.g. .../lottery/lottery.bundle.
        return BrnConfig.bundleMode != -1
                && new File(BrnConfig.getBundleRootDir() + "/" + BrnConfig.getBundleDirName() + "/" + name + "/" + name + ".bundle").exists();
    }

    @Test
    public void sceneDataAndActivityUrlComeFromTheServersRules() throws Exception {
        ready();
        // The first icon_click item must carry activity 1003, in-game id g1003 and custom value
        // lottery. Activity 1002's URL must name the report module.
        JSONObject item = answer("getSceneData", "{\"type\":\"icon_click\"}").getJSONArray("list").getJSONObject(0);
        assertEquals("1003", item.getString("activityId"));
        assertEquals("g1003", item.getString("inGameId"));
        assertEquals("lottery", item.getString("custom"));
        assertTrue(answer("fetchActivityUrlWithId", "{\"activityId\":\"1002\"}").getString("activityUrl").contains("rctModuleName=report"));
    }

    @Test
    public void senceUrlOfANamedSceneIsItsFirstActivitysUrl() throws Exception {
        ready();
        // getSenceUrl for icon_click answers with the lottery URL, the URL of that scene's first
        // activity.
        assertTrue(answer("getSenceUrl", "{\"type\":\"icon_click\"}").getString("url").contains("rctModule=lottery"));
    }

    @Test
    public void badgeOfTheIconClickSceneIsItsFirstActivitysNotify() throws Exception {
        // This test and the config test need no bundles, so a game activity is all they set up.
        gameActivity();
        JSONObject first = answer("queryActivityNotifyByType", "{\"type\":\"icon_click\"}").getJSONArray("list")
                .getJSONObject(0).getJSONObject("notify");
        // queryActivityNotify takes no type, yet its badge must equal the notify of the first
        // icon_click item.
        JSONObject badge = answer("queryActivityNotify", "{}");
        assertEquals(first.getString("type"), badge.getString("type"));
        assertEquals(first.getString("count"), badge.getString("count"));
    }

    @Test
    public void kvConfigAnswersAKeysValueAndEmptyForAMissingKey() throws Exception {
        gameActivity();
        assertEquals("100", answer("queryConfigValueByKey", "{\"key\":\"daily_reward\"}").getString("values"));
        // A missing key answers an empty string rather than failing.
        assertEquals("", answer("queryConfigValueByKey", "{\"key\":\"no_such_key\"}").getString("values"));
    }

    @Test
    public void openPageShowsThePageActivityWithItsModuleAndItsCloseButton() throws Exception {
        Activity game = ready();
        // Inserting ShowClose true at the front of the encoded params asks for the close button
        // checked at the end.
        String url = LOTTERY.replace("%7B", "%7B%22ShowClose%22%3Atrue%2C");
        UNBridge.handleMsgFromUnity(call("openPage", "{\"url\":\"" + url + "\",\"inGameId\":\"g1003\"}"));
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below can
        // still take it.
        settleUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(GReactNativeActivity.class.getName(), intent.getComponent().getClassName());
        // The started intent is replayed into a real GReactNativeActivity. Its root view must run
        // the lottery module, and its first child's text must start with lottery and contain the
        // bundle's marker line.
        GReactNativeActivity page = Robolectric.buildActivity(GReactNativeActivity.class, intent).setup().get();
        ReactRootView root = page.findViewById(com.bytedance.ttgame.module.rn.impl.R.id.rrv_root);
        assertEquals("lottery", root.getJSModuleName());
        String shown = ((TextView) root.getChildAt(0)).getText().toString();
        assertTrue(shown, shown.startsWith("lottery") && shown.contains("// bundle lottery"));
        assertEquals(View.VISIBLE, page.findViewById(com.bytedance.ttgame.module.rn.impl.R.id.rn_close_iv).getVisibility());
    }

    @Test
    public void homeHookSendsShowIconForTheIconClickActivities() throws Exception {
        ready();
        // Listening first makes the show_icon event the next GMRNUnityNotification message after
        // the home hook.
        listen();
        UNBridge.handleMsgFromUnity(call("gameHomeDidLoadWithRoleId", "{\"roleId\":\"r1\",\"roleName\":\"Ada\",\"serverId\":\"s1\"}"));
        JSONObject event = awaitMessage("GMRNUnityNotification").getJSONObject("data");
        assertEquals("show_icon", event.getString("action"));
        // params arrives as JSON text inside the event, so it is parsed a second time.
        JSONObject params = new JSONObject(event.getString("params"));
        assertEquals("1003", params.getString("activityId"));
        assertTrue(params.getString("activityUrl").contains("rctModule=lottery"));
    }

    @Test
    public void pageWhoseBundleIsMissingSendsErrorMessage() throws Exception {
        ready();
        listen();
        // Renaming lottery to invite points the page at a bundle that was never delivered. The
        // module must then send error code -1001 with in-game id g1006.
        UNBridge.handleMsgFromUnity(call("openPage", "{\"url\":\"" + LOTTERY.replace("lottery", "invite") + "\",\"inGameId\":\"g1006\"}"));
        JSONObject event = awaitMessage("GMRNUnityNotification").getJSONObject("data");
        assertEquals("error_message", event.getString("action"));
        JSONObject params = new JSONObject(event.getString("params"));
        assertEquals("-1001", params.getString("error_code"));
        assertEquals("g1006", params.getString("ingame_id"));
    }
}
