/*
 * Fetches the account settings from the game server and converts them into the settings library's
 * Response. request builds a Retrofit client via createNewRetrofit on the current GSDK_SERVER_URL
 * and runs the call synchronously. A successful body goes to constructSettingsData, which parses
 * the settings and vid info JSON strings into JSONObjects. A call error, a null body or an
 * unsuccessful body yields a Response with success false.
 */
package com.bytedance.ttgame.sdk.module.account.settings;

import com.bytedance.news.common.settings.api.RequestService;
import com.bytedance.news.common.settings.api.Response;
import com.bytedance.news.common.settings.api.SettingsData;
import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.sdk.module.account.api.AccountApi;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import app.toutiao.SettingsResponse;

import org.json.JSONObject;

import timber.log.Timber;

public class AccountSettingsRequestServiceImpl implements RequestService {

  private static final String CALLER_NAME = "gsdk";
  public static final String SETTINGS = "settings";
  public static final String SETTINGS_ID = "gsdk_account_config";

  @Override
  public Response request() {
    Call<SettingsResponse> call = ServiceManager.get().getService(IRetrofitService.class)
            .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)
            .create(AccountApi.class).fetchSettings(true, CALLER_NAME);

    SettingsResponse settingsResponse = null;
    try {
      // execute blocks the calling thread. Any exception is logged and leaves settingsResponse
      // null.
      settingsResponse = call.execute().body();
    } catch (Exception e) {
      Timber.tag(SETTINGS).e(e.getLocalizedMessage());
    }
    if (settingsResponse != null && settingsResponse.isSuccess()){
      return constructSettingsData(settingsResponse);
    }
    Response constructResponse = new Response();
    constructResponse.success = false;
    return constructResponse;
  }

  private Response constructSettingsData(SettingsResponse body) {
    // A successful body without data makes this method, and so request, return null instead of a
    // failed Response.
    if (body.data != null) {
      Response response = new Response();
      try {
        // A missing JSON string becomes an empty JSONObject. Malformed JSON throws before the
        // later fields are set; for example, a bad settingsJson leaves success at its default and
        // settingsData unset.
        JSONObject jsonObject = body.data.settingsJson != null
                ? new JSONObject(body.data.settingsJson) : new JSONObject();

        response.success = body.isSuccess();
        response.settingsData = new SettingsData(jsonObject,
                null);
        response.vidInfo = body.data.vidInfoJson != null
                ? new JSONObject(body.data.vidInfoJson) : new JSONObject();

      } catch (Exception e) {
        Timber.tag(SETTINGS).e(e.getLocalizedMessage());
      }
      return response;
    }
    return null;
  }

}
