/*
 * Declares what rating code asks its host for: package name, UI defaults, feedback navigation, two
 * flags.
 */
package com.bytedance.ttgame.module.rating.api.configration

import android.content.Context

interface IRatingConfig {
    fun packageName(): String

    fun defaultUIConfig(): IRatingUIConfig

    fun needShowDefaultDialog() : Boolean

    fun goToFeedback(context: Context, feedbackUrl: String)

    fun serverJudge() : Boolean
}
