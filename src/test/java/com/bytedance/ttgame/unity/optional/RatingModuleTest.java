/*
 * Drives the rating module through Unity bridge messages against a started SdkInterfaceActivity
 * and checks what the user would see. The default dialog's praise button must open the store page
 * for this app. The custom-view path must report its show, praise and feedback events back to the
 * game. No dialog may appear when the channel setting excludes this app's channel. Each test first
 * sets the gsdk.rating.channels system property and waits, through awaitSettingsWith, until a
 * settings fetch carries it before asking for the rating view. clearSettings removes the property
 * after every test.
 */
package com.bytedance.ttgame.unity.optional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bytedance.unbridge.UNBridge;
import com.selvovo.oversea.hldj.AppTestBase;
import com.selvovo.oversea.hldj.GameServerRunner;
import com.selvovo.oversea.hldj.SdkInterfaceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import app.main.SettingsManager;
import kotlin.Unit;

@RunWith(GameServerRunner.class)
@Config(instrumentedPackages = "sandbox.rating")
public class RatingModuleTest extends AppTestBase {
    /**
     * The started game activity, whose shadow records the store intent the rating module starts.
     */
    private Activity game;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(SdkInterfaceActivity.class).setup().get();
    }

    @After
    public void clearSettings() {
        // Clearing the property keeps one test's channel list from reaching the next test run in
        // the same process.
        System.clearProperty("gsdk.rating.channels");
    }

    /** The dialog that shows within seconds, or null. */
    static Dialog awaitDialog() throws Exception {
        // Polls up to 100 times, each advancing the main looper by 100 ms of clock time and then
        // sleeping 30 ms. Null therefore comes only after about 100 × 30 ms = 3 s of sleep plus
        // the looper work. A dialog that exists but is not showing counts as absent.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                return dialog;
            }
            Thread.sleep(30);
        }
        return null;
    }

    /** The event's data (the listen message's acknowledgement carries none). */
    private static org.json.JSONObject awaitEvent(String name) throws Exception {
        org.json.JSONObject msg = awaitMessage(name);
        // A first message without data is taken as the listen's acknowledgement, so the next
        // message for the same name is read and must carry the data.
        return msg.has("data") ? msg.getJSONObject("data") : awaitMessage(name).getJSONObject("data");
    }

    private void assertStorePageOpened() {
        // The intent must view the market details URI for this app's package and be aimed at the
        // com.android.vending package.
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + game.getPackageName(), store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
    }

    @Test
    public void serverJudgedDefaultDialogShowsAndPraiseOpensTheStore() throws Exception {
        System.setProperty("gsdk.rating.channels", "bsdkintl");
        // Waiting until a fetched answer contains bsdkintl makes sure the rating call below meets
        // the new channel list rather than the one fetched at boot.
        awaitSettingsWith("bsdkintl");
        // useDefaultUI asks the module for its own dialog, and the title sent here must show up in
        // that dialog's title view.
        UNBridge.handleMsgFromUnity(call("requestShowRatingView",
                "{\"configInfo\":{\"useDefaultUI\":true,\"serverJudge\":true,\"title\":\"Like it?\",\"positiveBtnText\":\"Rate\"}}"));
        Dialog dialog = awaitDialog();
        assertEquals("Like it?", ((TextView) dialog.findViewById(com.bytedance.ttgame.module.rating.impl.R.id.dialog_title)).getText().toString());
        // Clicking the submit button is the praise action, which must start the store activity
        // checked next.
        dialog.findViewById(com.bytedance.ttgame.module.rating.impl.R.id.submit).performClick();
        assertStorePageOpened();
    }

    @Test
    public void customViewIsAskedToShowAndReportsPraiseAndFeedback() throws Exception {
        System.setProperty("gsdk.rating.channels", "bsdkintl");
        awaitSettingsWith("bsdkintl");
        // Listen messages for both events go out before the rating call, so the events it raises
        // later can reach the game.
        UNBridge.handleMsgFromUnity("{\"msg_id\":2,\"type\":1,\"source\":1,\"target\":\"requestCPAPPRateUIShowEvent\"}");
        UNBridge.handleMsgFromUnity("{\"msg_id\":3,\"type\":1,\"source\":1,\"target\":\"requestFeedbackBtnClickResult\"}");
        UNBridge.handleMsgFromUnity(call("requestShowRatingView", "{\"configInfo\":{\"useDefaultUI\":false}}"));
        // With useDefaultUI false no dialog is built. Instead the game is told to show its own
        // view, with code 0.
        assertEquals(0, awaitEvent("requestCPAPPRateUIShowEvent").getInt("code"));
        // customViewPraise and customViewFeedback are the game's own buttons. Praise must lead to
        // the store page, and feedback to an event whose message is feedback click.
        UNBridge.handleMsgFromUnity(call("customViewPraise", "{}"));
        assertStorePageOpened();
        UNBridge.handleMsgFromUnity(call("customViewFeedback", "{}"));
        assertEquals("feedback click", awaitEvent("requestFeedbackBtnClickResult").getString("message"));
    }

    /**
     * Fetches the settings until an answer carries the text: a fetch that the boot started before the
     * test set the operator's setting may still be answering (its old settings would reach the next caller).
     */
    private static void awaitSettingsWith(String text) throws Exception {
        for (int i = 0; i < 20; i++) {
            AtomicReference<String> got = new AtomicReference<>();
            // Each round gives a new holder to a fresh fetch, so a late answer to an earlier
            // round's fetch writes to the old holder and cannot satisfy this round.
            SettingsManager.INSTANCE.fetchSettings(data -> {
                got.set(String.valueOf(data.getAppSettings()));
                return Unit.INSTANCE;
            });
            // Waits up to 50 steps of 100 ms looper time plus 20 ms sleep for the callback. A
            // round with no answer, or with an answer lacking the text, falls through to another
            // fetch, for at most 20 rounds.
            for (int j = 0; j < 50 && got.get() == null; j++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            if (got.get() != null && got.get().contains(text)) {
                return;
            }
        }
        throw new AssertionError("settings never carried " + text);
    }

    @Test
    public void noDialogWhenTheSettingExcludesTheChannel() throws Exception {
        // othermarket leaves this app's channel out, so even with useDefaultUI neither a dialog
        // nor a store activity may appear.
        System.setProperty("gsdk.rating.channels", "othermarket");
        awaitSettingsWith("othermarket");
        UNBridge.handleMsgFromUnity(call("requestShowRatingView", "{\"configInfo\":{\"useDefaultUI\":true}}"));
        // awaitDialog returns null only after polling its full hundred rounds, so this check takes
        // that long.
        assertNull(awaitDialog());
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
