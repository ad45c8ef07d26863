/*
 * Runs a repeat login for a saved account. startSecondLogin sets the UserInfoData on a trigger,
 * and switchMap replaces the current result with a repository request, which is exposed through
 * secondLoginResult.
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

import app.main.EmptyLiveData;
import pelnefen.toutiao.SecondEnterRepository;

public class SecondaryLoginViewModel extends ViewModel {

    private final MutableLiveData<UserInfoData> secondLoginTrigger = new MutableLiveData<>();

    private LiveData secondLoginResult;

    public SecondaryLoginViewModel(SecondEnterRepository secondEnterRepository) {
        secondLoginResult = Transformations.switchMap(secondLoginTrigger, param -> requestSecondLogin(secondEnterRepository, param));
    }

    private static LiveData requestSecondLogin(SecondEnterRepository secondEnterRepository, Object param) {
        // A null account makes no repository call; EmptyLiveData is returned instead.
        if (param == null) {
            return EmptyLiveData.create();
        }

        // The flavor is checked on every request: CN builds use secondEnterGameCn and others use
        // secondEnterGame, with the same account.
        if (!FlavorUtilKt.isCnFlavor()) {
            return secondEnterRepository.secondEnterGame((UserInfoData) param);
        } else {
            return secondEnterRepository.secondEnterGameCn((UserInfoData) param);
        }
    }

    public LiveData<Resource<UserInfoResponse>> secondLoginResult() {
        return secondLoginResult;
    }

    public void startSecondLogin(UserInfoData param) {
        secondLoginTrigger.setValue(param);
    }
}
