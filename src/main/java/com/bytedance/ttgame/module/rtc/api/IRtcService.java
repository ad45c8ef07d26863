package com.bytedance.ttgame.module.rtc.api;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.bytedance.ttgame.framework.module.spi.IService;

/**
 * Most methods return an int status from the underlying RTC engine; join and leave report their
 * outcome through the AudioCallback instead.
 */
public interface IRtcService extends IService {
    /**
     * Shared log tag for all voice module output.
     */
    String TAG = "{gsdk_voice}";
    /**
     * rtc服务初始化
     *
     * @param config RTC配置
     */
    void init(RtcConfig config);

    /**
     * 加入房间
     *
     * @param context  上下文(一般是当前的activity)
     * @param tokenAdd RTC服务token
     * @param roomId   房间号roomId, 通过此roomId和targetId加入对应的语音房间
     * @param targetId 用户targetId
     */
    void joinRoom(Activity context, @NonNull String tokenAdd, @NonNull String roomId, @NonNull String targetId, @NonNull AudioCallback callback);

    /**
     * 离开房间
     */
    void leaveRoom();

    /**
     * 配置队伍id
     *
     * @param teamId : 队伍id
     */
    int configTeamId(String teamId);

    /**
     * 禁用麦克风
     *
     * @param isMuted true为禁用麦克风， false启用麦克风
     * 此方法已废弃
     */
    @Deprecated
    int disableMicrophone(boolean isMuted);

    /**
     * 禁用麦克风
     *
     * @param isMuted  true为禁用麦克风， false启用麦克风
     */
    int disableMicrophone(Activity activity, boolean isMuted);

    /**
     * 是否静音所有的远程音频流
     *
     * @param isMuted true发生静音, false取消静音
     */
    int muteAllUsers(boolean isMuted);

    /**
     * 是否静音指定用户
     *
     * @param targetId 要静音的用户的targetId
     * @param isMuted  true发生静音, false取消静音
     */
    int muteUserByUid(@NonNull String targetId, boolean isMuted);

    /**
     * 调整用户的播放信号音量
     *
     * @param expectVolume 期望信号音量
     */
    int adjustPlaybackSignalVolume(int expectVolume);

    /**
     * 调整录音信号音量
     * 此方法调整录音信号音量，即从麦克风采集的声音大小。
     *
     * @param expectVolume 期望信号音量
     */
    int adjustRecordingSignalVolume(int expectVolume);

    /**
     * 调整用户的播放信号音量
     *
     * @param uid    用户id
     * @param volume 期望信号音量
     */
    void adjustRemoteAudioVolume(@NonNull String uid, int volume);

    /**
     * 更新用户位置
     *
     * @param posX 用户水平位置
     * @param posY 用户垂直位置
     * @param posZ 用户深度位置
     */
    int updateSelfPosition(int posX, int posY, int posZ);

    /**
     * 设置接收距离范围
     *
     * @param recvRange 最远接受距离（过远就不接受了）
     * @param sendRange 最远发送距离（过远就不发送了）
     */
    int updateAudioReceiveRange(int recvRange, int sendRange);

    /**
     * 全域控制
     */
    int enableRangeAudio(boolean enable);

    /**
     * 设置range audio发送模式
     *
     * @param mode : range audio发送模式，即团队发送和全服发送
     * 此方法已废弃
     */
    @Deprecated
    int setAudioSendMode(RangeAudioMode mode);

    /**
     * 设置range audio发送模式
     *
     * @param mode : range audio发送模式，即团队发送和全服发送
     */
    int setAudioSendMode(Activity context, RangeAudioMode mode);


    /**
     * 设置range audio接受模式
     *
     * @param mode : range audio接受模式，即团队接受和全服接受
     */
    int setAudioReceiveMode(RangeAudioMode mode);

    /**
     * 设置rtc性能等级
     */
    void setAudioPerfProfile(AudioPerfProfile profile);

    /**
     * 设置是主播还是观众
     * @param role 主播还是观众
     */
    int setClientRole(int role);

}
