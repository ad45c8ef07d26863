package com.bytedance.ttgame.sdk.module.account.accountmanager.viewmodel;

import static app.main.LoginManagerTest.await;
import static app.main.LoginManagerTest.visitor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.arch.lifecycle.LiveData;

import com.bytedance.ttgame.framework.module.network.Resource;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.selvovo.oversea.hldj.AppTestBase;
import com.selvovo.oversea.hldj.GameServerRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import app.main.RequestParams;
import pelnefen.toutiao.PassportLoginCallbackTest;
import pelnefen.toutiao.SignInStandIn;

/**
 * Bind and unbind of a platform's user to the visitor's account, as the account management screen
 * asks them (AccountManagementViewModel) after the platform's passport sign-in.
 */
@RunWith(GameServerRunner.class)
public class AccountManagementViewModelTest extends AppTestBase {
    private static final int FACEBOOK = 6;

    @After
    public void noUserNamed() {
        System.clearProperty(SignInStandIn.USER_SETTING);
    }

    /** The server's answer to the request that start() makes, once it is no longer loading. */
    private static UserInfoResponse answer(LiveData<Resource<UserInfoResponse>> result, Runnable start) throws Exception {
        AtomicReference<Resource<UserInfoResponse>> latest = new AtomicReference<>();
        result.observeForever(latest::set);
        latest.set(null);
        start.run();
        assertTrue(await(() -> latest.get() != null && latest.get().status != Resource.Status.LOADING));
        assertEquals(Resource.Status.SUCCESS, latest.get().status);
        return latest.get().data;
    }

    /** The account management screen's bind parameters (force 1: the forced rebind). */
    private static HashMap<String, Object> bind(UserInfoData account, int force) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("bind_type", FACEBOOK);
        params.put("flag", 0);
        params.put("force", force);
        params.put("user_type", account.userType);
        params.put("user_id", account.userId);
        params.put("token", account.token);
        return params;
    }

    private static HashMap<String, Object> unbind(UserInfoData account) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("unbind_type", FACEBOOK);
        params.put("user_type", account.userType);
        params.put("token", account.token);
        return params;
    }

    @Test
    @Config(instrumentedPackages = "sandbox.account.bind")
    public void aSignedInPlatformUserIsBoundToOneVisitorAndUnbound() throws Exception {
        PassportLoginCallbackTest.startPassportAndFacebook();
        RequestParams.setClientUuid(UUID.randomUUID().toString());
        UserInfoData first = visitor();
        System.setProperty(SignInStandIn.USER_SETTING, "dave");
        PassportLoginCallbackTest.facebook(true);

        AccountManagementViewModel viewModel = new AccountManagementViewModel();
        UserInfoResponse bound = answer(viewModel.getBindData(), () -> viewModel.startBind(bind(first, 0)));
        assertTrue(bound.isSuccess());
        assertTrue(bound.data.isBound);
        assertEquals(first.userId, bound.data.userId);

        // Another visitor of the phone may take the platform's user only by force.
        RequestParams.setClientUuid(UUID.randomUUID().toString());
        UserInfoData second = visitor();
        UserInfoResponse conflict = answer(viewModel.getBindData(), () -> viewModel.startBind(bind(second, 0)));
        assertEquals(-1014, conflict.code);
        assertEquals(first.userId, conflict.data.conflictUserId);

        UserInfoResponse unbound = answer(viewModel.getUnBindData(), () -> viewModel.startUnBind(unbind(first)));
        assertTrue(unbound.isSuccess());
        assertFalse(unbound.data.isBound);
        assertEquals(-1211, answer(viewModel.getUnBindData(), () -> viewModel.startUnBind(unbind(first))).code);

        assertTrue(answer(viewModel.getBindData(), () -> viewModel.startBind(bind(second, 0))).data.isBound);
        UserInfoResponse forced = answer(viewModel.getForceRebindData(), () -> viewModel.startForceReBind(bind(first, 1)));
        assertTrue(forced.data.isBound);
        assertEquals(-1211, answer(viewModel.getUnBindData(), () -> viewModel.startUnBind(unbind(second))).code);
    }
}
