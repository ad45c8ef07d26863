package com.bytedance.ttgame.module.rtc.api;

/**
 * @Description 发送加入模式
 */
public enum RangeAudioMode {

    /**
     * 默认模式
     */
    RANGE_AUDIO_MODE_UNDEFINED,

    /**
     * 团队模式
     */
    RANGE_AUDIO_MODE_TEAM,

    /**
     * 全服模式
     */
    RANGE_AUDIO_MODE_WORLD

}
