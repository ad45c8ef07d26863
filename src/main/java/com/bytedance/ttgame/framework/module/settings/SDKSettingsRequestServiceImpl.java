/*
 * Fetches settings from the SDK server and turns the reply into the settings library's Response.
 * request builds a Retrofit client for the server URL and adds a caller name in SDK mode. It then
 * runs the call synchronously and hands a successful reply to constructSettingsData, which parses
 * the settings and vid-info strings into JSON objects.
 */
package com.bytedance.ttgame.framework.module.settings;

import com.bytedance.news.common.settings.api.RequestService;
import com.bytedance.news.common.settings.api.Response;
import com.bytedance.news.common.settings.api.SettingsData;
import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import app.main.SettingsResponse;

import java.util.HashMap;

import org.json.JSONObject;

import timber.log.Timber;

public class SDKSettingsRequestServiceImpl implements RequestService {

    private static final String CALLER_NAME = "gsdk";
    private static final String TAG = "SDKSettingsRequestServiceImpl";

    /**
     * Sent with every request. setCustomParams replaces the map itself, so in SDK mode the
     * caller's own map also receives the caller_name entry.
     */
    private HashMap<String, Object> params = new HashMap<>();
    private boolean mSDKMode = false;

    public SDKSettingsRequestServiceImpl(boolean isSDKMode) {
        this.mSDKMode = isSDKMode;
    }

    public void setCustomParams(HashMap<String, Object> map) {
        this.params = map;
    }

    @Override
    public Response request() {
        IRetrofitService register = ServiceManager.get().getService(IRetrofitService.class);
        SDKSettingsApi api =
                register.createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).create(SDKSettingsApi.class);

        if (mSDKMode) {
            params.put("caller_name", CALLER_NAME);
        }

        Call<SettingsResponse> call = api.fetchSettings(true, params);
        SettingsResponse response = null;
        // Network and conversion failures are printed and leave response null, which the check
        // below reports as an unsuccessful Response.
        try {
            response = call.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (response == null || !response.isSuccess()) {
            Response r = new Response();
            r.success = false;
            return r;
        }

        return constructSettingsData(response);
    }

    private Response constructSettingsData(SettingsResponse response) {
        // Without a data block this returns null rather than a Response.
        if (response.data != null) {
            Response r = new Response();
            try {
                JSONObject appSettingsObj = (response.data.settings != null) ?
                        new JSONObject(response.data.settings) : new JSONObject();
                r.success = response.isSuccess();
                r.settingsData = new SettingsData(appSettingsObj, null);
                r.vidInfo = (response.data.vidInfo != null) ? (new JSONObject(response.data.vidInfo))
                        : new JSONObject();
            } catch (Exception e) {
                // A malformed JSON string is only logged. The Response is still returned with only
                // the fields set before the failure; for example, success and settingsData stay
                // unset if the settings string fails to parse.
                Timber.tag(TAG).w(e.toString());
            }
            return r;
        }
        return null;
    }
}
