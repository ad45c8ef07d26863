package com.bytedance.ttgame.module.screenrecord.api

/**
 * A recording's settings: its quality, how its highlight videos are cut ([maxBruteDuration] seconds
 * before and [maxAfterDuration] seconds after each spot), the server, role and round it belongs to,
 * and the game's own audio track (engine, file, offsets in milliseconds).
 */
class Config(
    val quality: Quality,
    val cutMode: CutMode,
    val maxBruteDuration: Int,
    val maxAfterDuration: Int,
    val serverId: Int,
    val roleId: String,
    val roundId: String,
    val audioEngineType: AudioEngineType,
    val audioChannelFile: String,
    val audioChannelStartTime: Long,
    val videoChannelStartTime: Long
)

/** Frames a second, and the share of the game window's width and height that each frame keeps. */
enum class Quality(val frameRate: Int, val scale: Float) {
    /**
     * For example, LOW turns a 1920x1080 window into 480x270 frames, 10 a second.
     */
    LOW(10, 0.25f),
    MEDIUM(15, 0.5f),
    HIGH(30, 1f)
}

/** Each spot's window a video of its own (overlapping windows joined), or all windows in one video. */
enum class CutMode {
    SEPARATE,
    MERGE;

    companion object {
        /** An unknown value is SEPARATE. */
        @JvmStatic
        fun fromInt(value: Int): CutMode = values().getOrElse(value) { SEPARATE }
    }
}

/** The engine that writes the game's audio track. */
enum class AudioEngineType {
    UNITY,
    FMOD,
    WWISE
}

/** The job whose network traffic is asked for. */
enum class FuncType {
    PROCESS,
    SAVE_TO_SERVER,
    GENERATE_CREATIVE,
    GENERATE_CREATIVE_AND_ONLINE
}

/**
 * The code is ScreenRecordResult.error; it is fixed in the constructor, not taken from the
 * ordinal, so adding constants never shifts it.
 */
enum class RecordError(private val code: Int) {
    NOT_PREPARED(1),
    ALREADY_RECORDING(2),
    NOT_RECORDING(3),
    OTHER_ERROR(99);

    fun toCode(): Int = code
}

enum class GetRecordVideoError(private val code: Int) {
    NO_VIDEO(1),
    OTHER_ERROR(99);

    fun toCode(): Int = code
}

/** Errors of the jobs after a recording: cutting, and the online ones. */
enum class PostProcessError(private val code: Int) {
    /**
     * These codes travel in PostProcessResult.error.
     */
    NO_VIDEO(1),
    CUT_FAILED(2),
    NETWORK_ERROR(3),
    OTHER_ERROR(99);

    fun toCode(): Int = code
}
