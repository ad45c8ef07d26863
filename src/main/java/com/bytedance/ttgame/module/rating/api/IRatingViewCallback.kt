/*
 * Callback for the rating view; show and dismiss default to no-ops.
 */
package com.bytedance.ttgame.module.rating.api

/**
 * 显示评分View的回调
 */
interface IRatingViewCallback {
    fun onSubmitBtnClick()
    fun onCancelBtnClick()

    fun onShow() {
    }

    fun onDismiss() {
    }
}
