/*
 * Holds the RTC settings given to IRtcService.init. The app id is the only required value, and
 * everything else has a default: a 2000 volume indication interval, smoothing 3, quality
 * indication off, remote audio not muted, and the broadcaster role. Setters return this so calls
 * can be chained.
 */
package com.bytedance.ttgame.module.rtc.api;

public class RtcConfig {
    /**
     * These are the client role values, but setClientRole stores any int without checking it
     * against them.
     */
    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;
    public static final int CLIENT_ROLE_SILENT_AUDIENCE = 3;
    private int volumeIndicationInternal = 2000;//音量评估间隔参数
    private int volumeIndicationSmooth = 3;//音量评估平滑系数参数
    private boolean qualityIndication = false;//网络质量监测
    private boolean defaultMuteAllRemote = false;//设置默认静音所有流
    private int mClientRole = CLIENT_ROLE_BROADCASTER;
    private String mRtcAppId;

    /**
     * The app id has no setter, so it stays fixed after construction.
     */
    public RtcConfig(String mRtcAppId) {
        this.mRtcAppId = mRtcAppId;
    }

    public String getRtcAppId() {
        return mRtcAppId;
    }

    public int getVolumeIndicationInternal() {
        return volumeIndicationInternal;
    }

    /**
     * Setters do not validate values and return this, e.g. new
     * RtcConfig(id).setQualityIndication(true).setClientRole(CLIENT_ROLE_AUDIENCE).
     */
    public RtcConfig setVolumeIndicationInternal(int volumeIndicationInternal) {
        this.volumeIndicationInternal = volumeIndicationInternal;
        return this;
    }

    public int getVolumeIndicationSmooth() {
        return volumeIndicationSmooth;
    }

    public RtcConfig setVolumeIndicationSmooth(int volumeIndicationSmooth) {
        this.volumeIndicationSmooth = volumeIndicationSmooth;
        return this;
    }

    public boolean isQualityIndication() {
        return qualityIndication;
    }

    public RtcConfig setQualityIndication(boolean qualityIndication) {
        this.qualityIndication = qualityIndication;
        return this;
    }

    public boolean isDefaultMuteAllRemote() {
        return defaultMuteAllRemote;
    }

    public RtcConfig setDefaultMuteAllRemote(boolean defaultMuteAllRemote) {
        this.defaultMuteAllRemote = defaultMuteAllRemote;
        return this;
    }

    public int getClientRole() {
        return mClientRole;
    }

    public RtcConfig setClientRole(int mClientRole) {
        this.mClientRole = mClientRole;
        return this;
    }
}
