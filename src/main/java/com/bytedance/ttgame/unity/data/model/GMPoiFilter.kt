/*
 * Holds a filter's key, operator and value, all optional and mutable.
 */
package com.bytedance.ttgame.unity.data.model

data class GMPoiFilter(
    var key: String? = null,
    var op: String? = null,
    var value: String? = null
)
