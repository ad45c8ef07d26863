/*
 * Drives the SDK's login and account management screens through AccountManager, one flow per test:
 * platform login, history switch, history delete, activation code, binding with and without UI,
 * connect, and auto login. Each flow starts with an AccountManager call that asks for an activity.
 * started() takes that recorded intent, checks its class and builds the activity. The test then
 * clicks its views and waits for the callback through LoginManagerTest.await. The history is read
 * from the SDK's database on a helper thread. System properties chosen per test select the
 * signed-in platform user or the valid activation codes, and every test clears them in finally.
 */
package com.bytedance.ttgame.sdk.module.account;

import static app.main.LoginManagerTest.await;
import static app.main.LoginManagerTest.awaitSdkInit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.bytedance.ttgame.channel.R;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.ISwitchCallback;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import android.support.v7.widget.RecyclerView;

import com.bytedance.ttgame.sdk.module.account.accountmanage.ui.AccountManagementActivity;
import com.bytedance.ttgame.sdk.module.account.login.ui.ActivationCodeActivity;
import com.bytedance.ttgame.sdk.module.account.login.ui.LoginActivity;
import com.bytedance.ttgame.sdk.module.account.login.ui.dialog.TipsBindAccountDialog;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.selvovo.oversea.hldj.AppTestBase;
import com.selvovo.oversea.hldj.GameServerRunner;
import com.selvovo.oversea.hldj.SdkInterfaceActivity;
import com.bytedance.unbridge.UNBridge;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.main.LoginManagerTest;
import app.main.SdkDatabaseHolder;
import pelnefen.toutiao.AccountManager;
import pelnefen.toutiao.LoginRepositoryImpl;
import pelnefen.toutiao.SignInStandIn;

/**
 * The login screens through the account service, as the channel's account layer (AccountManager)
 * calls it, after the SDK's init and the game's own logins, against the game server stand-in. Each
 * test has a sandbox of its own, as the SDK's init and the account state are kept for the process.
 */
@RunWith(GameServerRunner.class)
public class TTAccountServiceTest extends AppTestBase {

    /** The game's activity, once the SDK's init (which inits the account service with the channel's config) has ended. */
    private static Activity game() throws Exception {
        // The activity is built and brought up before the wait, so the init runs with the game's
        // activity in place.
        Activity game = Robolectric.buildActivity(SdkInterfaceActivity.class).setup().get();
        awaitSdkInit();
        return game;
    }

    /** The activity that the program asked for, started as Android starts it. */
    private static <T extends Activity> T started(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so each call returns the next
        // start, and a later started() call sees only newer ones.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails when the program asked for a different activity than the one expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The protocol box ticked, the guest button tapped, and the guest's "enter game" chosen on its tip. */
    private static void playAsGuest(LoginActivity screen) throws Exception {
        ((CheckBox) screen.findViewById(R.id.cb_agree_protocol)).setChecked(true);
        // The protocol box is ticked first, and only then is the guest button clicked.
        screen.findViewById(R.id.btn_fast_game).performClick();
        // The tip dialog is awaited rather than checked at once, because it appears only after the
        // looper has run.
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof TipsBindAccountDialog));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_enter).performClick();
    }

    /**
     * On success the array holds only the result; on failure it is {null, result}, so element 0 is
     * null exactly when the login failed.
     */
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
        // Returned at once and filled later by the callback, so the caller must start the screen
        // and wait for it.
        return result;
    }

    /** The login screen's protocol box ticked and Google, the first platform of the configured order, tapped. */
    private static UserInfoResult loginByGoogleButton(Activity game) throws Exception {
        // The login call has to come first: it is what records the LoginActivity start that
        // started() reads.
        AtomicReference<UserInfoResult[]> result = login(game);
        LoginActivity screen = started(game, LoginActivity.class);
        // Waits until the platform list exists and has at least one row, because its items are not
        // there when the activity is first set up.
        assertTrue(await(() -> screen.findViewById(R.id.rv_login) != null
                && ((RecyclerView) screen.findViewById(R.id.rv_login)).getChildCount() > 0));
        ((CheckBox) screen.findViewById(R.id.cb_agree_protocol)).setChecked(true);
        ((RecyclerView) screen.findViewById(R.id.rv_login)).getChildAt(0).performClick();
        assertTrue(await(() -> result.get() != null));
        // Element 0 is null when the login failed.
        return result.get()[0];
    }

    @Test
    @Config(instrumentedPackages = "sandbox.screens.platform")
    public void aPlatformButtonLogsInTheSignedInUser() throws Exception {
        // The system property named by SignInStandIn.USER_SETTING is set before the game starts,
        // and the finally clears it so no later test in the JVM sees it.
        System.setProperty(SignInStandIn.USER_SETTING, "erin");
        try {
            Activity game = game();
            UserInfoResult login = loginByGoogleButton(game);
            assertEquals(0, login.code);
            // 5 is the user type that the Google button gives here, the same value later expected
            // in the bound account's connect_infos.
            assertEquals(5, login.data.getExtraData().getUserType());
            // A successful login leaves its token as the SDK config's access token.
            assertEquals(GameSdkConfig.getAccessToken(), login.data.getToken());
        } finally {
            System.clearProperty(SignInStandIn.USER_SETTING);
        }
    }

    /** A guest logged in as the game asks it; the login keeps its account in the history. */
    private static UserInfoData storedVisitor(Activity game) throws Exception {
        guestLogin(game, "guestLoginInterface");
        // The history row is written after the login callback, so the helper waits until exactly
        // one row exists.
        assertTrue(await(() -> history().size() == 1));
        return history().get(0);
    }

    private static List<UserInfoData> history() {
        AtomicReference<List<UserInfoData>> rows = new AtomicReference<>();
        // The DAO query runs on a new thread; join() makes the thread's write to the
        // AtomicReference visible before rows.get() is read.
        Thread reader = new Thread(() -> rows.set(SdkDatabaseHolder.getInstance().getDatabase().getUserInfoDao().getAllUsers()));
        reader.start();
        try {
            reader.join();
        } catch (InterruptedException e) {
            // Interruption becomes an AssertionError, so callers such as await's lambdas need not
            // handle a checked exception.
            throw new AssertionError(e);
        }
        return rows.get();
    }

    @Test
    @Config(instrumentedPackages = "sandbox.screens.switch")
    public void theHistoryListLogsInTheChosenAccountAgain() throws Exception {
        Activity game = game();
        UserInfoData visitor = storedVisitor(game);
        AtomicReference<UserInfoResult> result = new AtomicReference<>();
        // switchLogin opens the login screen; failures also set the result, so the code assertion
        // below reports them.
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
        // The enter-game button of the history view is awaited before it is clicked.
        assertTrue(await(() -> screen.findViewById(R.id.btn_enter_game) != null));
        screen.findViewById(R.id.btn_enter_game).performClick();

        assertTrue(await(() -> result.get() != null));
        assertEquals(0, result.get().code);
        // Both ids are compared as strings.
        assertEquals(String.valueOf(visitor.userId), String.valueOf(result.get().data.getExtraData().getUserId()));
    }

    @Test
    @Config(instrumentedPackages = "sandbox.screens.delete")
    public void aDeletedHistoryAccountLeavesTheList() throws Exception {
        UserInfoData visitor = storedVisitor(game());
        // visitor.userId + 1 is an id that is not in the history, so the delete must answer FALSE.
        Answer<Boolean> unknown = new Answer<>();
        new AccountManager().deleteHistoryAccount(visitor.userId + 1, unknown);
        // await returns the answer whether it came through onSuccess or onFailed; only the value
        // is checked.
        assertEquals(Boolean.FALSE, unknown.await());
        AtomicReference<Boolean> deleted = new AtomicReference<>();
        // A failure is mapped to false, so the await below ends in either case and TRUE proves
        // success.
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
        // The only history row is gone after the delete.
        assertTrue(history().isEmpty());
    }

    @Test
    @Config(instrumentedPackages = "sandbox.screens.activation")
    public void anActivationCodeEnteredCompletesTheLogin() throws Exception {
        // Makes "BETA7" an activation code that the server accepts, for this test only.
        System.setProperty("gsdk.standin.activation_codes", "BETA7");
        try {
            Activity game = game();
            // Unity's listen request for requestLoginResult; the matching awaitMessage consumes
            // its answer, so the later wait reads the login's own result.
            UNBridge.handleMsgFromUnity("{\"type\":1,\"source\":1,\"target\":\"requestLoginResult\"}");
            awaitMessage("requestLoginResult");
            UNBridge.handleMsgFromUnity(call("requestLogin", "{}"));
            // peekNextStartedActivity leaves the intent queued, so started() can still take it.
            assertTrue(await(() -> shadowOf(game).peekNextStartedActivity() != null));
            LoginActivity screen = started(game, LoginActivity.class);
            assertTrue(await(() -> screen.findViewById(R.id.btn_fast_game) != null));
            // The guest path leads to the activation code screen, whose start is awaited next.
            playAsGuest(screen);
            assertTrue(await(() -> shadowOf(game).peekNextStartedActivity() != null));
            ActivityController<ActivationCodeActivity> codeScreen = Robolectric.buildActivity(ActivationCodeActivity.class,
                    shadowOf(game).getNextStartedActivity()).setup();
            android.widget.EditText field = codeScreen.get().findViewById(R.id.edit_text_view);

            // a code shorter than five characters is not sent
            field.setText("BE");
            assertFalse(codeScreen.get().isFinishing());
            // No button is clicked: setting the five-character text alone is what makes the screen
            // send the code.
            field.setText("BETA7");

            // the screen closes once the code is taken, and its end hands the session to the game
            assertTrue(await(() -> codeScreen.get().isFinishing()));
            // The screen is taken through pause, stop and destroy in Android's order before the
            // login result is awaited.
            codeScreen.pause().stop().destroy();
            JSONObject login = awaitMessage("requestLoginResult").getJSONObject("data");
            // The whole JSON is the assertion message, so a wrong code shows the full answer.
            assertEquals(login.toString(), 0, login.getInt("code"));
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
            // A guest account exists first, so there is a current account to bind the platform to.
            UserInfoData visitor = storedVisitor(game);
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
            // bindUser opens the account management screen, which lists the platforms with a bind
            // button each.
            AccountManagementActivity screen = started(game, AccountManagementActivity.class);
            assertTrue(await(() -> screen.findViewById(R.id.recyclerview) != null
                    && ((RecyclerView) screen.findViewById(R.id.recyclerview)).getChildCount() > 0));
            // Google, the first platform of the configured order
            ((RecyclerView) screen.findViewById(R.id.recyclerview)).getChildAt(0).findViewById(R.id.btn_bind).performClick();

            assertTrue(await(() -> result.get() != null));
            assertEquals(0, result.get()[0].code);
            // The bound account is still the guest's, identified by the same user id.
            assertEquals(visitor.userId, result.get()[0].data.getExtraData().getUserId());
        } finally {
            System.clearProperty(SignInStandIn.USER_SETTING);
        }
    }

    /** A callback that keeps its answer; a failure is kept with the failed mark set. */
    private static class Answer<T> implements IAccountCallback<T>, ICallback<T> {
        /**
         * Filled by either callback; await ends as soon as it is non-null, so a callback that
         * passes null would never end the wait.
         */
        final AtomicReference<T> data = new AtomicReference<>();
        volatile boolean failed;

        @Override
        public void onSuccess(T result) {
            data.set(result);
        }

        @Override
        public void onFailed(T result) {
            // failed is set before data, so once await sees the data, the volatile flag already
            // shows the failure.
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
            // Logging in through Google first makes the current account a Google one.
            assertEquals(0, loginByGoogleButton(game).code);

            Answer<UserInfoResult> changed = new Answer<>();
            new AccountManager().bindUser(game, changed);
            AccountManagementActivity screen = started(game, AccountManagementActivity.class);
            assertTrue(await(() -> screen.findViewById(R.id.recyclerview) != null
                    && ((RecyclerView) screen.findViewById(R.id.recyclerview)).getChildCount() > 1));
            // Facebook, the second platform: the account is Google's, so the tip asks to change the bind first
            ((RecyclerView) screen.findViewById(R.id.recyclerview)).getChildAt(1).findViewById(R.id.btn_bind).performClick();
            assertTrue(await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
            // The tip's unbind button accepts the change of bind.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_unbind).performClick();

            assertEquals(0, changed.await().code);
            // The dialog is either gone or no longer showing.
            assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
            // the account keeps Facebook alone
            assertTrue(await(() -> history().get(0).connect_infos.size() == 1 && history().get(0).connect_infos.get(0).user_type == 6));
        } finally {
            System.clearProperty(SignInStandIn.USER_SETTING);
        }
    }

    @Test
    @Config(instrumentedPackages = "sandbox.screens.bindthenchange")
    public void aPlatformBoundAndThenChangedOnTheSameScreenKeepsTheSecond() throws Exception {
        System.setProperty(SignInStandIn.USER_SETTING, "ivan");
        try {
            Activity game = game();
            // Only a guest here, so the first bind below takes the plain path and raises no tip.
            storedVisitor(game);
            Answer<UserInfoResult> bound = new Answer<>();
            new AccountManager().bindUser(game, bound);
            AccountManagementActivity screen = started(game, AccountManagementActivity.class);
            assertTrue(await(() -> screen.findViewById(R.id.recyclerview) != null
                    && ((RecyclerView) screen.findViewById(R.id.recyclerview)).getChildCount() > 1));
            // Google first, then Facebook through the change-bind tip
            ((RecyclerView) screen.findViewById(R.id.recyclerview)).getChildAt(0).findViewById(R.id.btn_bind).performClick();
            assertEquals(0, bound.await().code);
            // Waits until the history shows Google alone, so the second click happens on a bound
            // account and raises the change-bind tip.
            assertTrue(await(() -> history().get(0).connect_infos != null && history().get(0).connect_infos.size() == 1 && history().get(0).connect_infos.get(0).user_type == 5));
            ((RecyclerView) screen.findViewById(R.id.recyclerview)).getChildAt(1).findViewById(R.id.btn_bind).performClick();
            assertTrue(await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_unbind).performClick();

            // the account keeps Facebook alone
            assertTrue(await(() -> history().get(0).connect_infos != null && history().get(0).connect_infos.size() == 1 && history().get(0).connect_infos.get(0).user_type == 6));
        } finally {
            System.clearProperty(SignInStandIn.USER_SETTING);
        }
    }

    /** The call that AccountManager makes, answered on the account management screen that it opens without UI. */
    private static UserInfoResult withoutUi(Activity game, java.util.function.BiConsumer<AccountManager, Answer<UserInfoResult>> call,
                                            boolean fails) throws Exception {
        // Runs the given AccountManager call, builds the account management screen it starts, and
        // waits for the answer. fails says whether the answer is expected to come through
        // onFailed. The screen must have finished itself, and the answer's data is returned for
        // either outcome.
        Answer<UserInfoResult> answer = new Answer<>();
        call.accept(new AccountManager(), answer);
        AccountManagementActivity screen = started(game, AccountManagementActivity.class);
        // await() runs inside the assertion, so this line is also where the wait happens.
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
            UserInfoData first = storedVisitor(game);
            // Binding Google (type 5) without UI keeps the first visitor's user id.
            assertEquals(first.userId, withoutUi(game, (manager, answer) -> manager.authBind(game, 5, answer), false)
                    .data.getExtraData().getUserId());

            // another visitor of the phone, now the current account: the platform's user is the first one's
            guestLogin(game, "multiGuestLoginInterface");
            assertTrue(await(() -> history().size() == 2));
            UserInfoResult conflict = withoutUi(game, (manager, answer) -> manager.authBind(game, 5, answer), true);
            // The platform user already belongs to the first visitor, so the bind fails with -1014
            // and names that visitor as the conflict user.
            assertEquals(-1014, conflict.code);
            assertEquals(first.userId, conflict.data.getExtraData().getConflictUserId());

            long conflictUser = conflict.data.getExtraData().getConflictUserId();
            // forceRebindNoUI takes over the platform for the current account using the conflict
            // id from the failure, and unBind then removes it again.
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
        System.setProperty(SignInStandIn.USER_SETTING, "heidi");
        try {
            Activity game = game();
            UserInfoData first = storedVisitor(game);
            withoutUi(game, (manager, answer) -> manager.authBind(game, 5, answer), false);
            // another visitor of the phone, the current account, taken out of the history
            guestLogin(game, "multiGuestLoginInterface");
            assertTrue(await(() -> history().size() == 2));
            // The current account is the history row whose id differs from the first visitor's.
            long current = history().stream().filter(row -> row.userId != first.userId).findFirst().get().userId;
            Answer<Boolean> deleted = new Answer<>();
            new AccountManager().deleteHistoryAccount(current, deleted);
            assertEquals(Boolean.TRUE, deleted.await());

            Answer<UserInfoResult> bound = new Answer<>();
            new AccountManager().bindUser(game, bound);
            AccountManagementActivity screen = started(game, AccountManagementActivity.class);
            // With the current account gone from the history, the bind answers -1 and the screen
            // closes without listing accounts.
            assertEquals(-1, bound.await().code);
            assertTrue(screen.isFinishing());
        } finally {
            System.clearProperty(SignInStandIn.USER_SETTING);
        }
    }

    @Test
    @Config(instrumentedPackages = "sandbox.screens.connect")
    public void connectAccountLinksTheSignedInPlatformToTheHistoryAccount() throws Exception {
        System.setProperty(SignInStandIn.USER_SETTING, "grace");
        try {
            Activity game = game();
            Answer<UserInfoResult> notLoggedIn = new Answer<>();
            // Before any login, connect answers -1 and no screen is awaited.
            new AccountManager().connectAccount(game, 5, notLoggedIn);
            assertEquals(-1, notLoggedIn.await().code);

            UserInfoData visitor = storedVisitor(game);
            Answer<UserInfoResult> connected = new Answer<>();
            new AccountManager().connectAccount(game, 5, connected);
            // With a guest logged in, connect opens the login screen, which finishes once the link
            // is done.
            LoginActivity screen = started(game, LoginActivity.class);
            assertEquals(0, connected.await().code);
            assertEquals(visitor.userId, connected.data.get().data.getExtraData().getUserId());
            // The connected account is reported as bound.
            assertTrue(connected.data.get().data.getExtraData().isBound());
            assertTrue(screen.isFinishing());
        } finally {
            System.clearProperty(SignInStandIn.USER_SETTING);
        }
    }

    @Test
    @Config(instrumentedPackages = "sandbox.screens.auto")
    public void autoLoginWithAStoredTokenTheServerRefusesGetsTheServersCode() throws Exception {
        UserInfoData visitor = storedVisitor(game());
        // The stored account's token is changed and saved, and the wait makes sure the row really
        // holds "wrong" before the auto login reads it.
        visitor.token = "wrong";
        new LoginRepositoryImpl().saveLoginAccount(visitor);
        assertTrue(await(() -> "wrong".equals(history().get(0).token)));
        Answer<UserInfoResult> wrong = new Answer<>();
        new AccountManager().autoLoginWithoutUI(wrong);
        // The server refuses the token with -1004, which arrives through onFailed, as failed
        // shows.
        assertEquals(-1004, wrong.await().code);
        assertTrue(wrong.failed);
    }

}
