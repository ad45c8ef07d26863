/*
 * Declares the Retrofit request used for voice recognition.
 */
package com.bytedance.ttgame.module.vtranslate.api;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.ExtraInfo;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.Query;

import app.optional.voice.ApiResponse2;

public interface VoiceTranslateApi {
    /**
     * The path is resolved against the base URL given when the Retrofit instance is built.
     * voice_id and target_language become query parameters, and extraInfo carries per-request
     * options such as the RequestContext timeouts.
     */
    @GET("gsdk/media/voice_recognize")
    Call<ApiResponse2> translate(@Query("voice_id")String voiceId,
                                               @Query("target_language")String language,
                                               @ExtraInfo Object extraInfo);
}
