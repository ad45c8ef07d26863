/*
 * Runs bind, unbind and force-rebind requests as three parallel pipelines. A start method posts a
 * parameter map into a request LiveData. A switchMap then turns each new map into a repository
 * call, and the matching get…Data method exposes that call's LiveData. A null map yields
 * LiveDataUtils.absent() instead of a request. The three UserInfoResponse holders are only created
 * and exposed here, never written.
 */
package com.bytedance.ttgame.sdk.module.account.accountmanager.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;

import com.bytedance.ttgame.framework.module.network.Resource;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;

import app.main.LiveDataUtils;
import pelnefen.toutiao.AccountBindingApi;
import pelnefen.toutiao.AccountBindingService;

import java.util.HashMap;

public class AccountManagementViewModel extends ViewModel {

    //region forceRebindRequest
    private final MutableLiveData<HashMap<String, Object>> forceRebindRequest = new MutableLiveData<>();

    /**
     * setValue must run on the main thread. Each new map makes switchMap drop the previous
     * request's LiveData and observe the new one.
     */
    public void startForceReBind(HashMap<String, Object> map) {
        forceRebindRequest.setValue(map);
    }

    /**
     * Uses the same bindOrChangeBind call as requestBind. The separate stream only keeps
     * force-rebind results apart for their own observers.
     */
    private LiveData requestForceRebind(HashMap map) {
        if (map == null) {
            return LiveDataUtils.absent();
        }

        return accountRepository.bindOrChangeBind(map);
    }
    //endregion

    //region bind Request
    private final MutableLiveData<HashMap<String, Object>> bindRequest = new MutableLiveData<>();

    public void startBind(HashMap<String, Object> request) {
        bindRequest.setValue(request);
    }

    private LiveData requestBind(HashMap param) {
        if (null == param) {
            return LiveDataUtils.absent();
        }
        return accountRepository.bindOrChangeBind(param);
    }

    //endregion

    //region unbind Request
    private final MutableLiveData<HashMap<String, Object>> unBindRequest = new MutableLiveData<>();

    public void startUnBind(HashMap<String, Object> map) {
        unBindRequest.setValue(map);
    }

    /**
     * A null map short-circuits to LiveDataUtils.absent() without touching the repository.
     */
    private LiveData requestUnBind(HashMap detail) {
        if (detail == null) {
            return LiveDataUtils.absent();
        }
        return accountRepository.unBind(detail);
    }

    //endregion

    private LiveData bindResult;
    private LiveData unBindResult;
    private LiveData forceRebindResult;

    private MutableLiveData<UserInfoResponse> bindUserInfo = new MutableLiveData<>();
    private MutableLiveData<UserInfoResponse> unBindUserInfo = new MutableLiveData<>();
    private MutableLiveData<UserInfoResponse> forceRebindUserInfo = new MutableLiveData<>();

    /**
     * This field initializer runs before the constructor body, and the switchMap functions read it
     * only when a request arrives.
     */
    private AccountBindingApi accountRepository = new AccountBindingService();

    public AccountManagementViewModel() {
        // switchMap results stay inactive until observed. A start call made before anyone observes
        // get…Data therefore triggers its request only once an observer attaches.
        this.bindResult = Transformations.switchMap(bindRequest, this::requestBind);
        this.unBindResult = Transformations.switchMap(unBindRequest, this::requestUnBind);
        this.forceRebindResult = Transformations.switchMap(forceRebindRequest, this::requestForceRebind);
    }

    public LiveData<Resource<UserInfoResponse>> getBindData() {
        return bindResult;
    }

    public LiveData<Resource<UserInfoResponse>> getUnBindData() {
        return unBindResult;
    }

    public LiveData<Resource<UserInfoResponse>> getForceRebindData() {
        return forceRebindResult;
    }

    public MutableLiveData<UserInfoResponse> getBindLiveData() {
        return bindUserInfo;
    }

    public MutableLiveData<UserInfoResponse> getUnBindLiveData() {
        return unBindUserInfo;
    }

    public MutableLiveData<UserInfoResponse> getForceRebindLiveData() {
        return forceRebindUserInfo;
    }


}
