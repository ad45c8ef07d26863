/*
 * Starts a visitor-account bind on demand. startBindVisitor sets the bind source on a trigger, and
 * switchMap turns each new value into a fresh VisitorBindService request whose LiveData is exposed
 * by bindVisitor. Requests run only while that result is observed.
 */
package com.bytedance.ttgame.sdk.module.account.login.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;

import com.bytedance.ttgame.framework.module.network.Resource;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;

import pelnefen.toutiao.VisitorBindService;

public class BindVisitorViewModel extends ViewModel {

    private MutableLiveData bindVisitorTrigger = new MutableLiveData();

    private LiveData bindVisitorResult;

    public BindVisitorViewModel(VisitorBindService visitorBindService) {
        bindVisitorResult = Transformations.switchMap(bindVisitorTrigger, param -> requestBindVisitor(visitorBindService, param));
    }

    private static LiveData requestBindVisitor(VisitorBindService visitorBindService, Object param) {
        // The cast holds because only startBindVisitor sets the trigger, and it sets an int.
        int bindSource = (Integer) param;
        return visitorBindService.bindVisitor(bindSource);
    }

    public LiveData<Resource<UserInfoResponse>> bindVisitor() {
        return bindVisitorResult;
    }

    public void startBindVisitor(int bindSource) {
        bindVisitorTrigger.setValue(bindSource);
    }

}
