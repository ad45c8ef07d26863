/*
 * Fetches experiment settings from the server and turns the reply into the settings framework's
 * Response. request() takes the open id and create time from the registered experiment service,
 * runs the call synchronously and passes a success body to toResponse. A missing body, a
 * non-success message or an exception during the call yields a Response with success set to false.
 */
package app.main;

import com.bytedance.news.common.settings.api.RequestService;
import com.bytedance.news.common.settings.api.Response;
import com.bytedance.news.common.settings.api.SettingsData;
import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.module.abtest.api.IABTestService;
import com.bytedance.ttgame.module.abtest.impl.ABTestService;
import com.bytedance.ttgame.module.abtest.impl.api.UpdateSettingsApi;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import org.json.JSONObject;

import timber.log.Timber;

public class AbTestSettingsRequest implements RequestService {

    @Override
    public Response request() {

        UpdateSettingsApi abtestApi = ServiceManager.get().getService(IRetrofitService.class).createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).create(UpdateSettingsApi.class);

        IABTestService tmp;
        tmp = ServiceManager.get().getService(IABTestService.class);
        ABTestService service;

        // The cast requires the registered service to be the ABTestService implementation; any
        // other implementation throws ClassCastException before the request is sent.
        service = (ABTestService) tmp;

        Call<AbTestSettingsResponse> call = abtestApi.fetchSettings(true, service.getSdkOpenId(), service.getCreateTime());
        AbTestSettingsResponse abtestResponse = null;

        try {

            // execute() blocks the calling thread until the reply arrives; any exception is
            // printed and leaves abtestResponse null, which falls to the failure branch.
            abtestResponse = call.execute().body();

            Timber.tag("{IABTestService}").i("perfrom request abtest settings success.");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Response response;
        if (abtestResponse != null && abtestResponse.isSuccess()) {

            return response = this.toResponse(abtestResponse);

        } else {
            response = new Response();
            response.success = false;
            return response;
        }
    }

    /**
     * Yields null when data is absent, so request() may return null despite a success message;
     * absent settings or vid_info maps become empty JSON objects.
     */
    private Response toResponse(AbTestSettingsResponse response) {
        Response resp = null;
        if (response.data != null) {
            resp = new Response();

            try {
                
                JSONObject settingsJson = response.data.settings != null ? new JSONObject(response.data.settings) : new JSONObject();
                resp.success = response.isSuccess();
                resp.settingsData = new SettingsData(settingsJson,null);
                resp.vidInfo = response.data.vidInfo != null ? new JSONObject(response.data.vidInfo) : new JSONObject();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return resp;
    }
}
