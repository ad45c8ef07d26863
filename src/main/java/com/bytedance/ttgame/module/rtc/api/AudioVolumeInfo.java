/*
 * Holds one speaker entry, a user id and that user's volume, as passed in the speakers array of
 * onAudioVolumeIndication.
 */
package com.bytedance.ttgame.module.rtc.api;

/**
 * @Description 音量数据结构
 */
public class AudioVolumeInfo {
    private String uid;
    private int volume;

    public AudioVolumeInfo(String uid, int volume) {
        this.uid = uid;
        this.volume = volume;
    }

    public String getUid() {
        return uid;
    }

    public int getVolume() {
        return volume;
    }

    @Override
    public String toString() {
        // Renders as {uid:u1,volume:80}, which suits logging an array of speakers.
        return "{uid:" + uid + ",volume:" + volume + "}";
    }
}
