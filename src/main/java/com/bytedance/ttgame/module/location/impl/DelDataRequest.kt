package com.bytedance.ttgame.module.location.impl

import android.support.annotation.Keep

/**
 * The dataSet and primaryKeys fields have no defaults, so every caller must pass them, while appId
 * and accessToken may stay null.
 */
@Keep
data class DelDataRequest(
    // 地理位置数据表的ID
    var dataSet: String,
    // TtSdkConfiguration.appId
    var appId: String? = null,
    // TtGameAuth.getAuthorize() 结果中 basic_info 中的 open_id 即 openId
    // 或者 TtGameLogin.getLoginData  结果中的 loginData.getBasicInfo().getOpenId()
    var accessToken: String? = null,
    // 要删除的位置数据标记，可传入一个或多个
    var primaryKeys: List<String>
)
