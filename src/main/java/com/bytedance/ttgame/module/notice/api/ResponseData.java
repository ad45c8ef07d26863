/*
 * A Gson model of one page of bulletins: the page counters and the list of Notice entries. Each
 * field maps to the server's JSON key through @SerializedName or, where that is absent, through
 * its own name.
 */
package com.bytedance.ttgame.module.notice.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** One page of bulletins as the game server sends it. */
public class ResponseData {
    @SerializedName("total_page")
    public int totalPage;
    @SerializedName("page_size")
    public int pageSize;
    @SerializedName("current_page")
    public int currentPage;
    @SerializedName("list")
    public List<Notice> list;

    public static class Notice {
        @SerializedName("id")
        public String id;
        public int priority;
        public String extra;
        public int scene;
        public String title;
        public int frequency;
        public int times;
        public String content;
        public boolean stick;
        @SerializedName("start_time")
        public long startTime;
        @SerializedName("expire_time")
        public long expireTime;
        public String encoding;
        public String tab;
        @SerializedName("target_url")
        public String targetUrl;
        /**
         * The image info stays as raw JSON text; nothing here parses it.
         */
        @SerializedName("image_info")
        public String imageInfoJson;
        @SerializedName("image_url")
        public String imageUrl;
        @SerializedName("button_text")
        public String buttonText;
        public String language;
    }
}
