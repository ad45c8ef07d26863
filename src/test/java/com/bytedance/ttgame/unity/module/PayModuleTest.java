/*
 * Tests the pay calls Unity makes through UNBridge. Each test installs a PlayHost selling
 * coins_60, starts the game activity and waits for SDK init, and most tests then log a guest in.
 * Next it sends a pay, product or pay-limit call, and answer pumps the main looper and PlayHost's
 * purchase screens until the matching reply reaches Unity. game() sets the play field that answer
 * and the billing checks read, so game() must run first in every test. Each test runs in its own
 * instrumented sandbox package.
 */
package com.bytedance.ttgame.unity.module;

import static app.main.LoginManagerTest.awaitSdkInit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bytedance.ttgame.module.pay.api.PayResult;
import com.bytedance.ttgame.sdk.module.account.login.ui.LoginActivity;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.unbridge.UNBridge;
import com.selvovo.oversea.hldj.AppTestBase;
import com.selvovo.oversea.hldj.GameServerRunner;
import com.selvovo.oversea.hldj.PlayHost;
import com.selvovo.oversea.hldj.SdkInterfaceActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * PayModule as the game calls it through UNBridge: Channel hands the pay calls to its pay layer,
 * over the billing stand-in (Play's host part) and the game server stand-in.
 */
@RunWith(GameServerRunner.class)
public class PayModuleTest extends AppTestBase {
    /**
     * Null until game() runs.
     */
    private PlayHost play;

    /** The game's activity after the init, with Play on the phone selling coins_60. */
    private Activity game() throws Exception {
        play = PlayHost.install(RuntimeEnvironment.getApplication());
        // The price 1290000 given here is reported back as a priceAmount of 129 in
        // theProductListCarriesPlaysPrice.
        play.billing().addProduct("coins_60", "inapp", 1290000, "EUR", "60 coins");
        Activity game = Robolectric.buildActivity(SdkInterfaceActivity.class).setup().get();
        // Blocks until the SDK's init has finished, so later bridge calls don't race it.
        awaitSdkInit();
        return game;
    }

    /** A guest logged in without the login screen's UI. */
    private void login(Activity game) throws Exception {
        UNBridge.handleMsgFromUnity(call("guestLoginInterface", "{}"));
        // guestLoginInterface starts LoginActivity rather than logging in directly. Building that
        // activity from the started intent runs the guest login without touching its UI.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(LoginActivity.class, intent).setup();
        assertEquals(0, awaitMessage("guestLoginInterface").getJSONObject("data").getInt("code"));
    }

    /** Runs the main looper and Play's purchase screens in step with real time until Unity got an answer (or event) for target. */
    private JSONObject answer(String target) throws Exception {
        // Allows up to 600 rounds. Each round advances the looper clock by 100 ms and sleeps 20 ms
        // of real time, so background threads can make progress.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Any purchase screen PlayHost has opened is answered every round, so a pay flow
            // waiting on one can go on.
            play.answerPurchaseScreens();
            for (String[] sent : UnityPlayer.takeSentMessages()) {
                JSONObject msg = new JSONObject(sent[2]);
                // Messages without data are skipped. Because takeSentMessages drains the queue,
                // any other messages taken in this round are dropped.
                if (target.equals(msg.optString("target")) && msg.has("data")) {
                    return msg.getJSONObject("data");
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no message for " + target);
    }

    private JSONObject pay() throws Exception {
        // Sent before requestPay so that the pay result is delivered to requestBuyProductResult,
        // which answer then waits for.
        UNBridge.handleMsgFromUnity("{\"type\":1,\"source\":1,\"target\":\"requestBuyProductResult\"}");
        JSONObject data = new JSONObject().put("sdkOpenId", GameSdkConfig.getUniqueId()).put("productId", "coins_60")
                .put("currency", "EUR").put("roleId", "r1").put("roleName", "hero").put("roleLevel", "3")
                .put("serverId", "s1").put("goodsType", 0);
        UNBridge.handleMsgFromUnity(call("requestPay", new JSONObject().put("data", data).toString()));
        return answer("requestBuyProductResult");
    }

    @Test
    @Config(instrumentedPackages = "sandbox.paymodule.pay")
    public void aPayIsLeftUnpaidByPlayUntilATestSetsItToPay() throws Exception {
        login(game());
        JSONObject unpaid = pay();
        // While paying is off, the billing leaves the purchase unpaid and the SDK reports it as a
        // user cancel.
        assertEquals(unpaid.toString(), PayResult.PAY_RESULT_USER_CANCEL, unpaid.getInt("code"));

        // After setPaying(true), the next purchase screen pays, so the second pay returns code 0
        // and an order id.
        play.billing().setPaying(true);
        JSONObject paid = pay();
        assertEquals(paid.toString(), 0, paid.getInt("code"));
        assertEquals("coins_60", paid.getString("productId"));
        assertTrue(paid.getString("orderId").startsWith("GO"));
        // the verified purchase is consumed
        assertTrue(play.billing().ownedTokens().isEmpty());
    }

    @Test
    @Config(instrumentedPackages = "sandbox.paymodule.notlogged")
    public void aPayWithNoUserIsRefused() throws Exception {
        // There is no login here, so the pay goes out without a logged-in user.
        game();
        // the game server opens no order without the user's open id, and its refusal (code and message) reaches the game
        JSONObject refused = pay();
        assertFalse(refused.toString(), refused.has("orderId"));
        assertEquals(refused.toString(), 400, refused.getInt("code"));
        assertTrue(refused.toString(), refused.getString("message").contains("sdk_open_id"));
    }

    @Test
    @Config(instrumentedPackages = "sandbox.paymodule.products")
    public void theProductListCarriesPlaysPrice() throws Exception {
        login(game());
        UNBridge.handleMsgFromUnity(call("requestProduct", new JSONObject().put("data", new JSONObject()
                .put("sdkOpenId", GameSdkConfig.getUniqueId()).put("gameServerId", "s1").put("roleId", "r1")).toString()));
        JSONObject goods = answer("requestProduct");
        assertEquals(goods.toString(), 0, goods.getInt("code"));
        // product holds a JSON string, which is parsed again to reach the products array.
        JSONArray products = new JSONObject(goods.getString("product")).getJSONArray("products");
        assertTrue(products.toString(), products.toString().contains("coins_60"));

        UNBridge.handleMsgFromUnity(call("requestQueryProducts", "{\"productIds\":[\"coins_60\"]}"));
        JSONObject details = answer("requestQueryProducts");
        // The 1290000 given to addProduct comes back as 129, a value 10000 times smaller.
        assertEquals(129, new JSONArray(details.getString("productInfos")).getJSONObject(0).getLong("priceAmount"));
    }

    @Test
    @Config(instrumentedPackages = "sandbox.paymodule.limit")
    public void aPayLimitSetIsFetchedAgain() throws Exception {
        login(game());
        // The content object is stored as given, and the fetch below returns it serialized as the
        // result string.
        UNBridge.handleMsgFromUnity(call("requestSetPayLimit", "{\"country\":\"JP\",\"serverId\":\"s1\",\"content\":{\"monthly\":5000}}"));
        assertEquals(0, answer("requestSetPayLimit").getInt("code"));
        UNBridge.handleMsgFromUnity(call("requestFetchPayLimit", "{\"country\":\"JP\",\"serverId\":\"s1\"}"));
        assertEquals("{\"monthly\":5000}", answer("requestFetchPayLimit").getString("result"));
    }
}
