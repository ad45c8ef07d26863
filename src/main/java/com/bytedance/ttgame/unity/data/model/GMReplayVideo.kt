/*
 * Immutable record describing one replay video. Every field is nullable, so missing data stays
 * null.
 */
package com.bytedance.ttgame.unity.data.model

data class GMReplayVideo(
    val gAid: String?,
    val shareId: String?,
    val vid: String?,
    val playUrl: String?,
    val videoType: Int?,
    val coverUrl: String?,
    val reward: Long?,
    val isShared: Boolean?,
    val createTime: Long?,
    val roundId: String?
)
