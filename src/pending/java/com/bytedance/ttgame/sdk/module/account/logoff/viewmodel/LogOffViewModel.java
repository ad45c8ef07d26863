/*
 * Builds the parameter map for an account log-off request and hands it to a repository through
 * LiveData. Each startLogOff or startLogOffI18n call posts a fresh map to logOffParams, and the
 * switchMap set up in the repository constructor answers each map by calling
 * AccountRepository.logOff, whose result is exposed through getLogOffResult. A separate ticket
 * LiveData is set and read by callers but does not feed the request map.
 */
package com.bytedance.ttgame.sdk.module.account.logoff.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.bytedance.ttgame.framework.module.network.Resource;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfo;
import com.bytedance.ttgame.sdk.module.account.pojo.BaseResponse;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.ss.android.common.applog.TeaAgent;

import app.main.TicketLiveData;
import app.toutiao.AccountRepository;
import pelnefen.toutiao.LoginResultManager;
import pelnefen.toutiao.SingleLiveEvent;
import pelnefen.toutiao.Transformations2;

import java.util.HashMap;
import java.util.Locale;

public class LogOffViewModel extends ViewModel {

    /**
     * Trigger for the request chain: every value posted here starts a repository call.
     */
    private MutableLiveData<HashMap<String, Object>> logOffParams = new MutableLiveData<>();
    private TicketLiveData<String> ticketData = new TicketLiveData<>();
    private SingleLiveEvent<Resource<BaseResponse>> logOffResult;

    /**
     * With this constructor logOffResult stays null, so getLogOffResult returns null; only the
     * repository constructor wires the request chain.
     */
    public LogOffViewModel() {
    }

    public LogOffViewModel(final AccountRepository mRepository) {
        // Maps every new params value to a fresh repository call and exposes that call's result
        // through logOffResult.
        logOffResult = Transformations2.switchMap(logOffParams, logOff -> requestLogOff(mRepository, logOff));
    }

    private static LiveData<Resource<BaseResponse>> requestLogOff(AccountRepository mRepository, HashMap<String, Object> params) {
        return mRepository.logOff(params);
    }

    public void startLogOff(String ticket) {
        HashMap<String, Object> logOutHashMap = new HashMap<>();
        // Without a config the empty map is still posted, so a request fires with no fields.
        if (SdkCoreData.getInstance().getConfig() != null) {
            boolean cnFlavor = FlavorUtilKt.isCnFlavor();
            // the service id differs between the CN and the overseas build
            String sdk_app_id;
            if (cnFlavor) {
                sdk_app_id = String.valueOf(1781);
            } else {
                sdk_app_id = String.valueOf(1782);
            }
            // sdk_app_id is stored as a string, while aid keeps whatever type the config holds.
            logOutHashMap.put("sdk_app_id", sdk_app_id);
            logOutHashMap.put("aid", SdkCoreData.getInstance().getConfig().appId);
            logOutHashMap.put("iid", TeaAgent.getInstallId());
            logOutHashMap.put("device_id", TeaAgent.getServerDeviceId());
            // The token is added only when a user is cached; otherwise the key is absent.
            if (LoginResultManager.getInstance().getTTUserInfo() != null) {
                logOutHashMap.put("token", LoginResultManager.getInstance().getTTUserInfo().getToken());
            }
            // The ticket comes from the caller's argument, not from ticketData, and is stored even
            // when null.
            logOutHashMap.put("ticket", ticket);
        }
        logOffParams.setValue(logOutHashMap);
    }

    /**
     * Same base fields as startLogOff, but it sends no ticket and adds user_type and the device
     * locale instead.
     */
    public void startLogOffI18n() {
        HashMap<String, Object> logOutHashMap = new HashMap<>();
        if (SdkCoreData.getInstance().getConfig() != null) {
            boolean cnFlavor = FlavorUtilKt.isCnFlavor();
            String sdk_app_id;
            if (cnFlavor) {
                sdk_app_id = String.valueOf(1781);
            } else {
                sdk_app_id = String.valueOf(1782);
            }
            logOutHashMap.put("sdk_app_id", sdk_app_id);
            logOutHashMap.put("aid", SdkCoreData.getInstance().getConfig().appId);
            logOutHashMap.put("iid", TeaAgent.getInstallId());
            logOutHashMap.put("device_id", TeaAgent.getServerDeviceId());
            TTUserInfo userInfo = LoginResultManager.getInstance().getTTUserInfo();
            if (userInfo != null) {
                logOutHashMap.put("token", userInfo.getToken());
                logOutHashMap.put("user_type", userInfo.getUserType());
            }
            StringBuilder resultBuilder = new StringBuilder();
            // Language, then an underscore, then country: English in the United States gives
            // "en_US", and a locale with no country gives "en_".
            String country = Locale.getDefault().getCountry();
            String language = Locale.getDefault().getLanguage();
            resultBuilder.append(language);
            resultBuilder.append("_");
            resultBuilder.append(country);
            logOutHashMap.put("sdk_language", resultBuilder.toString());
        }
        // LiveData.setValue must be called on the main thread; the switchMap reacts at once for
        // active observers.
        logOffParams.setValue(logOutHashMap);
    }

    public LiveData<Resource<BaseResponse>> getLogOffResult() {
        return logOffResult;
    }

    /**
     * Kept apart from the request; startLogOff takes its ticket as a parameter instead.
     */
    public void setTicket(String ticket) {
        ticketData.setValue(ticket);
    }

    public LiveData<String> getSharkLiveData() {
        return ticketData;
    }
}
