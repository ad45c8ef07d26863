package com.bytedance.ttgame.module.location.impl

import android.support.annotation.Keep

/**
 * The points go to the data set named by dataSet; appId and accessToken may stay null.
 */
@Keep
data class ReportDataRequest(
    // 地理位置数据表的ID
    var dataSet: String,
    // TtSdkConfiguration.appId
    var appId: String? = null,
    // 登录后的 access token
    var accessToken: String? = null,
    // 上报的位置点
    var points: List<Point>
)
