package com.bytedance.ttgame.module.location.api.model.lbs

import com.google.gson.annotations.SerializedName

/**
 * 周边查询返回结果
 */
data class NearPoiDataResult(
        /**
         * POI点列表
         */
        @SerializedName("points")
        var points: List<NearPoiData>? = null,
        /**
         * 下一页token
         */
        @SerializedName("nextPageToken")
        var nextPageToken: String? = null,
)
