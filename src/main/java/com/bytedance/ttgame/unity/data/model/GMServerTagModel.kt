/*
 * Holds a tag's name and integer value, both possibly null.
 */
package com.bytedance.ttgame.unity.data.model

data class GMServerTagModel (
    val tagName: String?,
    val tagValue: Int?
){

}
