/*
 * Holds login-screen state. Two request flows are driven by triggers: startVisitorLogin loads the
 * stored visitor accounts asynchronously, keeps the first one, and then fires visitorLoginTrigger;
 * startAccountLogin builds a parameter map and fires accountLoginTrigger. switchMap turns each
 * trigger value into a repository call, and the results are read from visitorLoginInfo and
 * accountLogin. The other EventLiveData fields are only exposed through getters for other
 * components to post and observe.
 */
package com.bytedance.ttgame.sdk.module.account.login.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;

import com.bytedance.ttgame.framework.module.network.Resource;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.account.pojo.VisitorStatusResponse;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;

import app.main.EventLiveData;
import pelnefen.toutiao.ClientUuidStore;
import pelnefen.toutiao.LoginRepository;
import app.toutiao.ProfileKeyLoginInfo;
import pelnefen.toutiao.SingleLiveEvent;
import pelnefen.toutiao.Transformations2;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class LoginViewModel extends ViewModel {

    private LoginRepository loginRepository;

    private EventLiveData<UserInfoResponse> loginLiveData = new EventLiveData<>();

    private EventLiveData<Boolean> acceptPolicyLiveData = new EventLiveData<>();

    private EventLiveData<UserInfoResponse> tryBindGuestLiveData = new EventLiveData<>();

    private EventLiveData<ProfileKeyLoginInfo> startLoginWithProfileKey = new EventLiveData<>();
    /**
     * visitorLogin
     */
    private MutableLiveData<Boolean> visitorLoginTrigger = new MutableLiveData<>();

    //visitor live data
    private SingleLiveEvent<Resource<UserInfoResponse>> visitorLoginResult;

    private MutableLiveData<HashMap<String, Object>> accountLoginTrigger = new MutableLiveData<>();

    private LiveData accountLoginResult;

    private UserInfoData visitorAccount;

    public EventLiveData<Boolean> getAcceptPolicyLiveData() {
        return acceptPolicyLiveData;
    }

    public EventLiveData<UserInfoResponse> getTryBindGuestLiveData() {
        return tryBindGuestLiveData;
    }

    public EventLiveData<UserInfoResponse> getLoginLiveData() {
        return loginLiveData;
    }

    public LoginViewModel(LoginRepository loginRepository) {
        this.loginRepository = loginRepository;

        visitorLoginResult = Transformations2.switchMap(visitorLoginTrigger, param -> LoginViewModel.this.requestVisitorLogin(param));

        // The build flavor is checked once, at construction. CN builds call accountLoginCn and
        // others call accountLogin, with the same map.
        if (FlavorUtilKt.isCnFlavor()) {
            accountLoginResult = Transformations.switchMap(accountLoginTrigger, param -> requestAccountLoginCn(loginRepository, param));
        } else {
            accountLoginResult = Transformations.switchMap(accountLoginTrigger, param -> requestAccountLogin(loginRepository, param));
        }
    }

    /**
     * This constructor leaves loginRepository and both result LiveData null. visitorLoginInfo,
     * accountLogin and getVisitorStatus then return null, and the start methods set triggers that
     * have no mapping attached.
     */
    public LoginViewModel() {
    }

    /**
     * Reads visitorAccount when the trigger fires, so it sees the account that startVisitorLogin
     * stored just before firing it.
     */
    private LiveData requestVisitorLogin(Boolean isBindVisitor) {
        return loginRepository.visitorLogin(isBindVisitor, visitorAccount);
    }

    private static LiveData requestAccountLoginCn(LoginRepository loginRepository, Object param) {
        return loginRepository.accountLoginCn((HashMap) param);
    }

    private static LiveData requestAccountLogin(LoginRepository loginRepository, Object param) {
        return loginRepository.accountLogin((HashMap) param);
    }

    public void startVisitorLogin(final boolean isBindVisitor) {
        ClientUuidStore.getAllVisitorAccountAsync(new Function1<List<UserInfoData>, Unit>() {
            @Override
            public Unit invoke(List<UserInfoData> userInfoData) {
                // A null or empty list clears any account chosen by an earlier call, so the
                // request runs without one.
                if (userInfoData != null && !userInfoData.isEmpty()) {
                    visitorAccount = userInfoData.get(0);
                } else {
                    visitorAccount = null;
                }
                visitorLoginTrigger.setValue(isBindVisitor);
                return null;
            }
        });
    }

    public LiveData<Resource<UserInfoResponse>> visitorLoginInfo() {
        return visitorLoginResult;
    }

    /**
     * The caller supplies is_check_bind and user_type; login_id and ui_flag are read from
     * GameSdkConfig at call time. A new map is built on each call, so every call sets a new
     * trigger value.
     */
    public void startAccountLogin(int is_check_bind, int user_type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("is_check_bind", is_check_bind);
        params.put("user_type", user_type);
        params.put("login_id", GameSdkConfig.getLoginId());
        params.put("ui_flag", GameSdkConfig.getUiFlag());

        accountLoginTrigger.setValue(params);
    }

    public LiveData<Resource<UserInfoResponse>> accountLogin() {
        return accountLoginResult;
    }

    /**
     * Not trigger-based: each call returns a new repository request, or null when there is no
     * repository.
     */
    public LiveData<Resource<VisitorStatusResponse>> getVisitorStatus() {
        return loginRepository != null ? loginRepository.visitorStatus() : null;
    }

    public EventLiveData<ProfileKeyLoginInfo> getStartLoginWithProfileKey() {
        return startLoginWithProfileKey;
    }
}
