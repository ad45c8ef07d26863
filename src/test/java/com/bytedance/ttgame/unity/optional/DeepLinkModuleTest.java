/*
 * Exercises the deep-link bridge targets against the game server: app links opened through an
 * activity intent, links read from the clipboard, the first-install match, invitation codes and
 * share URLs. Before each test, startGame resets the static singletons of the deep-link SDK and
 * its helpers by reflection, installs fresh handler instances, starts the game activity and waits
 * for init. Each test then sends the scheme, host, token and init messages through setUpDeepLinks.
 * Results are read either from lines logged under the "DeepLink" tag or from the bridge's answer
 * message.
 */
package com.bytedance.ttgame.unity.optional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.ttgame.framework.module.applog.AppLogContext;
import com.bytedance.ttgame.unity.plugin.GameApplication;
import com.bytedance.ug.sdk.deeplink.DeepLinkApi;
import com.bytedance.unbridge.UNBridge;
import com.selvovo.oversea.hldj.AppTestBase;
import com.selvovo.oversea.hldj.GameServerRunner;
import com.selvovo.oversea.hldj.SdkInterfaceActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import platform.optional.share.ClipboardLinkHandler;
import platform.optional.share.DeviceFingerprintManager;

@RunWith(GameServerRunner.class)
@Config(instrumentedPackages = "sandbox.deeplink")
public class DeepLinkModuleTest extends AppTestBase {
    /**
     * Its host equals the host set in setUpDeepLinks, so the SDK treats this URL as one of its own
     * links.
     */
    private static final String LINK = "https://hldj.zlink.example/invite/level/3";

    /** The deep-link SDK's singletons start anew with each test's Application; the game is started and the SDK inited. */
    @Before
    public void startGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Cleared so the next access builds each object with this test's Application. An object
        // left over from an earlier test would still hold that test's context and state.
        setStatic(DeepLinkApi.class, "sAbility", null);
        setStatic(Class.forName("platform.optional.share.SharedPreferencesHelper"), "sInstance", null);
        setStatic(Class.forName("platform.optional.share.SettingsStore"), "prefs", null);
        // The holder fields receive instances built through non-public constructors:
        // ClipboardLinkHandler takes the Application, DeviceFingerprintManager takes no arguments.
        setStatic(Class.forName("platform.optional.share.ClipboardLinkHandler$InstanceHolder"), "instance",
                create(ClipboardLinkHandler.class, app));
        setStatic(Class.forName("platform.optional.share.DeviceFingerprintManager$InstanceHolder"), "instance",
                create(DeviceFingerprintManager.class));
        // The permission is granted before the activity starts, so the SDK's network requests can
        // go out during init.
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET);
        // Cleared so that awaitLog and logged see only lines written during this test.
        ShadowLog.clear();
        Robolectric.buildActivity(SdkInterfaceActivity.class).setup();
        // Waits until init has succeeded and a server device id exists. After 300 rounds (100 ms
        // looper, 10 ms real sleep each) it stops without asserting, so a failed init shows up
        // later in the test's own waits.
        for (int i = 0; i < 300 && (((GameApplication) app).getInitResult() != GameApplication.STATUS_INIT_SUCCESS
                || TextUtils.isEmpty(AppLogContext.getInstance().getServerDeviceId())); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static Object create(Class<?> type, Object... args) throws Exception {
        // Picks the constructor by argument count: no arguments selects the no-arg constructor,
        // anything else selects the one taking an Application. A class without the matching
        // signature throws NoSuchMethodException.
        Constructor<?> constructor = args.length == 0 ? type.getDeclaredConstructor() : type.getDeclaredConstructor(Application.class);
        constructor.setAccessible(true);
        return constructor.newInstance(args);
    }

    private static String send(String target, String param) {
        UNBridge.handleMsgFromUnity(call(target, param));
        // Returns the target so a caller can pass it straight to awaitMessage.
        return target;
    }

    private void setUpDeepLinks() {
        send("deeplinkSetSchemas", "{\"schemes\":[\"hldj\"]}");
        send("deeplinkSetHost", "{\"host\":\"hldj.zlink.example\"}");
        send("deeplinkSetToken", "{\"token\":\"player-token-7\"}");
        send("deeplinkInit", "{}");
        // Runs the tasks posted by these messages before the test continues, so init has been
        // processed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the deep-link depend logged a line holding each text. */
    private static String awaitLog(String... texts) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DeepLink")) {
                // A line matches only if it contains every given text; the first match in log
                // order is returned.
                if (Arrays.stream(texts).allMatch(item.msg::contains)) {
                    return item.msg;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no log with " + Arrays.toString(texts));
    }

    private static boolean logged(String text) {
        // Checks the log once, without running the looper.
        return ShadowLog.getLogsForTag("DeepLink").stream().anyMatch(item -> item.msg.contains(text));
    }

    @Test
    public void anAppLinkOpensTheGameAndIsLoggedAndResolved() throws Exception {
        setUpDeepLinks();
        Robolectric.buildActivity(SdkInterfaceActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(LINK))).setup();
        String event = awaitLog("eventName:zlink_activation_events", "APP_LINK");
        // The link is expected in escaped form inside the logged event, with each / written as \/.
        assertTrue(event, event.contains(LINK.replace("/", "\\/")));
        // A second event reports the timing of the network request and must carry response_code 0.
        awaitLog("eventName:zlink_network_time_consuming", "\"response_code\":0");
    }

    @Test
    public void theClipboardsLinkIsTaken() throws Exception {
        setUpDeepLinks();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "ttcb?ttcb=" + Uri.encode("hldj://invite/level/3")));
        send("deeplinkPasteboard", "{}");
        awaitLog("eventName:zlink_activation_events", "CLIPBOARD");
        // The handler logs the decoded link once the clipboard text is taken.
        awaitLog("dealWithClipboard success text:hldj://invite/level/3");
    }

    @Test
    public void anEmptyClipboardAsksForTheFirstInstallMatch() throws Exception {
        setUpDeepLinks();
        send("deeplinkPasteboard", "{}");
        // The SDK's own preferences file; the test treats is_not_first_installed becoming true as
        // proof that the first-install request has finished.
        android.content.SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("zlink_sdk_sp.prefs", Context.MODE_PRIVATE);
        // Waits up to 100 rounds of 100 ms looper time and 20 ms real sleep.
        for (int i = 0; i < 100 && !prefs.getBoolean("is_not_first_installed", false); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(prefs.getBoolean("is_not_first_installed", false));
        // With nothing on the clipboard, no activation event may be logged.
        assertFalse(logged("zlink_activation_events"));
    }

    private String invitationCode() throws Exception {
        JSONObject answer = awaitMessage(send("deeplinkGetInvitation", "{}"));
        // A code of 0 is success; the issued code sits in the data object's "data" field.
        assertEquals(0, answer.getInt("code"));
        return answer.getJSONObject("data").getString("data");
    }

    @Test
    public void fissionIsCheckedWithAnIssuedCode() throws Exception {
        setUpDeepLinks();
        String code = invitationCode();
        JSONObject answer = awaitMessage(send("deeplinkCheckFission",
                "{\"token\":\"player-token-7\",\"invitationCode\":\"" + code + "\"}"));
        // The answer's data.data is a JSON string that must be parsed again; its invite_code must
        // equal the code issued just before.
        assertEquals(code, new JSONObject(answer.getJSONObject("data").getString("data")).getString("invite_code"));
    }

    @Test
    public void anUnknownInviteCodeFailsWithTheServersMessage() throws Exception {
        setUpDeepLinks();
        JSONObject answer = awaitMessage(send("deeplinkCheckFission",
                "{\"token\":\"player-token-7\",\"invitationCode\":\"XX000000\"}"));
        // The failure text is the one the server returned, and a failed answer carries no data.
        assertEquals("invite code XX000000 is not valid", answer.getString("failMsg"));
        assertFalse(answer.has("data"));
    }

    @Test
    public void theShareUrlCarriesTheCodeAndExtra() throws Exception {
        setUpDeepLinks();
        JSONObject answer = awaitMessage(send("deeplinkShareUrl",
                "{\"url\":\"" + LINK + "\",\"invitationCode\":\"IV123456\",\"extra\":{\"from\":\"guild\"}}"));
        // The share URL keeps LINK's path. The invitation code and extra are carried as JSON in
        // the zlink_data query parameter, with the code under ug_code.
        Uri shareUrl = Uri.parse(answer.getJSONObject("data").getString("shareUrl"));
        assertEquals("/invite/level/3", shareUrl.getPath());
        JSONObject zlinkData = new JSONObject(shareUrl.getQueryParameter("zlink_data"));
        assertEquals("IV123456", zlinkData.getString("ug_code"));
        assertEquals("guild", zlinkData.getJSONObject("extra").getString("from"));
    }
}
