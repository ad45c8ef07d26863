/*
 * Gson model for the rating document: app id, language and document text.
 */
package com.bytedance.ttgame.module.rating.api

import com.google.gson.annotations.SerializedName

class RatingContent {

    @SerializedName("app_id")
    var appId: Int? = null

    @SerializedName("lang")
    var lang: String = ""

    @SerializedName("doc")
    var doc: String = ""
}
