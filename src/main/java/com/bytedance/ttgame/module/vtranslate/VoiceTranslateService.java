/*
 * Sends a recorded voice clip, by id, to the game SDK server for recognition in the SDK's current
 * language, and reports the result to the caller's listener asynchronously. The translate method
 * builds a VoiceTranslateApi client for the server base URL and sets one-minute timeouts through a
 * RequestContext. It then enqueues the request and turns the reply into onSuccess with the result
 * text, or onFail with a code and message.
 */
package com.bytedance.ttgame.module.vtranslate;

import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.core.ISdkEngineService;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.module.vtranslate.api.IVoiceTranslateListener;
import com.bytedance.ttgame.module.vtranslate.api.IVoiceTranslateService;
import com.bytedance.ttgame.module.vtranslate.api.VTranslateResponseCode;
import com.bytedance.ttgame.module.vtranslate.api.VoiceTranslateApi;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttnet.http.RequestContext;

import app.main.ApiCallback;
import app.optional.voice.ApiResponse2;

public class VoiceTranslateService implements IVoiceTranslateService {

    @Override
    public void translate(String voiceId, IVoiceTranslateListener listener) {
        // Without a listener no result could be delivered, so no request is sent at all.
        if (null == listener) {
            return;
        }
        // createNewRetrofit runs on every translate call, so each request gets its own client
        // built on GSDK_SERVER_URL.
        VoiceTranslateApi voiceTranslateApi = ServiceManager.get().getService(IRetrofitService.class)
                .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).create(VoiceTranslateApi.class);

        // The engine's current language is sent as target_language, so the recognized text follows
        // the SDK language setting.
        String language = ServiceManager.get().getService(ISdkEngineService.class).getLanguage();
        RequestContext requestContext = new RequestContext();
        // Each timeout is 60 * 1000 = 60000; the context reaches the request through the
        // @ExtraInfo parameter of VoiceTranslateApi.
        requestContext.timeout_connect = 60 * 1000;
        requestContext.timeout_read = 60 * 1000;
        requestContext.timeout_write = 60 * 1000;
        Call<ApiResponse2> call = voiceTranslateApi.translate(voiceId, language, requestContext);
        call.enqueue(new ApiCallback<ApiResponse2>() {
            @Override
            public void onResponse(Call<ApiResponse2> call, app.main.ApiResponse2<ApiResponse2> apiResponse) {
                // When the wrapper itself is null, neither listener callback runs.
                if (apiResponse != null) {
                    ApiResponse2 response = apiResponse.body();
                    if (response == null) {
                        listener.onFail(VTranslateResponseCode.REASON_ERROR, "no value");
                        return;
                    }
                    // Success needs both code SUCCESS (0) and a message exactly equal to
                    // "success"; code 0 with any other message still goes to onFail.
                    if (response.code == VTranslateResponseCode.SUCCESS && "success".equals(response.message)) {
                        listener.onSuccess(response.data);
                    } else {
                        // The failure code comes from the response's own errorType mapping, and
                        // the server message is passed on unchanged.
                        listener.onFail(response.errorType(), response.message);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse2> call, Throwable throwable) {
                // Any transport failure is reported as REASON_ERROR, and the throwable's details
                // do not reach the listener.
                listener.onFail(VTranslateResponseCode.REASON_ERROR, "network error");
            }
        });
    }

}
