package com.bytedance.ttgame.module.screenrecord.api

/** A finished recording (succ 0) or a failed start or stop (succ 1, error a RecordError code). */
class ScreenRecordResult(val succ: Int, val error: Int)

/** succ 0 with the videos, else 1 with a PostProcessError code. */
class PostProcessResult(val succ: Int, val error: Int, val errorMsg: String, val videos: List<ConvertResult>)

/** A highlight (type 1) or creative (type 2) video: its local file and cover, and once online its server ids and URLs. */
class ConvertResult(
    val aid: String,
    var shareId: String,
    val roundId: String,
    var videoId: String,
    var videoUrl: String,
    val localVideoPath: String,
    val videoType: Int,
    var coverUrl: String,
    val coverPath: String
)

/**
 * error holds a GetRecordVideoError code, such as NO_VIDEO.
 */
class RecordVideoResult(val videoPath: String, val error: Int)

class SaveToServerResult(val error: Int, val errorMsg: String)

class GenerateVideoResult(val error: Int, val errorMsg: String, val roundId: String, val videos: List<ConvertResult>)

class OnlineVideos(val error: Int, val errorMsg: String, val videoList: List<ConvertResult>)

/**
 * The code sits beside the message, so callers can branch on it without parsing text.
 */
class MarketingFetchError(val code: Int, message: String) : Exception(message)
