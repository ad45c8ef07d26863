package com.bytedance.ttgame.module.rtc.api;

/**
 * @Description 性能配置等级
 */

public enum AudioPerfProfile {

    /**
     * 自动
     */
    AUDIO_PERF_PROFILE_AUTO,

    /**
     * 性能差
     */
    AUDIO_PERF_PROFILE_LOW,

    /**
     * 性能中
     */
    AUDIO_PERF_PROFILE_MID,

    /**
     * 性能好
     */
    AUDIO_PERF_PROFILE_HIGH
}
