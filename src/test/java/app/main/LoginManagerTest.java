package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.LiveData;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.ttgame.framework.module.network.ApiResponse;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.sdk.module.account.api.AccountApi;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.unity.plugin.GameApplication;
import com.selvovo.oversea.hldj.AppTestBase;
import com.selvovo.oversea.hldj.GameServerRunner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The gsdk login (LoginManager) of a visitor that the account server made for this phone's client
 * uuid, against the game server stand-in. The SDK's init runs once per process, so each test has a
 * sandbox of its own.
 */
@RunWith(GameServerRunner.class)
public class LoginManagerTest extends AppTestBase {
    private static final String[] FAILED = {"failed"};

    public static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return done.getAsBoolean();
    }

    @Before
    public void awaitInit() throws Exception {
        awaitSdkInit();
    }

    public static void awaitSdkInit() throws Exception {
        GameApplication app = (GameApplication) RuntimeEnvironment.getApplication();
        assertTrue(await(() -> app.getInitResult() != GameApplication.STATUS_INITING));
    }

    /** The account server's visitor of this phone, through the account API as the login screens call it. */
    public static UserInfoData visitor() throws Exception {
        // The channel's init (Channel, not in the build yet) makes the client uuid once.
        if (RequestParams.getClientUuid() == null) {
            RequestParams.setClientUuid(java.util.UUID.randomUUID().toString());
        }
        Map<String, Object> params = new HashMap<>();
        params.put("user_type", 1);
        params.put("is_create", 0);
        // The SDK's common parameters (RequestParams) are not yet attached to requests by the network layer.
        params.put("client_uuid", RequestParams.getClientUuid());
        LiveData<ApiResponse<UserInfoResponse>> live = ServiceManager.get().getService(IRetrofitService.class)
                .createNewRetrofit(ChannelConstants.BSDK_SERVER_URL).create(AccountApi.class).visitorLogin(true, params);
        AtomicReference<ApiResponse<UserInfoResponse>> answer = new AtomicReference<>();
        live.observeForever(answer::set);
        assertTrue(await(() -> answer.get() != null));
        return answer.get().body.data;
    }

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
        AtomicReference<Object[]> result = new AtomicReference<>();
        call.accept(new IAccountCallback<UserInfoResult>() {
            @Override
            public void onSuccess(UserInfoResult data) {
                result.set(new Object[]{data});
            }

            @Override
            public void onFailed(UserInfoResult data) {
                result.set(new Object[]{FAILED, data});
            }
        });
        assertTrue(await(() -> result.get() != null));
        return result.get();
    }

    public static UserInfoResult login(LoginRequest request) throws Exception {
        Object[] result = awaitResult(callback -> new LoginManager().loginWithFlags(null, request, callback, false, null, false));
        return (UserInfoResult) result[result.length - 1];
    }

    @Test
    @Config(instrumentedPackages = "sandbox.login.visitor")
    public void visitorGetsASessionAndKeepsItsAccountOnThisPhone() throws Exception {
        UserInfoData visitor = visitor();
        assertEquals(visitor.userId, visitor().userId);
        UserInfoResult result = login(request(visitor.userId, visitor.token));
        assertEquals(0, result.code);
        assertEquals(GameSdkConfig.getAccessToken(), result.data.getToken());
        assertTrue(result.data.getExtraData().isGuest());
        assertTrue(GameSdkConfig.getUniqueId().length() > 0);

        Object[] logout = awaitResult(callback -> new LoginManager().logout(RuntimeEnvironment.getApplication(), new HashMap<>(), callback));
        assertEquals(1, logout.length);
        assertTrue(TextUtils.isEmpty(GameSdkConfig.getAccessToken()));
    }

    @Test
    @Config(instrumentedPackages = "sandbox.login.wrongtoken")
    public void aWrongTokenFailsWithTheServersCode() throws Exception {
        UserInfoData visitor = visitor();
        Object[] result = awaitResult(callback -> {
            try {
                new LoginManager().loginWithFlags(null, request(visitor.userId, "wrong"), callback, false, null, false);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertEquals(FAILED, result[0]);
        assertEquals(-1004, ((UserInfoResult) result[1]).code);
        assertTrue(TextUtils.isEmpty(GameSdkConfig.getUniqueId()));
    }

    @Test
    @Config(instrumentedPackages = "sandbox.login.activation")
    public void anActivationCodeLetsTheLoginThroughOnce() throws Exception {
        System.setProperty("gsdk.standin.activation_codes", "BETA-7");
        try {
            UserInfoData visitor = visitor();
            LoginRequest request = request(visitor.userId, visitor.token);
            assertEquals(-3001, login(request).code);

            Map<String, Object> params = new HashMap<>();
            params.put("data", request.getData());
            params.put("activation_code", "BETA-7");
            Object[] result = awaitResult(callback -> new LoginManager().loginWithParams(params, request, callback, null));
            assertEquals(1, result.length);
            assertNotNull(((UserInfoResult) result[0]).data.getToken());
            assertEquals(0, login(request).code);
        } finally {
            System.clearProperty("gsdk.standin.activation_codes");
        }
    }

    @Test
    @Config(instrumentedPackages = "sandbox.login.serverdown")
    public void theServerDownGivesTheNetworkCode() throws Exception {
        UserInfoData visitor = visitor();
        ChannelConstants.GSDK_SERVER_URL = "http://127.0.0.1:1/";
        UserInfoResult result = login(request(visitor.userId, visitor.token));
        assertEquals(-3000, result.code);
    }
}
