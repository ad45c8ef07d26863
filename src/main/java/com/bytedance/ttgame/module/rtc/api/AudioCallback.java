package com.bytedance.ttgame.module.rtc.api;

import android.support.annotation.Nullable;

/**
 * 业务层使用此类接受结果回调及广播回调
 */
public abstract class AudioCallback {


    /**
     * 发生错误时回调此函数。
     *
     * @param error 错误码
     * @param msg   错误信息
     */
    public abstract void onError(int error, String msg);

    /**
     * 加入房间成功时，会回调此函数。
     */
    public abstract void onSuccess(@Nullable AudioResult result);

    /**
     * 离开频道， 回调此函数。
     */
    public void onLeaveChannel() { }

    /**
     * 提示开始重新连接房间
     */
    public void onConnectionLost(){ }

    /**
     * 当远程用户／主播加入频道后，会收到这个回调。
     *
     * @param uid     用户 ID
     * @param elapsed 用户加入所用的时长
     */
    public void onUserJoined(String uid, int elapsed){ }

    /**
     * 返回用户离开房间。
     *
     * @param uid    用户 ID
     * @param reason 用户离开房间的原因
     */
    public void onUserOffline(String uid, int reason) { }

    /**
     * 返回房间内用户的音量值的回调。
     *
     * @param speakers    返回用户的音量提示数组，每项包含用户的 uid 和音量
     * @param totalVolume 扬声器总音量
     */
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) { }

    /**
     * 上报自己/他人的网络质量。
     *
     * @param uid       用户 ID
     * @param txQuality 当前上行网络质量
     * @param rxQuality 当前下行网络质量
     */
    public void onNetworkQuality(String uid, int txQuality, int rxQuality) { }

    /**
     * 该回调描述对方是否关闭/打开麦克风。
     *
     * @param uid  说话者的用户 ID
     * @param mute 是否关闭麦克风，true关闭麦克风
     */
    public void onUserMuteAudio(String uid, boolean mute) { }

    /**
     * 远端全体用户静音或者解除静音回调。
     *
     * @param uid  操作者的用户 ID
     * @param mute 返回的标识，取值为：
     *             true - 全体用户已静音
     *             false - 全体用户已解除静音
     */
    public void onMuteAllRemoteAudio(String uid, boolean mute) { }
}
