package com.bytedance.ttgame.module.screenrecord;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.mime.TypedOutput;
import com.bytedance.ttgame.module.screenrecord.api.VideoInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/** The game server's replay paths: each names the user (sdk_open_id), server_id and role_id in its query. */
public interface ScreenRecordApi {
    /** Keeps a highlight video (the body) under alias_id and round_id. */
    @POST("gsdk/replay/video/upload")
    Call<VideosResponse> upload(@QueryMap Map<String, Object> query, @Body TypedOutput video);

    /** Makes the round's creative video from the recording (the body). */
    @POST("gsdk/replay/creative")
    Call<VideosResponse> generateCreative(@QueryMap Map<String, Object> query, @Body TypedOutput recording);

    /** Shows the round's videos on the user's video list. */
    @POST("gsdk/replay/video/show")
    Call<VideosResponse> show(@QueryMap Map<String, Object> query);

    /**
     * Lists the user's videos by page, with the caller's params sent as the query.
     */
    @GET("gsdk/replay/video/list")
    Call<ListResponse> list(@QueryMap Map<String, Object> query);

    /**
     * Deletes the video named in the caller's query.
     */
    @POST("gsdk/replay/video/delete")
    Call<VideosResponse> delete(@QueryMap Map<String, Object> query);

    /**
     * video_type 1 is ScreenRecordService.VIDEO_TYPE_HIGHLIGHT. Only videos of that type match a
     * locally cut clip.
     */
    class OnlineVideo {
        @SerializedName("alias_id")
        public String aliasId;
        @SerializedName("video_id")
        public String videoId;
        @SerializedName("share_id")
        public String shareId;
        @SerializedName("video_url")
        public String videoUrl;
        @SerializedName("cover_url")
        public String coverUrl;
        @SerializedName("video_type")
        public int videoType;
    }

    /**
     * Code 0 means the server took the request. data holds the affected videos, and an upload uses
     * only the first.
     */
    class VideosResponse {
        public int code;
        public String message;
        public List<OnlineVideo> data;
    }

    class ListResponse {
        public int code;
        public String message;
        public ListData data;
    }

    /**
     * Counts are as the server reports them. video_list may be null.
     */
    class ListData {
        public long balance;
        @SerializedName("current_page")
        public int currentPage;
        @SerializedName("total_page_count")
        public int totalPageCount;
        @SerializedName("total_video_count")
        public int totalVideoCount;
        @SerializedName("video_list")
        public List<VideoInfo> videoList;
    }
}
