/*
 * Submits an activation code through the login endpoint and reports the outcome over three event
 * streams: needLoad drives a progress indicator, message carries text to show, and closeEvent
 * signals success. verifyActivationCode adds the code to the parameter map, posts needLoad true
 * and enqueues the request; each callback posts needLoad false. The outcome is also kept in
 * sdkUserInfo for callers to read after an event arrives.
 */
package com.bytedance.ttgame.sdk.module.account.login.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;

import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.channel.R;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.sdk.module.account.api.SdkUserInfo;
import com.bytedance.ttgame.sdk.module.account.login.LoginApi;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import app.main.ApiCallback;
import app.main.ApiResponse2;
import app.main.EventLiveData;
import app.main.Header;
import app.toutiao.LoginEventReporter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivationCodeViewModel extends AndroidViewModel {

    /**
     * Supplied by the caller and modified in place: verifyActivationCode puts the code into this
     * same map, and each later call overwrites that entry.
     */
    private Map<String, Object> paramsMap;
    private boolean isCancel = false;
    private EventLiveData<Boolean> needLoad = new EventLiveData<>();
    private EventLiveData<String> message = new EventLiveData<>();
    private EventLiveData<Boolean> closeEvent = new EventLiveData<>();

    private SdkUserInfo sdkUserInfo;
    private LoginApi loginApi;

    public void setParamsMap(Map<String, Object> paramsMap) {
        this.paramsMap = paramsMap;
    }

    public ActivationCodeViewModel(Application application) {
        super(application);
        loginApi = ServiceManager.get().getService
                (IRetrofitService.class).createNewRetrofit
                (ChannelConstants.GSDK_SERVER_URL).create(LoginApi.class);
    }

    public EventLiveData<String> getMessage() {
        return message;
    }

    public EventLiveData<Boolean> getNeedLoad() {
        return needLoad;
    }

    public EventLiveData<Boolean> getCloseEvent() {
        return closeEvent;
    }

    public SdkUserInfo getSdkUserInfo() {
        return sdkUserInfo;
    }

    public boolean isCancel() {
        return isCancel;
    }

    public void setCancel(boolean cancel) {
        isCancel = cancel;
    }

    public void verifyActivationCode(String content) {
        if (paramsMap == null) {
            paramsMap = new HashMap<>();
        }
        paramsMap.put("activation_code", content);
        // postValue lets the network callbacks below, which may run off the main thread, update
        // observers; delivery happens on the main thread.
        needLoad.postValue(true);
        loginApi.login(true, paramsMap)
                .enqueue(new ApiCallback<SdkUserInfo>() {
                    @Override
                    public void onResponse(
                            Call<SdkUserInfo> call,
                            ApiResponse2<SdkUserInfo> response) {

                        needLoad.postValue(false);

                        // A non-null body is kept together with the log id taken from the response
                        // headers. Code 0 is reported as result 1 and closes the screen; any other
                        // code is reported as result 0 and shows the server's message.
                        if (response.getBody() != null) {
                            sdkUserInfo = response.getBody();
                            sdkUserInfo.setTtLogId(extractTtLogId(response));

                            if (response.getBody().getCode() != 0) {
                                LoginEventReporter.verifyActivationCodeResult(0);
                                message.postValue(response.getBody().getMessage());
                            } else {
                                LoginEventReporter.verifyActivationCodeResult(1);
                                closeEvent.postValue(true);
                            }
                        } else {
                            // A missing body is treated as a network failure. A synthetic
                            // SdkUserInfo with code -3000 is recorded, the localized network error
                            // is shown, and closeEvent is not posted.
                            sdkUserInfo = new SdkUserInfo();
                            sdkUserInfo.setCode(-3000);
                            sdkUserInfo.setMessage("network error");

                            message.postValue(getApplication().
                                    getResources().getString(R.string.gsdk_account_network_error));
                        }
                    }

                    @Override
                    public void onFailure(Call<SdkUserInfo> call, Throwable throwable) {
                        // The same as a missing body, except the recorded message is the
                        // throwable's message. The UI still gets the localized text, not the
                        // exception text.
                        needLoad.postValue(false);
                        message.postValue(getApplication().
                                getResources().getString(R.string.gsdk_account_network_error));
                        sdkUserInfo = new SdkUserInfo();
                        sdkUserInfo.setCode(-3000);
                        sdkUserInfo.setMessage(throwable.getMessage());
                    }
                });
    }

    /**
     * Scans the headers for x-tt-logid, ignoring case. If several headers match, the last one
     * wins. Returns null when the response is null, has no headers, or has no such header.
     */
    public static String extractTtLogId(ApiResponse2 response) {
        if (response == null) {
            return null;
        }

        String tt_log_id = null;
        List<Header> headers = response.getHeaders();
        if (headers != null && headers.size() > 0){
            for (Header header : headers) {
                if ("x-tt-logid".equalsIgnoreCase(header.getName())) {
                    tt_log_id = header.getValue();
                }
            }
        }
        return tt_log_id;
    }
}
