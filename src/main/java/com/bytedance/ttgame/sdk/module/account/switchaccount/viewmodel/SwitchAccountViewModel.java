/*
 * Runs three account operations: loading history accounts, deleting one account, and re-entering
 * the game with a saved account. Each one is a trigger LiveData mapped to an AccountRepository
 * call. A start method sets the trigger, and the getter returns the same result LiveData built in
 * the constructor every time, so observers attach once. History and re-entry results come from
 * Transformations2.switchMap as SingleLiveEvent, while deletion uses the plain
 * Transformations.switchMap.
 */
package com.bytedance.ttgame.sdk.module.account.switchaccount.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;

import com.bytedance.ttgame.framework.module.network.Resource;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;

import app.main.EmptyLiveData;
import pelnefen.toutiao.AccountRepository;
import pelnefen.toutiao.SingleLiveEvent;
import pelnefen.toutiao.Transformations2;

import java.util.List;

public class SwitchAccountViewModel extends ViewModel {

    private SingleLiveEvent<Resource<List<UserInfoData>>> historyAccountsLiveData;
    private LiveData<Resource<UserInfoData>> deleteAccountLiveData;
    private SingleLiveEvent<Resource<UserInfoResponse>> secondLoginLiveData;


    private final MutableLiveData historyQueryTrigger = new MutableLiveData<>();
    private final MutableLiveData<UserInfoData> deleteAccountTrigger = new MutableLiveData<>();
    private final MutableLiveData<Long> accountIdTrigger = new MutableLiveData<>();
    private final MutableLiveData<UserInfoData> secondLoginTrigger = new MutableLiveData<>();


    public SwitchAccountViewModel(AccountRepository accountRepository) {
        // The trigger carries no data, and requestHistoryAccounts ignores its value, so each null
        // set on it simply reruns the load.
        historyAccountsLiveData = Transformations2.switchMap(historyQueryTrigger, (v) -> requestHistoryAccounts(accountRepository,v));
        deleteAccountLiveData = Transformations.switchMap(deleteAccountTrigger, userInfoData -> requestDeleteAccount(accountRepository,userInfoData));
        secondLoginLiveData = Transformations2.switchMap(secondLoginTrigger, userInfoData -> requestSecondLogin(accountRepository,userInfoData));
    }

    private static LiveData requestHistoryAccounts(AccountRepository accountRepository,Object v){
        return accountRepository.loadHistoryAccounts();
    }

    private static LiveData requestDeleteAccount(AccountRepository accountRepository,UserInfoData userInfoData){
        // A null account maps to EmptyLiveData instead of reaching the repository, so the
        // switchMap still has a source but no request is made.
        if (userInfoData == null) {
            return EmptyLiveData.create();
        }
        return accountRepository.deleteUserAccount(userInfoData);
    }

    private static LiveData requestSecondLogin(AccountRepository accountRepository,UserInfoData userInfoData){
        // Same null guard as deletion: a null account yields EmptyLiveData and never calls
        // secondEnterGame.
        if (userInfoData == null) {
            return EmptyLiveData.create();
        }
        return accountRepository.secondEnterGame(userInfoData);
    }

    public void startQueryHistoryData(){
        // MutableLiveData still dispatches a null value, so setting null is enough to fire the
        // trigger.
        historyQueryTrigger.setValue(null);
    }

    public SingleLiveEvent<Resource<List<UserInfoData>>> queryHistoryAccounts(){
        return historyAccountsLiveData;
    }

    public void startDeleteData(UserInfoData userInfoData){
        deleteAccountTrigger.setValue(userInfoData);
    }

    public LiveData<Resource<UserInfoData>> deleteAccount(){
        return deleteAccountLiveData;
    }

    public void startSecondLogin(UserInfoData userInfoData){
        secondLoginTrigger.setValue(userInfoData);
    }

    public SingleLiveEvent<Resource<UserInfoResponse>> secondLoginResult(){
        return secondLoginLiveData;
    }

}
