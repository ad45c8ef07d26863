package com.bytedance.ttgame.module.fileupload.impl;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Query;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.mime.TypedOutput;

import java.util.Map;

/** The game server's file upload: the file's bytes as the body, what it is in the query. */
public interface FileUploadApi {
    /**
     * name is the file's own name. params add query pairs beside type, scene and name.
     */
    @POST("gsdk/file/upload")
    Call<UploadResponse> upload(@Query("type") String type, @Query("scene") String scene, @Query("name") String name,
                                @QueryMap Map<String, String> params, @Body TypedOutput file);

    class UploadResponse {
        public int code;
        public String message;
        public Data data;
    }

    class Data {
        /**
         * The byte count the server kept. FileUploadService compares it with the bytes sent.
         */
        public String file_id;
        public long size;
    }
}
