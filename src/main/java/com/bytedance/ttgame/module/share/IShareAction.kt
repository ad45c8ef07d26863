/*
 * Declares sharing a TTShareModel from an Activity, with or without an anchor.
 */
package com.bytedance.ttgame.module.share

import android.app.Activity

import com.bytedance.ttgame.module.share.api.entity.TTShareModel

interface IShareAction {
    fun shareContentBehind(activity: Activity, shareModel: TTShareModel, withAnchor: Boolean)
}
