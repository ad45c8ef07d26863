/*
 * Drives the share module through UNBridge messages. Each test picks panel or direct mode with
 * requestNeedUsePanel, then share sends requestShareContent and builds the ShareTransferActivity
 * that the game asked to start. Panel tests wait for the dialog and click an item by its label.
 * Direct tests wait for the intent a target app would get and, where one is expected, feed back
 * its answer. Each test then reads a requestShareContentResult message and checks its code, its
 * channel and whether the transfer activity is finishing.
 */
package com.bytedance.ttgame.unity.optional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.open.tiktok.api.TikTokOpenApi;
import com.bytedance.ttgame.module.share.TTBdBaseEntryActivity;
import com.bytedance.ttgame.unity.activity.ShareTransferActivity;
import com.bytedance.unbridge.UNBridge;
import com.selvovo.oversea.hldj.AppTestBase;
import com.selvovo.oversea.hldj.GameServerRunner;
import com.selvovo.oversea.hldj.SdkInterfaceActivity;
import com.facebook.FacebookActivity;
import com.facebook.internal.NativeProtocol;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.main.ShareManager;

@RunWith(GameServerRunner.class)
@Config(instrumentedPackages = "sandbox.share")
public class ShareModuleTest extends AppTestBase {
    /**
     * Passed as webPageUrl and expected back unchanged: on the clipboard in the copy-link test and
     * as the url query parameter of the tweet page.
     */
    private static final String LINK = "https://game.example/invite?id=7";
    private SdkInterfaceActivity game;

    @Before
    public void startGame() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        game = Robolectric.buildActivity(SdkInterfaceActivity.class).setup().get();
        // Polls up to 200 rounds of 100 ms looper time plus a 10 ms sleep; if ShareManager never
        // reports initialized, the loop just ends and setup goes on.
        for (int i = 0; i < 200 && !ShareManager.getInstance().isInitialized(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // Sends a type 1 message for the result target, with msg_id 2 and no data, then waits for
        // a message on that target before any test shares.
        UNBridge.handleMsgFromUnity("{\"msg_id\":2,\"type\":1,\"source\":1,\"target\":\"requestShareContentResult\"}");
        awaitMessage("requestShareContentResult");
    }

    /** Gives requestShareContent and starts the share activity it asks for, as Android would. */
    private Activity share(String data) {
        // The data argument is raw JSON put under data, so callers quote strings themselves.
        UNBridge.handleMsgFromUnity(call("requestShareContent", "{\"data\":" + data + "}"));
        // Runs queued main-looper work so that the start of the transfer activity is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(ShareTransferActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric only records the intent; building the activity from it runs setup with the
        // same extras, and this instance is the one tests check for finishing.
        return Robolectric.buildActivity(ShareTransferActivity.class, started).setup().get();
    }

    /**
     * Polls up to 100 rounds for the latest dialog to be showing; a hidden dialog is waited past,
     * and a timeout fails with AssertionError.
     */
    private static Dialog awaitPanel() throws Exception {
        for (int i = 0; i < 100; i++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                return dialog;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        throw new AssertionError("no share panel");
    }

    /**
     * Searches depth first and clicks the parent of each TextView whose text equals label exactly,
     * so the label must sit directly in the clickable row; the search goes on after a match.
     */
    private static void tap(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            ((View) view.getParent()).performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tap(((ViewGroup) view).getChildAt(i), label);
            }
        }
    }

    /**
     * Waits for a requestShareContentResult message and returns its data object, which holds the
     * code, channel and message the tests read.
     */
    private static JSONObject result() throws Exception {
        return awaitMessage("requestShareContentResult").getJSONObject("data");
    }

    @Test
    public void copyLinkFromThePanelPutsTheLinkOnTheClipboard() throws Exception {
        // Panel mode with an empty panelId; since shareSource is 0, the channel comes from the
        // tapped item.
        UNBridge.handleMsgFromUnity(call("requestNeedUsePanel", "{\"need\":true,\"panelId\":\"\"}"));
        Activity activity = share("{\"title\":\"Join\",\"desc\":\"Play with me\",\"webPageUrl\":\"" + LINK
                + "\",\"contentType\":3,\"shareSource\":0}");
        tap(awaitPanel().getWindow().getDecorView(), "Copy link");
        JSONObject result = result();
        assertEquals(0, result.getInt("code"));
        assertEquals("COPY_LINK", result.getString("channel"));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(LINK, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void copyLinkWithoutLinkOrTextAnswersNoWebPageUrl() throws Exception {
        UNBridge.handleMsgFromUnity(call("requestNeedUsePanel", "{\"need\":true,\"panelId\":\"\"}"));
        // No title, desc or webPageUrl is given, so there is nothing to copy; the expected code is
        // 1006.
        share("{\"contentType\":3,\"shareSource\":0}");
        tap(awaitPanel().getWindow().getDecorView(), "Copy link");
        assertEquals(1006, result().getInt("code"));
    }

    @Test
    public void panelOfAnotherAppIsRefusedByTheServer() throws Exception {
        // panelId 2002_other is expected to be refused with code 1017 before any panel shows, and
        // the message must quote that id.
        UNBridge.handleMsgFromUnity(call("requestNeedUsePanel", "{\"need\":true,\"panelId\":\"2002_other\"}"));
        Activity activity = share("{\"webPageUrl\":\"" + LINK + "\",\"contentType\":3,\"shareSource\":0}");
        JSONObject result = result();
        assertEquals(1017, result.getInt("code"));
        assertTrue(result.getString("message").contains("2002_other"));
        // Lets work still queued on the main looper run before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void directShareToAnAppThatIsNotInstalledAnswersAppNotInstalled() throws Exception {
        // In direct mode the channel comes from shareSource alone: 10 is expected as WHATSAPP. No
        // package is installed here, and the expected code is 1001.
        UNBridge.handleMsgFromUnity(call("requestNeedUsePanel", "{\"need\":false,\"panelId\":\"\"}"));
        Activity activity = share("{\"webPageUrl\":\"" + LINK + "\",\"contentType\":3,\"shareSource\":10}");
        JSONObject result = result();
        assertEquals(1001, result.getInt("code"));
        assertEquals("WHATSAPP", result.getString("channel"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void directLinkShareToFacebookAnswersWhatItsDialogGives() throws Exception {
        UNBridge.handleMsgFromUnity(call("requestNeedUsePanel", "{\"need\":false,\"panelId\":\"\"}"));
        Activity activity = share("{\"title\":\"Join\",\"webPageUrl\":\"" + LINK + "\",\"contentType\":3,\"shareSource\":7}");
        ShadowActivity.IntentForResult dialog = null;
        // Takes one started-for-result intent per round for up to 100 rounds and keeps only one
        // aimed at FacebookActivity.
        for (int i = 0; i < 100 && dialog == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            // The host's list of started activities is the app's: the share's own start may come first.
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null
                    && FacebookActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
                dialog = next;
            }
        }
        assertEquals(FacebookActivity.class.getName(), dialog.intent.getComponent().getClassName());
        // Builds the protocol result of a finished share with a postId and delivers it with
        // RESULT_OK; the test expects code 0 on FACEBOOK.
        Bundle posted = new Bundle();
        posted.putString("postId", "post-1");
        shadowOf(activity).receiveResult(dialog.intent, Activity.RESULT_OK,
                NativeProtocol.createProtocolResultIntent(dialog.intent, posted, null));
        JSONObject result = result();
        assertEquals(0, result.getInt("code"));
        assertEquals("FACEBOOK", result.getString("channel"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noPanelAndNoSourceIsAnUnknownType() throws Exception {
        // Direct mode with shareSource 0 names no channel, so the expected code is -1.
        UNBridge.handleMsgFromUnity(call("requestNeedUsePanel", "{\"need\":false,\"panelId\":\"\"}"));
        Activity activity = share("{\"webPageUrl\":\"" + LINK + "\",\"contentType\":3,\"shareSource\":0}");
        assertEquals(-1, result().getInt("code"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void videoSharedToTikTokAnswersWhatTikTokSendsToTheEntryActivity() throws Exception {
        // Registers a package under the first TikTokOpenApi.PACKAGES name, so TikTok counts as
        // installed.
        PackageInfo tiktok = new PackageInfo();
        tiktok.packageName = TikTokOpenApi.PACKAGES[0];
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(tiktok);
        UNBridge.handleMsgFromUnity(call("requestNeedUsePanel", "{\"need\":false,\"panelId\":\"\"}"));
        Activity activity = share("{\"videoUrl\":\"" + System.getProperty("gsdk.server.url")
                + "/files/clip.mp4?size=2048\",\"contentType\":4,\"shareSource\":13}");
        Intent sent = null;
        // Started intents whose action is not ACTION_SHARE are dropped, and polling goes on.
        for (int i = 0; i < 100 && sent == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            Intent next = shadowOf(activity).getNextStartedActivity();
            sent = next != null && TikTokOpenApi.ACTION_SHARE.equals(next.getAction()) ? next : null;
        }
        assertEquals(TikTokOpenApi.PACKAGES[0], sent.getPackage());
        assertEquals("content", android.net.Uri.parse(sent.getStringArrayListExtra(TikTokOpenApi.EXTRA_MEDIA_PATHS).get(0)).getScheme());
        // Builds TikTok's answer: ACTION_RESULT sent to the caller package that the share named,
        // with type 4 and error code -2; the relayed result must be code 1009 on TIKTOK.
        Intent answer = new Intent(TikTokOpenApi.ACTION_RESULT).setPackage(sent.getStringExtra(TikTokOpenApi.EXTRA_CALLER))
                .putExtra(TikTokOpenApi.EXTRA_TYPE, 4).putExtra(TikTokOpenApi.EXTRA_ERROR_CODE, -2);
        assertTrue(Robolectric.buildActivity(TTBdBaseEntryActivity.class, answer).setup().get().isFinishing());
        JSONObject result = result();
        assertEquals("TIKTOK", result.getString("channel"));
        assertEquals(1009, result.getInt("code"));
    }

    @Test
    public void linkSharedToTwitterWithoutItsAppOpensTheTweetPage() throws Exception {
        UNBridge.handleMsgFromUnity(call("requestNeedUsePanel", "{\"need\":false,\"panelId\":\"\"}"));
        // shareSource 14 with no Twitter app installed must answer code 0 and open a web page.
        Activity activity = share("{\"title\":\"Join\",\"webPageUrl\":\"" + LINK + "\",\"contentType\":3,\"shareSource\":14}");
        JSONObject result = result();
        assertEquals(0, result.getInt("code"));
        assertEquals("TWITTER", result.getString("channel"));
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The empty-bodied loop skips each started activity until the first ACTION_VIEW.
        for (; page != null && !Intent.ACTION_VIEW.equals(page.getAction()); page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
        }
        assertEquals(LINK, page.getData().getQueryParameter("url"));
        assertTrue(activity.isFinishing());
    }
}
