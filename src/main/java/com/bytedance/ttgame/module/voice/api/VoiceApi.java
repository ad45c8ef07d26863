/*
 * Declares the voice feature's HTTP endpoints as Retrofit-style annotated methods: fetch a voice
 * URL by id, fetch upload parameters, download audio from a full URL, and post upload info as form
 * fields. Only fetchVoiceUrl returns LiveData; the others return Call objects.
 */
package com.bytedance.ttgame.module.voice.api;

import android.arch.lifecycle.LiveData;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Query;
import com.bytedance.retrofit2.http.Streaming;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.ttgame.framework.module.network.ApiResponse;

import app.optional.voice.VoiceTokenResponse;
import app.optional.voice.VoiceUrlResponse;
import app.optional.voice.VoiceUploadResponse;

import java.util.Map;

public interface VoiceApi {

  @GET("gsdk/media/voice_msg_url")
  LiveData<ApiResponse<VoiceUrlResponse>> fetchVoiceUrl(@Query("voice_id") String voiceId);

  @GET("/gsdk/media/voice_msg_token")
  Call<VoiceTokenResponse> fetchVoiceUploadParams();

  @Streaming
  @GET
  Call<TypedInput> downloadVoice(@Url String url);

  @FormUrlEncoded
  @POST("/gsdk/media/voice_msg_info")
  Call<VoiceUploadResponse> uploadVoiceInfo(@FieldMap Map<String, String> params);
}
