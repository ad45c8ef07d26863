/*
 * Maps screen-record VideoInfo objects to GMReplayVideo records, keeping the list's order and
 * size.
 */
@file:JvmName("GMReplayVideoKt")

package com.bytedance.ttgame.unity.data.model

import com.bytedance.ttgame.module.screenrecord.api.VideoInfo

fun transformVideoList(videoList: List<VideoInfo>): List<GMReplayVideo> {
  return videoList.map {
    // Arguments are positional, so their order must match GMReplayVideo's constructor: getaID
    // fills gAid and getvID fills vid.
    GMReplayVideo(it.getaID(), it.shareId, it.getvID(), it.playUrl, it.videoType, it.coverUrl, it.reward, it.isShared, it.createTime, it.roundId)
  }
}
