/*
 * Drives the login bridge targets on a started game activity, with the runner's server answering
 * the network calls. game() starts the activity and waits for SDK init. loginScreen takes the
 * LoginActivity intent the game started and builds that activity, since Robolectric only records
 * started activities. Targets answered as events need listen before the call, while others answer
 * on their own target. Most tests begin with guestLogin, then chain visitor creation, open id
 * queries, auto-login or succession codes onto that user. Each test runs in its own instrumented
 * package.
 */
package com.bytedance.ttgame.unity.module;

import static app.main.LoginManagerTest.await;
import static app.main.LoginManagerTest.awaitSdkInit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.bytedance.ttgame.channel.R;
import com.bytedance.ttgame.sdk.module.account.login.ui.LoginActivity;
import com.bytedance.ttgame.sdk.module.account.login.ui.dialog.TipsBindAccountDialog;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.unity.plugin.GameApplication;
import com.bytedance.unbridge.UNBridge;
import com.selvovo.oversea.hldj.AppTestBase;
import com.selvovo.oversea.hldj.GameServerRunner;
import com.selvovo.oversea.hldj.SdkInterfaceActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * LoginModule as the game calls it through UNBridge, with Channel serving IRocketApi from the
 * program's start, against the game server stand-in.
 */
@RunWith(GameServerRunner.class)
public class LoginModuleTest extends AppTestBase {

    /** The game's activity, once the SDK's init (which starts the channel's account layer) has ended. */
    private static Activity game() throws Exception {
        // setup() runs create, start and resume; awaitSdkInit then blocks until the init has
        // ended.
        Activity game = Robolectric.buildActivity(SdkInterfaceActivity.class).setup().get();
        awaitSdkInit();
        return game;
    }

    /** The login screen that the account layer started from the game, started as Android starts it. */
    private static LoginActivity loginScreen(Activity game) throws Exception {
        // Waits until some activity start is recorded. peek leaves it queued so the next line can
        // take it.
        assertTrue(await(() -> shadowOf(game).peekNextStartedActivity() != null));
        Intent intent = shadowOf(game).getNextStartedActivity();
        // Only a LoginActivity start is accepted. Building it from that intent gives it the extras
        // the game put in.
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static Object sync(String target, String param) throws Exception {
        // Returns the "value" of the synchronous reply, or JSONObject.NULL when that value is JSON
        // null.
        return new JSONObject(UNBridge.handleMsgFromUnitySync(call(target, param))).opt("value");
    }

    /** The answer (or event) data that Unity got for target. */
    private static JSONObject answer(String target) throws Exception {
        return awaitMessage(target).getJSONObject("data");
    }

    /** The game's listen message for an event; its acknowledgement is taken. */
    private static void listen(String event) throws Exception {
        // A type 1 message with only a target. Awaiting here consumes its acknowledgement, so a
        // later answer() for the same event gets the real result.
        UNBridge.handleMsgFromUnity("{\"type\":1,\"source\":1,\"target\":\"" + event + "\"}");
        awaitMessage(event);
    }

    /** A guest login without the login screen's UI; the answer's user. */
    private static JSONObject guestLogin(Activity game) throws Exception {
        UNBridge.handleMsgFromUnity(call("guestLoginInterface", "{}"));
        // The guest call starts the login screen. It is taken and built before the answer is
        // awaited; the built activity itself is not used.
        loginScreen(game);
        JSONObject answer = answer("guestLoginInterface");
        assertEquals(answer.toString(), 0, answer.getInt("code"));
        // userInfo arrives as a JSON string and is parsed into the user returned.
        return new JSONObject(answer.getString("userInfo"));
    }

    @Test
    @Config(instrumentedPackages = "sandbox.loginmodule.screen")
    public void aGuestFromTheLoginScreenIsLoggedInUntilTheLogout() throws Exception {
        Activity game = game();
        // No user is logged in yet, so the synchronous state is false.
        assertEquals(false, sync("requestLoginState", "{}"));
        // The listen must come before requestLogin, because the result comes back as the
        // requestLoginResult event.
        listen("requestLoginResult");
        UNBridge.handleMsgFromUnity(call("requestLogin", "{}"));
        LoginActivity screen = loginScreen(game);
        // The fast-game button is awaited, since it may not exist right after setup.
        assertTrue(await(() -> screen.findViewById(R.id.btn_fast_game) != null));
        ((CheckBox) screen.findViewById(R.id.cb_agree_protocol)).setChecked(true);
        // The agreement box is ticked before the click. The click then leads to
        // TipsBindAccountDialog, whose enter button confirms the guest login.
        screen.findViewById(R.id.btn_fast_game).performClick();
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof TipsBindAccountDialog));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_enter).performClick();

        JSONObject login = answer("requestLoginResult");
        assertEquals(login.toString(), 0, login.getInt("code"));
        // The token in the event must equal the access token GameSdkConfig holds after the login.
        assertEquals(GameSdkConfig.getAccessToken(), login.getString("token"));
        assertTrue(new JSONObject(login.getString("userInfo")).getBoolean("isGuest"));
        assertEquals(true, sync("requestLoginState", "{}"));

        // Logout is answered on its own target; afterwards the state reads false again.
        UNBridge.handleMsgFromUnity(call("requestLogout", "{}"));
        assertEquals(0, answer("requestLogout").getInt("code"));
        assertEquals(false, sync("requestLoginState", "{}"));
    }

    @Test
    @Config(instrumentedPackages = "sandbox.loginmodule.beforeinit")
    public void aLoginWhileTheInitStillRunsIsServedAtOnce() throws Exception {
        // the init's answer waits on the main looper, which the activity's start does not run
        Activity game = Robolectric.buildActivity(SdkInterfaceActivity.class).create().start().resume().get();
        // assertSame compares references, so getInitResult must return the STATUS_INITING object
        // itself while init is still pending.
        assertSame(GameApplication.STATUS_INITING, ((GameApplication) game.getApplication()).getInitResult());
        // Channel.init built its account layer before the init answers: the call neither waits for it nor fails
        assertTrue(guestLogin(game).getBoolean("isGuest"));
    }

    @Test
    @Config(instrumentedPackages = "sandbox.loginmodule.turned")
    public void aGuestLoginIsAnsweredWhenItsScreenTurnsWhileItRuns() throws Exception {
        Activity game = game();
        UNBridge.handleMsgFromUnity(call("guestLoginInterface", "{}"));
        // Only the start is awaited here; the intent is taken by the next line, not by
        // loginScreen.
        assertTrue(await(() -> shadowOf(game).peekNextStartedActivity() != null));
        // the screen is recreated (the phone turned) before the login's answer arrives
        Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().recreate();
        JSONObject answer = answer("guestLoginInterface");
        // The answer must still arrive with code 0 after the screen was rebuilt mid-login.
        assertEquals(answer.toString(), 0, answer.getInt("code"));
    }

    @Test
    @Config(instrumentedPackages = "sandbox.loginmodule.visitor")
    public void multiGuestLoginCreatesAnotherVisitorThroughTheChannel() throws Exception {
        Activity game = game();
        JSONObject guest = guestLogin(game);
        UNBridge.handleMsgFromUnity(call("multiGuestLoginInterface", "{}"));
        // The visitor login also passes through a started login screen, which is taken off the
        // queue and built.
        loginScreen(game);
        JSONObject created = answer("multiGuestLoginInterface");
        assertEquals(created.toString(), 0, created.getInt("code"));
        JSONObject visitor = new JSONObject(created.getString("userInfo"));
        assertTrue(visitor.getBoolean("isGuest"));
        // A user id different from the first guest's shows that a new visitor was created.
        assertNotEquals(guest.getString("userId"), visitor.getString("userId"));
    }

    @Test
    @Config(instrumentedPackages = "sandbox.loginmodule.openid")
    public void theOpenIdOfAUserComesFromTheServer() throws Exception {
        String userId = guestLogin(game()).getString("userId");
        UNBridge.handleMsgFromUnity(call("querySdkOpenId", "{\"userId\":\"" + userId + "\"}"));
        // For the logged-in user, the open id is expected to equal GameSdkConfig's unique id.
        assertEquals(GameSdkConfig.getUniqueId(), answer("querySdkOpenId").getString("sdkOpenId"));

        // a user the server does not know, and an id that is no number
        UNBridge.handleMsgFromUnity(call("querySdkOpenId", "{\"userId\":\"42\"}"));
        // An unknown numeric id is answered with code -1; a non-numeric id is answered with -1001.
        assertEquals(-1, answer("querySdkOpenId").getInt("code"));
        UNBridge.handleMsgFromUnity(call("querySdkOpenId", "{\"userId\":\"me\"}"));
        assertEquals(-1001, answer("querySdkOpenId").getInt("code"));
    }

    @Test
    @Config(instrumentedPackages = "sandbox.loginmodule.auto")
    public void autoLoginTakesTheLastUserAgain() throws Exception {
        Activity game = game();
        UNBridge.handleMsgFromUnity(call("autoLoginInterface", "{}"));
        // No user has logged in yet, so auto-login answers a nonzero code.
        assertNotEquals(0, answer("autoLoginInterface").getInt("code"));

        JSONObject guest = guestLogin(game);
        // After the guest login, canAutoLogin reads true, and auto-login returns the same userId.
        assertEquals(true, sync("canAutoLoginInterface", "{}"));
        UNBridge.handleMsgFromUnity(call("autoLoginInterface", "{}"));
        JSONObject auto = answer("autoLoginInterface");
        assertEquals(auto.toString(), 0, auto.getInt("code"));
        assertEquals(guest.getString("userId"), new JSONObject(auto.getString("userInfo")).getString("userId"));
    }

    @Test
    @Config(instrumentedPackages = "sandbox.loginmodule.succession")
    public void aSuccessionCodeLogsItsUserInAndAWrongOneIsRefused() throws Exception {
        Activity game = game();
        JSONObject guest = guestLogin(game);
        UNBridge.handleMsgFromUnity(call("createSuccessionCodeInterface", "{\"successionCode\":\"abcd1234\"}"));
        JSONObject created = answer("createSuccessionCodeInterface");
        assertEquals(created.toString(), 0, created.getInt("code"));
        UNBridge.handleMsgFromUnity(call("querySuccessionCodeInterface", "{}"));
        // The id read here is later expected back in the change result and is used for the
        // succession logins.
        String successionId = answer("querySuccessionCodeInterface").getString("successionId");
        // Listens before the change, because its result arrives as a separate event.
        listen("changeSuccessionCodeInterfaceResult");
        UNBridge.handleMsgFromUnity(call("changeSuccessionCodeInterface", "{\"successionCode\":\"efgh5678\"}"));
        JSONObject changed = answer("changeSuccessionCodeInterfaceResult");
        assertEquals(changed.toString(), successionId, changed.getString("successionId"));
        assertEquals("efgh5678", changed.getString("successionCode"));

        // The listen is taken once; both succession logins below answer on this event.
        listen("successionLoginInterfaceResult");
        UNBridge.handleMsgFromUnity(call("successionLoginInterface",
                "{\"successionId\":\"" + successionId + "\",\"successionCode\":\"efgh5678\"}"));
        JSONObject login = answer("successionLoginInterfaceResult");
        assertEquals(login.toString(), 0, login.getInt("code"));
        // Logging in with the changed code yields the guest's own userId.
        assertEquals(guest.getString("userId"), new JSONObject(login.getString("userInfo")).getString("userId"));

        UNBridge.handleMsgFromUnity(call("successionLoginInterface",
                "{\"successionId\":\"" + successionId + "\",\"successionCode\":\"wrong123\"}"));
        // A code that does not match is refused with -1303.
        assertEquals(-1303, answer("successionLoginInterfaceResult").getInt("code"));
    }

    @Test
    @Config(instrumentedPackages = "sandbox.loginmodule.notlogged")
    public void withNoUserABindIsRefused() throws Exception {
        Activity game = game();
        // requestBind answers -1 synchronously when no user is logged in.
        assertEquals(-1, sync("requestBind", "{}"));
        // a bind without the UI tells the user to log in first (the channel's not-login toast)
        UNBridge.handleMsgFromUnity(call("authBindInterface", "{\"type\":10}"));
        // The latest toast must show the channel's not-login string, read through the game
        // activity's resources.
        assertEquals(game.getString(R.string.gsdk_pay_not_login), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
