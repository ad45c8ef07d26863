package com.bytedance.ttgame.sdk.module.account;

import static app.main.LoginManagerTest.await;
import static app.main.LoginManagerTest.awaitSdkInit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.bytedance.ttgame.channel.R;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.ISwitchCallback;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeInfo;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeResult;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import android.support.v7.widget.RecyclerView;

import com.bytedance.ttgame.sdk.module.account.accountmanage.ui.AccountManagementActivity;
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService;
import com.bytedance.ttgame.sdk.module.account.api.TTAccountConfig;
import com.google.gson.Gson;
import com.bytedance.ttgame.sdk.module.account.login.ui.ActivationCodeActivity;
import com.bytedance.ttgame.sdk.module.account.login.ui.LoginActivity;
import com.bytedance.ttgame.sdk.module.account.login.ui.dialog.TipsBindAccountDialog;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.selvovo.oversea.hldj.AppTestBase;
import com.selvovo.oversea.hldj.GameServerRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.main.LoginManagerTest;
import app.main.SdkDatabaseHolder;
import pelnefen.toutiao.AccountManager;
import pelnefen.toutiao.LoginRepositoryImpl;
import pelnefen.toutiao.LoginResultManager;
import pelnefen.toutiao.SignInStandIn;

/**
 * The login screens through the account service, as the channel's account layer (AccountManager)
 * calls it, against the game server stand-in. Each test has a sandbox of its own, as the SDK's
 * init and the account state are kept for the process.
 */
@RunWith(GameServerRunner.class)
public class TTAccountServiceTest extends AppTestBase {

    /** The SDK's init, the account service's init with the channel's account config, and the game's activity. */
    private static Activity game() throws Exception {
        awaitSdkInit();
        String config = new String(RuntimeEnvironment.getApplication().getAssets().open("gsdk_config.json").readAllBytes(),
                StandardCharsets.UTF_8);
        String account = new JSONObject(config).getJSONObject("channelConfig").getJSONObject("account").toString();
        ServiceManager.get().getService(ITTAccountService.class).init(new Gson().fromJson(account, TTAccountConfig.class));
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The activity that the program asked for, started as Android starts it. */
    private static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The protocol box ticked, the guest button tapped, and the guest's "enter game" chosen on its tip. */
    private static void playAsGuest(LoginActivity screen) throws Exception {
        ((CheckBox) screen.findViewById(R.id.cb_agree_protocol)).setChecked(true);
        screen.findViewById(R.id.btn_fast_game).performClick();
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof TipsBindAccountDialog));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_enter).performClick();
    }

    private static AtomicReference<UserInfoResult[]> login(Activity game) {
        AtomicReference<UserInfoResult[]> result = new AtomicReference<>();
        new AccountManager().login(game, new IAccountCallback<UserInfoResult>() {
            @Override
            public void onSuccess(UserInfoResult data) {
                result.set(new UserInfoResult[]{data});
            }

            @Override
            public void onFailed(UserInfoResult data) {
                result.set(new UserInfoResult[]{null, data});
            }
        });
        return result;
    }

    @Test
    @Config(instrumentedPackages = "sandbox.screens.guest")
    public void theGuestButtonLogsInTheServersVisitor() throws Exception {
        Activity game = game();
        AtomicReference<UserInfoResult[]> result = login(game);
        LoginActivity screen = started(game, LoginActivity.class);
        assertTrue(await(() -> screen.findViewById(R.id.btn_fast_game) != null));
        playAsGuest(screen);

        assertTrue(await(() -> result.get() != null));
        UserInfoResult login = result.get()[0];
        assertEquals(0, login.code);
        assertTrue(login.data.getExtraData().isGuest());
        assertEquals(GameSdkConfig.getAccessToken(), login.data.getToken());
        assertTrue(screen.isFinishing());
    }

    /** The login screen's protocol box ticked and Google, the first platform of the configured order, tapped. */
    private static UserInfoResult loginByGoogleButton(Activity game) throws Exception {
        AtomicReference<UserInfoResult[]> result = login(game);
        LoginActivity screen = started(game, LoginActivity.class);
        assertTrue(await(() -> screen.findViewById(R.id.rv_login) != null
                && ((RecyclerView) screen.findViewById(R.id.rv_login)).getChildCount() > 0));
        ((CheckBox) screen.findViewById(R.id.cb_agree_protocol)).setChecked(true);
        ((RecyclerView) screen.findViewById(R.id.rv_login)).getChildAt(0).performClick();
        assertTrue(await(() -> result.get() != null));
        return result.get()[0];
    }

    @Test
    @Config(instrumentedPackages = "sandbox.screens.platform")
    public void aPlatformButtonLogsInTheSignedInUser() throws Exception {
        System.setProperty(SignInStandIn.USER_SETTING, "erin");
        try {
            Activity game = game();
            UserInfoResult login = loginByGoogleButton(game);
            assertEquals(0, login.code);
            assertEquals(5, login.data.getExtraData().getUserType());
            assertEquals(GameSdkConfig.getAccessToken(), login.data.getToken());
        } finally {
            System.clearProperty(SignInStandIn.USER_SETTING);
        }
    }

    /** The server's visitor of this phone, kept in the history as a login keeps it. */
    private static UserInfoData storedVisitor() throws Exception {
        UserInfoData visitor = LoginManagerTest.visitor();
        new LoginRepositoryImpl().saveLoginAccount(visitor);
        assertTrue(await(() -> history().size() == 1));
        return visitor;
    }

    /** The account that a login of this user leaves current. */
    private static UserInfoData loggedIn(UserInfoData user) {
        LoginResultManager.getInstance().setTTUserInfo(LoginResultManager.getInstance().adapt(user));
        return user;
    }

    private static List<UserInfoData> history() {
        AtomicReference<List<UserInfoData>> rows = new AtomicReference<>();
        Thread reader = new Thread(() -> rows.set(SdkDatabaseHolder.getInstance().getDatabase().getUserInfoDao().getAllUsers()));
        reader.start();
        try {
            reader.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return rows.get();
    }

    @Test
    @Config(instrumentedPackages = "sandbox.screens.switch")
    public void theHistoryListLogsInTheChosenAccountAgain() throws Exception {
        Activity game = game();
        UserInfoData visitor = storedVisitor();
        AtomicReference<UserInfoResult> result = new AtomicReference<>();
        new AccountManager().switchLogin(game, new ISwitchCallback<UserInfoResult>() {
            @Override
            public void onSuccess(UserInfoResult data) {
                result.set(data);
            }

            @Override
            public void onFailed(UserInfoResult data) {
                result.set(data);
            }

            @Override
            public void onLogout(UserInfoResult data) {
            }
        });
        LoginActivity screen = started(game, LoginActivity.class);
        assertTrue(await(() -> screen.findViewById(R.id.btn_enter_game) != null));
        screen.findViewById(R.id.btn_enter_game).performClick();

        assertTrue(await(() -> result.get() != null));
        assertEquals(0, result.get().code);
        assertEquals(String.valueOf(visitor.userId), String.valueOf(result.get().data.getExtraData().getUserId()));
    }

    @Test
    @Config(instrumentedPackages = "sandbox.screens.delete")
    public void aDeletedHistoryAccountLeavesTheList() throws Exception {
        game();
        UserInfoData visitor = storedVisitor();
        AtomicReference<Boolean> deleted = new AtomicReference<>();
        new AccountManager().deleteHistoryAccount(visitor.userId, new ICallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                deleted.set(data);
            }

            @Override
            public void onFailed(Boolean data) {
                deleted.set(false);
            }
        });
        assertTrue(await(() -> deleted.get() != null));
        assertEquals(Boolean.TRUE, deleted.get());
        assertTrue(history().isEmpty());
    }

    @Test
    @Config(instrumentedPackages = "sandbox.screens.activation")
    public void anActivationCodeEnteredCompletesTheLogin() throws Exception {
        System.setProperty("gsdk.standin.activation_codes", "BETA7");
        try {
            Activity game = game();
            AtomicReference<UserInfoResult[]> result = login(game);
            LoginActivity screen = started(game, LoginActivity.class);
            assertTrue(await(() -> screen.findViewById(R.id.btn_fast_game) != null));
            playAsGuest(screen);
            assertTrue(await(() -> shadowOf(game).peekNextStartedActivity() != null));
            ActivityController<ActivationCodeActivity> codeScreen = Robolectric.buildActivity(ActivationCodeActivity.class,
                    shadowOf(game).getNextStartedActivity()).setup();
            android.widget.EditText field = codeScreen.get().findViewById(R.id.edit_text_view);

            // a code shorter than five characters is not sent
            field.setText("BE");
            assertEquals(null, result.get());
            field.setText("BETA7");

            // the screen closes once the code is taken, and its end hands the session on
            assertTrue(await(() -> codeScreen.get().isFinishing()));
            codeScreen.pause().stop().destroy();
            assertTrue(await(() -> result.get() != null));
            assertEquals(0, result.get()[0].code);
        } finally {
            System.clearProperty("gsdk.standin.activation_codes");
        }
    }

    @Test
    @Config(instrumentedPackages = "sandbox.screens.bind")
    public void aPlatformLinkedInAccountManagementReachesTheBindCallback() throws Exception {
        System.setProperty(SignInStandIn.USER_SETTING, "alice");
        try {
            Activity game = game();
            UserInfoData visitor = loggedIn(storedVisitor());
            AtomicReference<UserInfoResult[]> result = new AtomicReference<>();
            new AccountManager().bindUser(game, new IAccountCallback<UserInfoResult>() {
                @Override
                public void onSuccess(UserInfoResult data) {
                    result.set(new UserInfoResult[]{data});
                }

                @Override
                public void onFailed(UserInfoResult data) {
                    result.set(new UserInfoResult[]{null, data});
                }
            });
            AccountManagementActivity screen = started(game, AccountManagementActivity.class);
            assertTrue(await(() -> screen.findViewById(R.id.recyclerview) != null
                    && ((RecyclerView) screen.findViewById(R.id.recyclerview)).getChildCount() > 0));
            // Google, the first platform of the configured order
            ((RecyclerView) screen.findViewById(R.id.recyclerview)).getChildAt(0).findViewById(R.id.btn_bind).performClick();

            assertTrue(await(() -> result.get() != null));
            assertEquals(0, result.get()[0].code);
            assertEquals(visitor.userId, result.get()[0].data.getExtraData().getUserId());
        } finally {
            System.clearProperty(SignInStandIn.USER_SETTING);
        }
    }

    /** A callback that keeps its answer; a failure is kept with the failed mark set. */
    private static class Answer<T> implements IAccountCallback<T>, ICallback<T> {
        final AtomicReference<T> data = new AtomicReference<>();
        volatile boolean failed;

        @Override
        public void onSuccess(T result) {
            data.set(result);
        }

        @Override
        public void onFailed(T result) {
            failed = true;
            data.set(result);
        }

        T await() throws Exception {
            assertTrue(LoginManagerTest.await(() -> data.get() != null));
            return data.get();
        }
    }

    @Test
    @Config(instrumentedPackages = "sandbox.screens.changebind")
    public void aSecondPlatformLinkedInAccountManagementReplacesTheFirstAfterItsTip() throws Exception {
        System.setProperty(SignInStandIn.USER_SETTING, "heidi");
        try {
            Activity game = game();
            assertEquals(0, loginByGoogleButton(game).code);

            Answer<UserInfoResult> changed = new Answer<>();
            new AccountManager().bindUser(game, changed);
            AccountManagementActivity screen = started(game, AccountManagementActivity.class);
            assertTrue(await(() -> screen.findViewById(R.id.recyclerview) != null
                    && ((RecyclerView) screen.findViewById(R.id.recyclerview)).getChildCount() > 1));
            // Facebook, the second platform: the account is Google's, so the tip asks to change the bind first
            ((RecyclerView) screen.findViewById(R.id.recyclerview)).getChildAt(1).findViewById(R.id.btn_bind).performClick();
            assertTrue(await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_unbind).performClick();

            assertEquals(0, changed.await().code);
            assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
            // the account keeps Facebook alone
            assertTrue(await(() -> history().get(0).connect_infos.size() == 1 && history().get(0).connect_infos.get(0).user_type == 6));
        } finally {
            System.clearProperty(SignInStandIn.USER_SETTING);
        }
    }

    /** The call that AccountManager makes, answered on the account management screen that it opens without UI. */
    private static UserInfoResult withoutUi(Activity game, java.util.function.BiConsumer<AccountManager, Answer<UserInfoResult>> call,
                                            boolean fails) throws Exception {
        Answer<UserInfoResult> answer = new Answer<>();
        call.accept(new AccountManager(), answer);
        AccountManagementActivity screen = started(game, AccountManagementActivity.class);
        assertEquals(fails, answer.await() != null && answer.failed);
        assertTrue(screen.isFinishing());
        return answer.data.get();
    }

    @Test
    @Config(instrumentedPackages = "sandbox.screens.bindnoui")
    public void aPlatformIsBoundWithoutUiTakenOverByForceAndUnbound() throws Exception {
        System.setProperty(SignInStandIn.USER_SETTING, "frank");
        try {
            Activity game = game();
            UserInfoData first = loggedIn(storedVisitor());
            assertEquals(first.userId, withoutUi(game, (manager, answer) -> manager.authBind(game, 5, answer), false)
                    .data.getExtraData().getUserId());

            // another visitor of the phone, now the current account: the platform's user is the first one's
            app.main.RequestParams.setClientUuid(java.util.UUID.randomUUID().toString());
            UserInfoData second = loggedIn(LoginManagerTest.visitor());
            new LoginRepositoryImpl().saveLoginAccount(second);
            assertTrue(await(() -> history().size() == 2));
            UserInfoResult conflict = withoutUi(game, (manager, answer) -> manager.authBind(game, 5, answer), true);
            assertEquals(-1014, conflict.code);
            assertEquals(first.userId, conflict.data.getExtraData().getConflictUserId());

            long conflictUser = conflict.data.getExtraData().getConflictUserId();
            assertEquals(0, withoutUi(game, (manager, answer) -> manager.forceRebindNoUI(game, 5, (int) conflictUser, answer), false).code);
            assertEquals(0, withoutUi(game, (manager, answer) -> manager.unBind(game, 5, answer), false).code);
            // nothing left to unbind: the server's code
            assertEquals(-1211, withoutUi(game, (manager, answer) -> manager.unBind(game, 5, answer), true).code);
        } finally {
            System.clearProperty(SignInStandIn.USER_SETTING);
        }
    }

    @Test
    @Config(instrumentedPackages = "sandbox.screens.deletedcurrent")
    public void theBindPanelOfACurrentVisitorTakenOutOfTheHistoryShowsNoOtherAccount() throws Exception {
        Activity game = game();
        storedVisitor();
        // another visitor of the phone, the current account, taken out of the history
        app.main.RequestParams.setClientUuid(java.util.UUID.randomUUID().toString());
        UserInfoData current = loggedIn(LoginManagerTest.visitor());
        new LoginRepositoryImpl().saveLoginAccount(current);
        assertTrue(await(() -> history().size() == 2));
        Answer<Boolean> deleted = new Answer<>();
        new AccountManager().deleteHistoryAccount(current.userId, deleted);
        assertEquals(Boolean.TRUE, deleted.await());

        Answer<UserInfoResult> bound = new Answer<>();
        new AccountManager().bindUser(game, bound);
        AccountManagementActivity screen = started(game, AccountManagementActivity.class);
        assertEquals(-1, bound.await().code);
        assertTrue(screen.isFinishing());
    }

    @Test
    @Config(instrumentedPackages = "sandbox.screens.connect")
    public void connectAccountLinksTheSignedInPlatformToTheHistoryAccount() throws Exception {
        System.setProperty(SignInStandIn.USER_SETTING, "grace");
        try {
            Activity game = game();
            UserInfoData visitor = storedVisitor();
            Answer<UserInfoResult> notLoggedIn = new Answer<>();
            new AccountManager().connectAccount(game, 5, notLoggedIn);
            assertEquals(-1, notLoggedIn.await().code);

            Answer<UserInfoResult> auto = new Answer<>();
            new AccountManager().autoLoginWithoutUI(auto);
            assertEquals(0, auto.await().code);
            Answer<UserInfoResult> connected = new Answer<>();
            new AccountManager().connectAccount(game, 5, connected);
            LoginActivity screen = started(game, LoginActivity.class);
            assertEquals(0, connected.await().code);
            assertEquals(visitor.userId, connected.data.get().data.getExtraData().getUserId());
            assertTrue(connected.data.get().data.getExtraData().isBound());
            assertTrue(screen.isFinishing());
        } finally {
            System.clearProperty(SignInStandIn.USER_SETTING);
        }
    }

    @Test
    @Config(instrumentedPackages = "sandbox.screens.auto")
    public void autoLoginTakesTheStoredUserAndAWrongTokenGetsTheServersCode() throws Exception {
        game();
        UserInfoData visitor = storedVisitor();
        Answer<UserInfoResult> auto = new Answer<>();
        new AccountManager().autoLoginWithoutUI(auto);
        assertEquals(0, auto.await().code);
        assertEquals(visitor.userId, auto.data.get().data.getExtraData().getUserId());

        visitor.token = "wrong";
        new LoginRepositoryImpl().saveLoginAccount(visitor);
        assertTrue(await(() -> "wrong".equals(history().get(0).token)));
        Answer<UserInfoResult> wrong = new Answer<>();
        new AccountManager().autoLoginWithoutUI(wrong);
        assertEquals(-1004, wrong.await().code);
        assertTrue(wrong.failed);
    }

    @Test
    @Config(instrumentedPackages = "sandbox.screens.succession")
    public void aSuccessionCodeLogsItsUserInAndAWrongOneGetsTheServersCode() throws Exception {
        Activity game = game();
        UserInfoData visitor = storedVisitor();
        Answer<UserInfoResult> auto = new Answer<>();
        new AccountManager().autoLoginWithoutUI(auto);
        assertEquals(0, auto.await().code);

        Answer<SuccessionCodeResult> created = new Answer<>();
        new AccountManager().createSuccessionCode("abcd1234", created);
        assertEquals(0, created.await().code);
        assertEquals("abcd1234", created.data.get().data.succession_code);
        Answer<SuccessionCodeResult> queried = new Answer<>();
        new AccountManager().querySuccessionCode(queried);
        assertEquals(created.data.get().data.succession_id, queried.await().data.succession_id);
        Answer<SuccessionCodeResult> changed = new Answer<>();
        new AccountManager().changeSuccessionCode(game, "efgh5678", changed);
        assertEquals("efgh5678", changed.await().data.succession_code);

        Answer<UserInfoResult> login = new Answer<>();
        new AccountManager().loginNoUIWithSuccessionCode(game, changed.data.get().data, login);
        assertEquals(0, login.await().code);
        assertEquals(visitor.userId, login.data.get().data.getExtraData().getUserId());

        Answer<UserInfoResult> wrong = new Answer<>();
        new AccountManager().loginNoUIWithSuccessionCode(game,
                new SuccessionCodeInfo(created.data.get().data.succession_id, "wrong123"), wrong);
        assertEquals(-1303, wrong.await().code);
        assertTrue(wrong.failed);
    }
}
