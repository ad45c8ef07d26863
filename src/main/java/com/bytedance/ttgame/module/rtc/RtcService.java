/*
 * Wraps a voice-chat manager behind the IRtcService calls and gates each call on initialisation.
 * onInit registers a voice bridge for the React Native side during SDK start-up. init then
 * validates the config, stores it and creates the RtcVoiceManager that the later calls reach
 * through mRtcManager. Before init, most calls log an error and return -1 or do nothing. Calls
 * that may open the microphone check RECORD_AUDIO first. If it is missing, they start
 * ProxyPermissionActivity with a ResultReceiver, and the receiver finishes the action on the main
 * thread only when the returned code equals ProxyPermissionActivity.REQUEST_CODE.
 */
package com.bytedance.ttgame.module.rtc;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.util.PermissionUtil;
import com.bytedance.ttgame.module.ProxyPermissionActivity;
import com.bytedance.ttgame.module.rtc.api.AudioCallback;
import com.bytedance.ttgame.module.rtc.api.AudioPerfProfile;
import com.bytedance.ttgame.module.rtc.api.IRtcService;
import com.bytedance.ttgame.module.rtc.api.RangeAudioMode;
import com.bytedance.ttgame.module.rtc.api.RtcConfig;
import com.bytedance.ttgame.sdk.module.core.internal.InitHook;

import app.main.CommonBridgeInterface;
import app.optional.voice.VoiceLog;
import app.optional.voice.RnVoiceBridge;
import app.optional.voice.RtcVoiceManager;

/**
 * 模块初始化入口。
 *
 *  1、配置公有云Rtc参数。
 */
public class RtcService implements IRtcService, InitHook {

    /**
     * Written by init and read by every other call, possibly from other threads; volatile makes
     * the write visible to them. Nothing in this class sets it back to false.
     */
    private volatile boolean mInited = false;

    /**
     * Kept so getRtcConfig can hand it back; each successful init replaces it.
     */
    private RtcConfig mRtcConfig;

    /**
     * Null until init runs; each use below sits behind an mInited check.
     */
    private RtcVoiceManager mRtcManager;

    /**
     * Runs as an SDK init hook, separately from init(RtcConfig), so the bridge is registered even
     * if init is never called.
     */
    @Override
    public void onInit(Context context, @Nullable SdkConfig sdkConfig) {
        CommonBridgeInterface.registerRNBridge(context, new RnVoiceBridge());
    }

    /**
     * 初始化
     */
    @Override
    public void init(RtcConfig rtcConfig) {
        // Throws for a null config or an empty app id before any field is touched, so a rejected
        // init leaves earlier state as it was.
        if (rtcConfig == null || TextUtils.isEmpty(rtcConfig.getRtcAppId())) {
            throw new IllegalArgumentException("rtcConfig = null || rtcConfig.getRtcAppId() = null.");
        }
        VoiceLog.info("{gsdk_voice}", "init Rtc module.");

        // Calling init again replaces the config and builds a fresh RtcVoiceManager; the previous
        // manager reference is dropped.
        mInited = true;
        mRtcConfig = rtcConfig;
        mRtcManager = new RtcVoiceManager(this);
    }

    @Override
    public void joinRoom(Activity activity, String roomId, String uid, String token, AudioCallback callback) {
        // Argument errors go to the callback rather than being thrown: -11 for an empty roomId,
        // -12 for an empty uid. Both checks run before the init check.
        if (TextUtils.isEmpty(roomId)) {
            callback.onError(-11, "roomId is empty.");
            return;
        }
        if (TextUtils.isEmpty(uid)) {
            callback.onError(-12, "uid is empty.");
            return;
        }

        // 检测是否可以执行，是否完成初始化
        checkInited("joinRoom");
        // When the service is not initialised, joinRoom only logs and returns, and the callback is
        // never called.
        if (mInited) {
            String[] permissions = new String[] {
                Manifest.permission.RECORD_AUDIO
            };
            // If RECORD_AUDIO is already granted, the join happens at once. Otherwise the join
            // arguments are packed into a PermissionReceiver and replayed after the permission
            // screen returns.
            if (PermissionUtil.hasPermissions(activity, permissions)) {
                VoiceLog.info("{gsdk_voice}", "RtcVoice: joinRoom, roomId:" + roomId + ", uid:" + uid);
                mRtcManager.join(activity, roomId, uid, token, callback);
            } else {
                // request audio permission
                doRequestPermission(activity, permissions, new PermissionReceiver(activity, roomId, uid, token, callback));
            }
        }
    }

    /**
     * Holds every joinRoom argument across the permission request so the join can be replayed
     * later with the same values.
     */
    class PermissionReceiver extends ResultReceiver {

        private Activity mActivity;
        private String mRoomId;
        private String mUid;
        private String mToken;
        private AudioCallback mAudioCallback;

        public PermissionReceiver(Activity activity, String roomId, String uid, String token, AudioCallback audioCallback) {
            // The main-looper Handler makes onReceiveResult run on the UI thread, whichever thread
            // sends the result.
            super(new Handler(Looper.getMainLooper()));
            this.mActivity = activity;
            this.mRoomId = roomId;
            this.mUid = uid;
            this.mToken = token;
            this.mAudioCallback = audioCallback;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Any other result code drops the join and reports that result code to the callback.
            if (resultCode == ProxyPermissionActivity.REQUEST_CODE) {
                // A result code equal to REQUEST_CODE counts as the grant. The join uses
                // mRtcManager as it is at that moment, which is a new manager if init ran again in
                // the meantime.
                mRtcManager.join(mActivity, mRoomId, mUid, mToken, mAudioCallback);
            } else {
                mAudioCallback.onError(resultCode, "record audio permission not granted.");
            }
        }
    }

    /**
     * 离开房间。IRtcService 方法实现。
     */
    @Override
    public void leaveRoom() {
        checkInited("leaveRoom");
        if (mInited) {
            VoiceLog.info("{gsdk_voice}", "RtcVoice: leaveRoom.");
            mRtcManager.leaveRoom();
        }
    }

    /**
     * 设置用户角色。IRtcService 方法实现。
     */
    @Override
    public int setClientRole(int role) {
        checkInited("setClientRole");
        if (mInited) {
            VoiceLog.infoFormatted("{gsdk_voice}", "RtcVoice: setClientRole, role : %d", role);
            return mRtcManager.setClientRole(role);
        }
        // -1 is the not-initialised result shared by the int-returning calls here; otherwise the
        // manager's own return value is passed straight through.
        return -1;
    }

    @Override
    public int disableMicrophone(boolean disable) {
        // Unlike the Activity overload, this one never checks RECORD_AUDIO, even when unmuting.
        checkInited("disableMicrophone");
        if (mInited) {
            VoiceLog.info("{gsdk_voice}", "RtcVoice: disableMicrophone, disable : " + disable);
            return mRtcManager.muteLocalAudio(disable);
        }
        return -1;
    }

    @Override
    public int enableRangeAudio(boolean enable) {
        checkInited("enableRangeAudio");
        if (mInited) {
            VoiceLog.info("{gsdk_voice}", "RtcVoice: enableRangeAudio, enable : " + enable);
            return mRtcManager.setRangeAudioEnabled(enable);
        }
        return -1;
    }

    @Override
    public int disableMicrophone(Activity activity, boolean disable) {
        checkInited("disableMicrophone");
        if (mInited) {
            VoiceLog.info("{gsdk_voice}", "RtcVoice: disableMicrophone, disable : " + disable);
            // Muting needs no microphone permission, so only unmuting (disable false) can lead to
            // a permission request.
            if (disable) {
                return mRtcManager.muteLocalAudio(true);
            }

            String[] permissions = new String[] {
                    Manifest.permission.RECORD_AUDIO
            };
            if (PermissionUtil.hasPermissions(activity, permissions)) {
                return mRtcManager.muteLocalAudio(false);
            } else {
                doRequestPermission(activity, permissions, new MicPermissionReceiver());
                // The 0 only means the permission screen was started. MicPermissionReceiver
                // unmutes later if the grant code comes back; otherwise the microphone stays as it
                // was and no error is reported.
                return 0;
            }
        }
        return -1;
    }

    /**
     * Carries no state: on the grant code it unmutes, and any other code is ignored.
     */
    class MicPermissionReceiver extends ResultReceiver {

        public MicPermissionReceiver() {
            super(new Handler(Looper.getMainLooper()));
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (resultCode == ProxyPermissionActivity.REQUEST_CODE) {
                mRtcManager.muteLocalAudio(false);
            }
        }
    }

    /**
     * 禁用所有人语音，可选择解除。IRtcService 方法实现。
     */
    @Override
    public int muteAllUsers(boolean mute) {
        checkInited("muteAllUsers");
        if (mInited) {
            VoiceLog.info("{gsdk_voice}", "RtcVoice: muteAllUsers , mute : " + mute);
            return mRtcManager.muteAllRemoteAudio(mute);
        }
        return -1;
    }

    /**
     * 禁用某人语音，可选择解除。IRtcService 方法实现。
     */
    @Override
    public int muteUserByUid(@NonNull String uid, boolean mute) {
        // An empty or null uid throws even before the init check, unlike most calls here, which
        // return -1.
        if (TextUtils.isEmpty(uid)) {
            throw new IllegalArgumentException("uid can not be null!");
        }

        checkInited("muteUserByUid");
        if (mInited) {
            VoiceLog.info("{gsdk_voice}", "RtcVoice: muteUserByUid, uid \uff1b" + uid + ", mute : " + mute);
            return mRtcManager.muteRemoteAudio(uid, mute);
        }
        return -1;
    }

    /**
     * 调整用户发言音量。IRtcService 方法实现。
     */
    @Override
    public void adjustRemoteAudioVolume(@NonNull String uid, int volume) {
        // Returns nothing, so the caller sees neither the uninitialised case nor the manager's
        // outcome; uid and volume are passed on unchecked.
        checkInited("adjustRemoteAudioVolume");
        if (mInited) {
            VoiceLog.info("{gsdk_voice}", "RtcVoice: adjustRemoteAudioVolume, uid : " + uid + ",volume:" + volume);
            mRtcManager.setRemoteVolume(uid, volume);
        }
    }

    /**
     * 调整录制信号音量。IRtcService 方法实现。
     */
    @Override
    public int adjustRecordingSignalVolume(int volume) {
        checkInited("adjustRecordingSignalVolume");
        if (mInited) {
            VoiceLog.info("{gsdk_voice}", "RtcVoice: adjustRecordingSignalVolume, volume: " + volume);
            return mRtcManager.setRecordingVolume(volume);
        }
        return -1;
    }

    /**
     * 调整播放信号音量。IRtcService 方法实现。
     */
    @Override
    public int adjustPlaybackSignalVolume(int volume) {
        checkInited("adjustPlaybackSignalVolume");
        if (mInited) {
            VoiceLog.info("{gsdk_voice}", "RtcVoice: adjustPlaybackSignalVolume, volume: " + volume);
            return mRtcManager.setPlaybackVolume(volume);
        }
        return -1;
    }


    @Override
    public int configTeamId(String teamId) {
        checkInited("configTeamId");
        if (mInited) {
            VoiceLog.info("{gsdk_voice}", "RtcVoice: configTeamId, teamId: " + teamId);
            return mRtcManager.setTeamId(teamId);
        }
        return -1;
    }

    @Override
    public int setAudioSendMode(RangeAudioMode rangeAudioMode) {
        checkInited("setAudioSendMode");
        if (mInited) {
            VoiceLog.info("{gsdk_voice}", "RtcVoice: setAudioSendMode, mode: " + rangeAudioMode);
            return mRtcManager.setAudioSendMode(rangeAudioMode);
        }
        return -1;
    }

    @Override
    public int setAudioSendMode(Activity activity, RangeAudioMode rangeAudioMode) {
        checkInited("setAudioSendMode");
        if (mInited) {
            VoiceLog.info("{gsdk_voice}", "RtcVoice: setAudioSendMode, mode: " + rangeAudioMode);
            // Only the two speaking modes need RECORD_AUDIO. UNDEFINED goes straight to the
            // manager, and any other enum value ends at -1.
            switch (rangeAudioMode) {
                case RANGE_AUDIO_MODE_UNDEFINED:
                    // 优先给与人关闭。
                    return mRtcManager.setAudioSendMode(rangeAudioMode);
                case RANGE_AUDIO_MODE_TEAM:
                case RANGE_AUDIO_MODE_WORLD:
                    String[] permissions = new String[] {
                        Manifest.permission.RECORD_AUDIO
                    };
                    if (PermissionUtil.hasPermissions(activity, permissions)) {
                        return mRtcManager.setAudioSendMode(rangeAudioMode);
                    } else {
                        // The 0 means the request was started, not that the mode is set.
                        // AudioSendModePermissionReceiver applies the saved mode only if the grant
                        // code comes back.
                        doRequestPermission(activity, permissions, new AudioSendModePermissionReceiver(rangeAudioMode));
                        // 我们这边默认设置为成功。
                        return 0;
                    }
                default:
                    break;
            }
        }
        return -1;
    }

    class AudioSendModePermissionReceiver extends ResultReceiver {

        /**
         * The mode captured when the request was made; a later setAudioSendMode call does not
         * change what this receiver applies.
         */
        RangeAudioMode mode;
        public AudioSendModePermissionReceiver(RangeAudioMode rangeAudioMode) {
            super(new Handler(Looper.getMainLooper()));
            this.mode = rangeAudioMode;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (resultCode == ProxyPermissionActivity.REQUEST_CODE) {
                mRtcManager.setAudioSendMode(mode);
            }
        }
    }

    /**
     * 请求权限。
     */
    private void doRequestPermission(Activity activity, String[] permissions, ResultReceiver callback) {
        VoiceLog.verbose("{gsdk_voice}", "RtcVoice: prepare to request permission.");
        // The permissions and the receiver travel as extras under the keys permissions and
        // result_receiver, which the proxy activity has to read.
        Intent intent = new Intent(activity, ProxyPermissionActivity.class);
        intent.putExtra("permissions", permissions);
        intent.putExtra("result_receiver", callback);
        activity.startActivity(intent);
    }

    @Override
    public int setAudioReceiveMode(RangeAudioMode rangeAudioMode) {
        checkInited("setAudioReceiveMode");
        if (mInited) {
            VoiceLog.info("{gsdk_voice}", "RtcVoice: setAudioReceiveMode, mode: " + rangeAudioMode);
            // Receive mode also sets the global remote mute. UNDEFINED mutes all remote users
            // before switching, while TEAM and WORLD unmute all remote users first, which undoes
            // an earlier muteAllUsers(true). Only setAudioRecvMode's result is returned.
            switch (rangeAudioMode) {
                case RANGE_AUDIO_MODE_UNDEFINED:
                    // 优先给与人关闭。
                    mRtcManager.muteAllRemoteAudio(true);
                    return mRtcManager.setAudioRecvMode(rangeAudioMode);
                case RANGE_AUDIO_MODE_TEAM:
                case RANGE_AUDIO_MODE_WORLD:
                    mRtcManager.muteAllRemoteAudio(false);
                    return mRtcManager.setAudioRecvMode(rangeAudioMode);
                default:
                    break;
            }
        }
        return -1;
    }

    @Override
    public int updateAudioReceiveRange(int minRange, int maxRange) {
        checkInited("updateAudioReceiveRange");
        if (mInited) {
            VoiceLog.infoFormatted("{gsdk_voice}", "RtcVoice: updateAudioReceiveRange, minRange: %d, maxRange: %d.", minRange, maxRange);
            return mRtcManager.updateRecvRange(minRange, maxRange);
        }
        return -1;
    }

    @Override
    public int updateSelfPosition(int posX, int posY, int posZ) {
        checkInited("updateSelfPosition");
        if (mInited) {
            VoiceLog.infoFormatted("{gsdk_voice}", "RtcVoice: updateSelfPosition, x:%d, y:%d, z:%d.", posX, posY, posZ);
            return mRtcManager.updateSelfPosition(posX, posY, posZ);
        }
        return -1;
    }

    /**
     * Returns null until init succeeds, and skips the init check, so it never logs.
     */
    public RtcConfig getRtcConfig() {
        return mRtcConfig;
    }

    /**
     * Only logs and cannot stop the caller, so each caller repeats the mInited test and chooses
     * its own fallback.
     */
    private void checkInited(String func) {
        if (!mInited) {
            VoiceLog.error("{gsdk_voice}", String.format("you must call init() before %s.", func));
        }
    }

    @Override
    public void setAudioPerfProfile(AudioPerfProfile perfProfile) {
        // On the uninitialised path this call is silent: it neither logs through checkInited nor
        // reports failure.
        if (!mInited) {
            return;
        }
        VoiceLog.info("{gsdk_voice}", "RtcVoice: SetAudioPerfProfile, SetAudioPerfProfile:" + perfProfile);
        mRtcManager.setPerfProfile(perfProfile);
    }

}
