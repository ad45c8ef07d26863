/*
 * Runs LoginManager.loginWithFlags against the game server and turns its asynchronous callback
 * into a value the test can check. Every wait goes through await, which alternates a short real
 * sleep with advancing Robolectric's main looper so that callbacks posted there get to run. A
 * @Before hook waits for the SDK's init. Each test then points ChannelConstants.GSDK_SERVER_URL at
 * an unreachable port or at a local server answering 502, and checks the failure code or mark. The
 * public static helpers are also imported by the account screen tests.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.unity.plugin.GameApplication;
import com.selvovo.oversea.hldj.AppTestBase;
import com.selvovo.oversea.hldj.GameServerRunner;
import com.selvovo.oversea.hldj.SdkInterfaceActivity;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The gsdk login (LoginManager) of the guest that the game logged in, against the game server
 * stand-in. The SDK's init runs once per process, so each test has a sandbox of its own.
 */
@RunWith(GameServerRunner.class)
public class LoginManagerTest extends AppTestBase {
    /**
     * A unique array used only as a marker: assertEquals on arrays compares identity, so only this
     * very instance matches a result's first element, and no UserInfoResult can be mistaken for
     * it.
     */
    private static final String[] FAILED = {"failed"};

    /**
     * Polls at most 400 rounds, each sleeping 25 ms of real time and advancing the looper clock by
     * 100 ms. That is about 10 s of sleep and 40 s of looper time before giving up. The condition
     * is checked once more at the end, so one that becomes true in the last round still passes;
     * callers wrap the result in assertTrue.
     */
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            // The main looper's queued tasks run only when the test advances it, so without this
            // step no callback posted to the main thread would ever arrive.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return done.getAsBoolean();
    }

    @Before
    public void awaitInit() throws Exception {
        // Any init result other than STATUS_INITING ends the wait, so a test also starts after an
        // init that failed.
        awaitSdkInit();
    }

    public static void awaitSdkInit() throws Exception {
        GameApplication app = (GameApplication) RuntimeEnvironment.getApplication();
        assertTrue(await(() -> app.getInitResult() != GameApplication.STATUS_INITING));
    }

    /**
     * Builds a request for channel "bsdkintl" with user type 1. For userId 42 and token "t", the
     * data field becomes {"user_id":"42","token":"t"}, with the id written as a string even though
     * setUserId takes a long.
     */
    public static LoginRequest request(long userId, String token) throws Exception {
        LoginRequest request = new LoginRequest();
        request.setChannelId("bsdkintl");
        request.setUserType(1);
        request.setUserId(userId);
        request.setData(new JSONObject().put("user_id", String.valueOf(userId)).put("token", token).toString());
        return request;
    }

    /** Waits for the callback; a failure comes back with the FAILED mark in front of its result. */
    private static Object[] awaitResult(java.util.function.Consumer<IAccountCallback<UserInfoResult>> call) throws Exception {
        // An AtomicReference carries the result from whichever thread runs the callback to the
        // test thread, which reads it only after await sees it set.
        AtomicReference<Object[]> result = new AtomicReference<>();
        call.accept(new IAccountCallback<UserInfoResult>() {
            @Override
            public void onSuccess(UserInfoResult data) {
                result.set(new Object[]{data});
            }

            @Override
            public void onFailed(UserInfoResult data) {
                // A failure gives a two-element array and a success a one-element one, so the
                // first element tells the outcome and the last is always the UserInfoResult.
                result.set(new Object[]{FAILED, data});
            }
        });
        // The test fails here if neither callback fires within await's rounds.
        assertTrue(await(() -> result.get() != null));
        return result.get();
    }

    public static UserInfoResult login(LoginRequest request) throws Exception {
        Object[] result = awaitResult(callback -> new LoginManager().loginWithFlags(null, request, callback, false, null, false));
        // Takes the last element, so the result is returned for a success and a failure alike;
        // callers decide by its code.
        return (UserInfoResult) result[result.length - 1];
    }

    @Test
    @Config(instrumentedPackages = "sandbox.login.serverdown")
    public void theServerDownGivesTheNetworkCode() throws Exception {
        // A real guest login through the game's interface supplies a user id and token that the
        // server knows.
        JSONObject guest = guestLogin(Robolectric.buildActivity(SdkInterfaceActivity.class).setup().get(), "guestLoginInterface");
        long userId = new JSONObject(guest.getString("userInfo")).getLong("userId");
        // Nothing is expected to listen on loopback port 1, so the connection fails and the login
        // must report -3000. The changed static URL stays in this test's own sandbox.
        ChannelConstants.GSDK_SERVER_URL = "http://127.0.0.1:1/";
        UserInfoResult result = login(request(userId, guest.getString("token")));
        assertEquals(-3000, result.code);
    }

    @Test
    @Config(instrumentedPackages = "sandbox.login.errorpage")
    public void anErrorPageInsteadOfTheAnswerFailsTheLogin() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 means the system's default.
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gateway.createContext("/", exchange -> {
            // The 502 body is an HTML page, not the JSON the login expects to parse.
            byte[] page = "<html>502 Bad Gateway</html>".getBytes();
            exchange.sendResponseHeaders(502, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        gateway.start();
        try {
            // The URL uses the port actually bound, which is known only after create.
            ChannelConstants.GSDK_SERVER_URL = "http://127.0.0.1:" + gateway.getAddress().getPort() + "/";
            LoginRequest request = request(1, "token");
            Object[] result = awaitResult(callback -> new LoginManager().loginWithFlags(null, request, callback, false, null, true));
            // Only the failed mark is checked here, not a particular code.
            assertEquals(FAILED, result[0]);
        } finally {
            // The server is stopped with no delay in finally, so its port is freed even when an
            // assertion fails.
            gateway.stop(0);
        }
    }
}
