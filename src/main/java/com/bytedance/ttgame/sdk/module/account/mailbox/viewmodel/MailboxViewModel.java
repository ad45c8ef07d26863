/*
 * Holds two request pipelines, one that sends an email code and one that binds an email, each
 * driven by its own trigger LiveData. A start method stores the email in its trigger, and the
 * switchMap built in the constructor turns that value into a repository call. The matching result
 * method exposes the LiveData from that call. Start methods must run on the main thread, because
 * setValue requires it.
 */
package com.bytedance.ttgame.sdk.module.account.mailbox.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;

import com.bytedance.ttgame.framework.module.network.Resource;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;

import app.toutiao.MailboxRepository;

public class MailboxViewModel extends ViewModel {

  private LiveData<Resource<UserInfoResponse>> sendEmailCodeLiveData;
  private LiveData<Resource<UserInfoResponse>> bindEmailLiveData;

  private MutableLiveData<String> emailCodeTrigger = new MutableLiveData<>();
  private MutableLiveData<String> bindEmailTrigger = new MutableLiveData<>();
  
  public MailboxViewModel(MailboxRepository mailboxRepository) {
    // switchMap reacts only while its result has an active observer, so an email set before anyone
    // observes is sent once observation starts. Each new email replaces the previous request's
    // source.
    sendEmailCodeLiveData = Transformations.switchMap(emailCodeTrigger, email -> requestSendEmailCode(mailboxRepository, email));
    bindEmailLiveData = Transformations.switchMap(bindEmailTrigger, email -> requestBindEmail(mailboxRepository, email));
  }

  private static LiveData requestSendEmailCode(MailboxRepository repository, String email){
    return repository.sendEmailCode(email);
  }

  private static LiveData requestBindEmail(MailboxRepository repository, String email){
    return repository.bindEmail(email);
  }

  public void startSendEmailCode(String email){
    emailCodeTrigger.setValue(email);
  }

  public LiveData<Resource<UserInfoResponse>> sendEmailCodeResult(){
    return sendEmailCodeLiveData;
  }

  public void startBindEmail(String email){
    bindEmailTrigger.setValue(email);
  }

  public LiveData<Resource<UserInfoResponse>> bindEmailResult(){
    return bindEmailLiveData;
  }
  
}
