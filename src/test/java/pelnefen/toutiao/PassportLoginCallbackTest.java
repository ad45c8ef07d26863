package pelnefen.toutiao;

import static app.main.LoginManagerTest.await;
import static app.main.LoginManagerTest.awaitSdkInit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selvovo.oversea.hldj.AppTestBase;
import com.selvovo.oversea.hldj.GameServerRunner;
import com.selvovo.oversea.hldj.SignInApps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The passport sign-in: a sign-in service's token goes through PassportLoginCallback to the passport
 * stand-in, which logs the platform's user in.
 */
@RunWith(GameServerRunner.class)
public class PassportLoginCallbackTest extends AppTestBase {

    /** After the SDK's init, the sign-in services start from the account config, as each login screen starts them. */
    @Before
    public void startSignIn() throws Exception {
        awaitSdkInit();
        AuthorizeServiceProvider.provideAuthorizeService().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void noUserNamed() {
        // Clearing here means a test that names no user, such as the cancel case, starts with
        // none, whatever ran before it.
        System.clearProperty(SignInStandIn.USER_SETTING);
    }

    /** A PassportLoginCallback as LoginResultManager makes one; its answer is {success, result}. */
    static final class Answer {
        final AtomicReference<Object[]> result = new AtomicReference<>();
        final PassportLoginCallback callback;

        Answer(String platformAppId, String platform) {
            callback = new PassportLoginCallback(RuntimeEnvironment.getApplication(), platformAppId, platform) {
                @Override
                public void onLoginSuccess(PassportLoginResult passportLoginResult) {
                    result.set(new Object[]{true, passportLoginResult});
                }

                @Override
                public void onLoginError(PassportLoginResult passportLoginResult) {
                    result.set(new Object[]{false, passportLoginResult});
                }
            };
        }

        PassportLoginResult awaitResult(boolean success) throws Exception {
            assertTrue(await(() -> result.get() != null));
            // Fails on the wrong outcome rather than handing back an error result as if it were a
            // success.
            assertEquals(success, result.get()[0]);
            return (PassportLoginResult) result.get()[1];
        }
    }

    /** Signs in through the Facebook service as PlatformAuthManager starts it. */
    public static PassportLoginResult facebook(boolean success) throws Exception {
        Answer answer = new Answer("1002", SocialPlatform.Facebook.getPlatformName());
        PlatformSdk.getService(FacebookLoginService.class)
                .loginWithReadPermissions(null, ListUtils.withList("public_profile"), answer.callback);
        return answer.awaitResult(success);
    }

    @Test
    @Config(instrumentedPackages = "sandbox.passport.login")
    public void theNamedUserSignsInToOnePassportUserAndItsAccount() throws Exception {
        System.setProperty(SignInStandIn.USER_SETTING, "alice");
        PassportLoginResult first = facebook(true);
        assertEquals("alice", first.userInfo.getBindMap().get("facebook").mNickname);
        // Signing in twice as the same named user lands on the same passport user id, and a
        // different name lands on another.
        assertEquals(first.userInfo.getUserId(), facebook(true).userInfo.getUserId());

        System.setProperty(SignInStandIn.USER_SETTING, "bob");
        assertNotEquals(first.userInfo.getUserId(), facebook(true).userInfo.getUserId());
    }

    /** A sign-in screen's host, as the login screen: it hands its activity result to the sign-in's session. */
    public static class HostActivity extends Activity {
        PlatformSession session;

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // The session must be set before a result arrives; throughSignInApp sets it right
            // after authorize returns and before the answer is given.
            session.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Starts the sign-in from a host activity and lets the sign-in app answer its screen, as the runner does. */
    private static PassportLoginResult throughSignInApp(Answer answer, java.util.function.Function<Activity, PlatformSession> authorize) throws Exception {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        activity.session = authorize.apply(activity);
        // authorize must have started a screen for result. SignInApps turns that intent into the
        // activity's result at once, which reaches the session through onActivityResult; it
        // returns false for an intent that is not a sign-in app's.
        assertTrue(SignInApps.answer(activity, shadowOf(activity).getNextStartedActivityForResult().intent));
        return answer.awaitResult(true);
    }

    @Test
    @Config(instrumentedPackages = "sandbox.passport.apps")
    public void twitterAndVkSignInFromTheirAppsAnswers() throws Exception {
        System.setProperty(SignInStandIn.USER_SETTING, "carol");
        Answer twitter = new Answer("1006", SocialPlatform.Twitter.getPlatformName());
        assertEquals("carol", throughSignInApp(twitter,
                activity -> PlatformSdk.getService(TwitterAuthService.class).authorize(activity, twitter.callback))
                .userInfo.getBindMap().get("twitter").mNickname);
        Answer vk = new Answer("1004", SocialPlatform.Vk.getPlatformName());
        assertEquals("carol", throughSignInApp(vk,
                activity -> PlatformSdk.getService(VkAuthService.class).authorize(activity, vk.callback))
                .userInfo.getBindMap().get("vk").mNickname);
    }

    @Test
    @Config(instrumentedPackages = "sandbox.passport.errors")
    public void aCancelAForgedTokenAndADownServerComeBackAsErrors() throws Exception {
        // No user is named yet, so the Facebook sign-in is cancelled and comes back as an error
        // with CANCEL_CODE.
        assertEquals(PassportLoginCallback.CANCEL_CODE, facebook(false).errorCode);

        Answer forged = new Answer("1002", "facebook");
        Bundle token = new Bundle();
        token.putString("access_token", SignInStandIn.token("google", "alice"));
        // Hands the Facebook callback a token minted for Google, directly and without the service;
        // the passport answers with error 1011.
        forged.callback.onSuccess(token);
        assertEquals(1011, forged.awaitResult(false).errorCode);

        System.setProperty(SignInStandIn.USER_SETTING, "alice");
        String server = System.getProperty("gsdk.server.url");
        // Points the passport at port 1 on the local host, where the request fails, giving error
        // -1 with success false; the finally block puts the real server back.
        System.setProperty("gsdk.server.url", "http://127.0.0.1:1");
        try {
            PassportLoginResult down = facebook(false);
            assertEquals(-1, down.errorCode);
            assertFalse(down.success);
        } finally {
            System.setProperty("gsdk.server.url", server);
        }
        // Once the server is back, the same sign-in succeeds.
        assertTrue(facebook(true).success);
    }
}
