/*
 * Runs a single voice-room session on top of RtcEngine. join creates a fresh session token,
 * attaches a lifecycle fragment, reports the join, and then creates and configures the engine;
 * leaveRoom undoes all of this. The team id, range-audio flag and perf profile are read once when
 * the engine is created, so their setters only work while no engine exists, while the in-room
 * setters return CODE_ERROR or -1 when there is none. The RtcAudioListener methods pass engine
 * events on to the RtcEventReporter or the main-thread callback. Mute choices are kept in fields
 * so RoomLifecycleListener can restore them when the activity resumes, after muting and disabling
 * audio when it pauses and stops.
 */
package app.optional.voice;

import android.app.Activity;
import android.content.Context;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.ttgame.framework.module.applog.AppLogContext;
import com.bytedance.ttgame.module.rtc.RtcService;
import com.bytedance.ttgame.module.rtc.api.AudioCallback;
import com.bytedance.ttgame.module.rtc.api.AudioPerfProfile;
import com.bytedance.ttgame.module.rtc.api.RangeAudioMode;
import com.bytedance.ttgame.module.rtc.api.RtcConfig;
import com.ss.video.rtc.engine.RtcEngine;
import com.ss.video.rtc.engine.handler.IRtcEngineEventHandler;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * 处理和业务相关的逻辑
 */
@SuppressWarnings("WeakerAccess")
public class RtcVoiceManager implements RtcAudioListener {

    private static final String TAG = "{gsdk_voice}";

    /**
     * Negative values are failures and CODE_SUCCESS is 0; the in-room setters compare the engine's
     * return values against CODE_SUCCESS.
     */
    public static final int CODE_ERROR = -1;
    static final int CODE_SUCCESS = 0;
    static final int ERROR_CODE_NOT_ALLOWED = -11;
    static final int ERROR_CODE_ENGINE_BUSY = -12;
    private static final int ERROR_CODE_INVALID_PARAM = -2;
    private static final int ERROR_CODE_ALREADY_IN_ROOM = -3;
    private RtcEngine rtcEngine;

    /**
     * 记录当前房间相关信息
     */
    private String teamId;
    /**
     * Last mute choices the engine accepted; onResume applies them to the engine again, and
     * leaveRoom resets them.
     */
    private boolean micMuted;
    private boolean allRemoteMuted;
    private Set<String> mutedRemoteUids = new HashSet<>();
    private RtcService rtcService;

    private MainThreadAudioCallback callbackDispatcher;
    /**
     * Read only by initEngine, and only in team mode, so it must be set before join.
     */
    private boolean rangeAudioEnabled = true;
    private RtcEventReporter reporter;

    private Activity activity;
    /**
     * Session token; it is non-null only between a join and the next leaveRoom, and
     * RoomLifecycleListener compares its own copy against it.
     */
    private volatile String token;
    private AudioPerfProfile perfProfile;
    /**
     * Set by the -5003 error; while it is true, unmuting the mic or switching to an uploading send
     * mode first turns local audio back on.
     */
    private volatile boolean recordingFailed;
    private VoiceEventHandler eventHandler;

    public RtcVoiceManager(RtcService rtcService) {
        this.rtcService = rtcService;
    }

    /**
     * 进入房间
     *
     * @param activity 当前 Activity
     * @param roomId 房间Id
     * @param uid    进入的用户id
     * @param token  加入房间的 Token
     * @param cb     回调
     */
    public void join(Activity activity, String roomId, String uid, String token, AudioCallback cb) {
        // A fresh token per join lets RoomLifecycleListener callbacks from an earlier join tell
        // they are stale and do nothing. It is set only when the join is not rejected as already
        // in room.
        // Only one engine may exist at a time; a second join while one is live reports
        // ERROR_CODE_ALREADY_IN_ROOM and changes nothing else.
        if (rtcEngine != null) {
            VoiceLog.verbose(TAG, "RtcVoice: rtcEngine isn't null.");
            // Uses a separate dispatcher for this error, so the current session's callback is left
            // alone.
            new MainThreadAudioCallback(cb).reportError(ERROR_CODE_ALREADY_IN_ROOM, "you are already in room.");
            return;
        }
        this.token = UUID.randomUUID().toString();
        this.activity = activity;
        this.callbackDispatcher = new MainThreadAudioCallback(cb);
        // The listener keeps this join's token, which is how it later tells whether it belongs to
        // the current session.
        EmptyFragmentHelper.attachFragment(activity, new RoomLifecycleListener(this.token));
        reporter = new RtcEventReporter(rtcService.getRtcConfig().getRtcAppId());
        // Reported before the engine joins, so joinTime is already set when the success callback
        // arrives; the RTC token is passed here, not the session token.
        reporter.reportJoinChannel(roomId, uid, token);
        joinChannel(roomId, uid, token);
    }

    private void joinChannel(String roomId, String uid, String token) {
        // room 和 uid都需要有有效值
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(uid)) {
            VoiceLog.debug(TAG, "RtcVoice: perfrom join room, but roomId == null || uid = null.");
            // Returns after the token, fragment and reporter are set up but with no engine, so a
            // later leaveRoom still finds a session to clean up.
            return;
        }
        VoiceLog.verbose(TAG, "RtcVoice: perform join room.");
        // Relies on join having set activity and callbackDispatcher just before this call.
        initEngine(activity);

        rtcEngine.startPreview();

        VoiceLog.verboseFormatted(TAG, "RtcVoice: setAudioPerfProfile success,AudioPerfProfile value %s",
            perfProfile);
        // A profile that was never set (null) falls through to AUTO.
        if (perfProfile == AudioPerfProfile.AUDIO_PERF_PROFILE_LOW) {
            rtcEngine.SetAudioPerfProfile(RtcEngine.AudioPerfProfile.AUDIO_PERF_PROFILE_LOW);
        } else if (perfProfile == AudioPerfProfile.AUDIO_PERF_PROFILE_MID) {
            rtcEngine.SetAudioPerfProfile(RtcEngine.AudioPerfProfile.AUDIO_PERF_PROFILE_MID);
        } else if (perfProfile == AudioPerfProfile.AUDIO_PERF_PROFILE_HIGH) {
            rtcEngine.SetAudioPerfProfile(RtcEngine.AudioPerfProfile.AUDIO_PERF_PROFILE_HIGH);
        } else {
            rtcEngine.SetAudioPerfProfile(RtcEngine.AudioPerfProfile.AUDIO_PERF_PROFILE_AUTO);
        }
        // Passes the caller's RTC token; the UUID session token never reaches the engine.
        rtcEngine.joinChannel(token, roomId, null, uid);

    }

    /**
     * 创建 RtcEngine
     */
    private void initEngine(Context context) {
        // Guards against creating a second engine.
        if (rtcEngine != null) {
            VoiceLog.verbose(TAG, "RtcVoice: init RtcEngine, rtcEngine isn't null.");
            return;
        }
        // The handler receives this manager and the current dispatcher, so callbackDispatcher must
        // be assigned before this point.
        eventHandler = new VoiceEventHandler(this, callbackDispatcher);
        VoiceLog.verbose(TAG, "RtcVoice: RtcEngine create");
        RtcConfig config = rtcService.getRtcConfig();
        // The engine gets the application context, not the activity.
        rtcEngine = RtcEngine.create(context.getApplicationContext(), config.getRtcAppId(), eventHandler);
        rtcEngine.disableVideo();
        RtcEngine.setDeviceId(AppLogContext.getInstance().getServerDeviceId());
        // 业务模式
        rtcEngine.setChannelProfile(RtcEngine.CHANNEL_PROFILE_TYPE.CHANNEL_PROFILE_GAME);
        // 通信模式
        if (TextUtils.isEmpty(teamId)) {
            rtcEngine.SetRtcMode(RtcEngine.RtcMode.RTC_MODE_GENERAL);
            rtcEngine.setClientRole(toClientRole(config.getClientRole()));
        } else {
            rtcEngine.SetRtcMode(RtcEngine.RtcMode.RTC_MODE_LOCAL_AUDIO);
            rtcEngine.SetTeamId(teamId);
            rtcEngine.EnableRangeAudio(rangeAudioEnabled);
            VoiceLog.verbose(TAG, "RtcVoice: EnableRangeAudio has executed.");
        }
        rtcEngine.enableAudioVolumeIndication(config.getVolumeIndicationInternal(),
            config.getVolumeIndicationSmooth());
        // Enable audio quality indication
        rtcEngine.enableAudioQualityIndication(config.isQualityIndication());
        rtcEngine.setDefaultMuteAllRemoteAudioStreams(config.isDefaultMuteAllRemote());

        // 默认使用扬声器
        rtcEngine.setDefaultAudioRouteToSpeakerPhone(true);
    }

    /**
     * Maps 2 to audience and 3 to silent audience; any other value, including 0 or 1, becomes
     * broadcaster.
     */
    private RtcEngine.CLIENT_ROLE_TYPE toClientRole(int type) {
        switch (type) {
            case 2:
                return RtcEngine.CLIENT_ROLE_TYPE.CLIENT_ROLE_AUDIENCE;
            case 3:
                return RtcEngine.CLIENT_ROLE_TYPE.CLIENT_ROLE_SILENT_AUDIENCE;
            default:
                return RtcEngine.CLIENT_ROLE_TYPE.CLIENT_ROLE_BROADCASTER;
        }
    }

    /**
     * 释放 RtcEngine
     */
    private void releaseEngine() {
        if (rtcEngine != null) {
            VoiceLog.verbose(TAG, "RtcVoice: leaveChannel and destroy RtcEngine.");
            // Leaves the channel before the static destroy; clearing the field afterwards lets a
            // new join go ahead and makes the in-room setters fail.
            rtcEngine.leaveChannel();
            RtcEngine.destroy();
            rtcEngine = null;
        }
    }

    /**
     * Sets the role of a user.
     */
    public int setClientRole(int role) {
        // Returns the engine's result, or CODE_ERROR when no engine exists.
        int ret = CODE_ERROR;
        if (rtcEngine != null) {
            ret = rtcEngine.setClientRole(toClientRole(role));
        }
        return ret;
    }

    /**
     * 本地静音
     */
    public int muteLocalAudio(boolean mute) {
        if (rtcEngine != null) {
            // 如果是需要取消静音，且音频采集已经失败的话，则需要先enable
            if (!mute && recordingFailed) {
                VoiceLog.info(TAG, "need enable local audio, becase of enable micophone and recording failed once.");
                rtcEngine.enableLocalAudio(true);
            }
            int ret = rtcEngine.muteLocalAudioStream(mute);
            // The field changes only on success, so onResume replays what the engine actually
            // accepted.
            if (ret == CODE_SUCCESS) {
                micMuted = mute;
                return CODE_SUCCESS;
            }
        }
        return CODE_ERROR;
    }

    public int setRangeAudioEnabled(boolean enable) {
        int ret = CODE_ERROR;
        // Works only before join; once an engine exists the value is ignored and CODE_ERROR is
        // returned.
        if (rtcEngine == null) {
            rangeAudioEnabled = enable;
            ret = CODE_SUCCESS;
        }
        return ret;
    }

    /**
     * 全部静音
     */
    public int muteAllRemoteAudio(boolean mute) {
        int ret = CODE_ERROR;
        if (rtcEngine != null) {
            ret = rtcEngine.muteAllRemoteAudioStreams(mute);
            if (ret == CODE_SUCCESS) {
                allRemoteMuted = mute;
                return CODE_SUCCESS;
            }
        }
        return CODE_ERROR;
    }

    /**
     * 静音制定用户的音频流
     *
     * @param uid  指定用户 Id
     * @param mute 是否需要静音
     */
    public int muteRemoteAudio(String uid, boolean mute) {
        int ret = CODE_ERROR;
        if (rtcEngine != null) {
            ret = rtcEngine.muteRemoteAudioStream(uid, mute);
            if (ret == CODE_SUCCESS) {
                // A set, so muting the same uid twice stores it once, and unmuting an unknown uid
                // does nothing.
                if (mute) {
                    mutedRemoteUids.add(uid);
                } else {
                    mutedRemoteUids.remove(uid);
                }
                return CODE_SUCCESS;
            }
        }
        return CODE_ERROR;
    }

    /**
     * 离开房间，释放RTC房间资源
     */
    public void leaveRoom() {
        // 释放引擎
        if (token != null) {
            // Cleared first, so any RoomLifecycleListener pause, stop or destroy callback from
            // here on fails its token check and cannot call leaveRoom again.
            token = null;
            VoiceLog.verbose(TAG, "RtcVoice: perfrom leave room.");
            micMuted = false;
            allRemoteMuted = false;
            mutedRemoteUids.clear();
            releaseEngine();
            teamId = null;
            recordingFailed = false;
            // Must run before activity is nulled, since detach needs it to find the fragment.
            EmptyFragmentHelper.detachFragment(activity);
            activity = null;
        } else {
            // No session is active: if join was ever called, the last join's dispatcher reports
            // the leave again; otherwise it is only logged.
            if (callbackDispatcher != null) {
                VoiceLog.verbose(TAG, "RtcVoice: rtcEngine has been released.");
                callbackDispatcher.reportLeaveChannel();
            } else {
                VoiceLog.verbose(TAG, "RtcVoice: rtcEngine has been released.( joinRoom has not been invoked )");
            }
        }
    }

    /**
     * 用来设置本地是否采集音频
     */
    public void enableLocalAudio(boolean enable) {
        if (rtcEngine != null) {
            rtcEngine.enableLocalAudio(enable);
        }
    }

    ///////////////////////// Implementation of RtcAudioListener ////////////////////

    @Override
    public void onAudioResult(String roomId, String uid) {
        // The first success is tagged "join"; onNetworkChanged sends the same event tagged
        // "rejoin".
        reporter.reportJoinChannelSuccess(roomId, uid, "join");

    }

    @Override
    public void onError(int error,String message) {
    }

    @Override
    public void onNetworkChanged(String roomId, String uid) {
        reporter.reportJoinChannelSuccess(roomId, uid, "rejoin");

    }

    @Override
    public void onUserJoined(String uid, int elapsed) {
        // Forwards straight to the reporter, which measures the time since this side joined.
        reporter.reportRemoteUserJoined(uid);
    }

    @Override
    public void onMuteAllRemoteAudio(String uid, boolean muted) {
        reporter.reportRemoteUserSubscribe(uid, muted);
    }

    @Override
    public void onAudioMuted(String uid, boolean mutedAudio) {
        reporter.reportRemoteUserUnsubscribe(uid, mutedAudio);
    }

    @Override
    public void onRemoteAudioStats(IRtcEngineEventHandler.RemoteAudioStats remoteAudioStats) {
        // Every stats callback is reported as a frozen-audio event carrying the engine's stall
        // numbers.
        reporter.reportRemoteAudioFrozen(remoteAudioStats);
    }

    @Override
    public void onUserJoined(String uid) {
        // This overload, with no elapsed argument, reports first remote audio, timed from that
        // uid's subscribe.
        reporter.reportFirstRemoteAudio(uid);
    }

    @Override
    public void onUserMuteAudio(String uid, boolean mute) {
        // Team mode is derived from whether a team id was set before the engine was created.
        boolean isTeamMode = !TextUtils.isEmpty(teamId);
        this.callbackDispatcher.reportUserMuteChange(isTeamMode, uid, mute);
    }

    @Override
    public void onLeaveChannel() {
        if (activity != null) {
            // Runs leaveRoom on the UI thread, where the fragment lifecycle callbacks also run;
            // with no activity nothing is torn down.
            activity.runOnUiThread(this::leaveRoom);
        }
        // Reports error -1000 even when there is no activity to run the teardown.
        callbackDispatcher.reportError(-1000, "token is expired.");
    }

    @Override
    public void onErrorCode(int error) {
        // 如果 启动音频采集失败(-5003)，则启动enableLocalAudio逻辑
        if (error == -5003) {
            // Kept even when there is no engine, so the next unmute or uploading send mode turns
            // local audio back on.
            recordingFailed = true;
            if (rtcEngine != null) {
                VoiceLog.info(TAG, "onWarning: BRWARN_ADM_RECORDING_START_FAIL, disable local audio.");
                rtcEngine.enableLocalAudio(false);
            }
        }
    }

    @Override
    public void onConnectionLost() {
        if (activity != null) {
            // Same teardown as onLeaveChannel, but no error is reported to the callback.
            activity.runOnUiThread(this::leaveRoom);
        }
    }

    @Override
    public void onEngineReady() {
        // Reports a leave to the callback and drops the handler reference; the engine field is
        // left as it is.
        callbackDispatcher.reportLeaveChannel();
        eventHandler = null;
    }

    /**
     * 是否插入了耳机
     */
    private boolean isHeadsetConnected(Context context) {
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        // True if any of wired, Bluetooth A2DP or Bluetooth SCO output is on.
        return audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn() || audioManager.isBluetoothScoOn();
    }

    /**
     * 调节远端用户音量
     *
     * @param uid    远端的 uid
     * @param volume 音量[0,100].
     */
    public void setRemoteVolume(String uid, int volume) {
        if (rtcEngine != null) {
            // Clamps to [0,100]: 150 becomes 100 and -5 becomes 0.
            if (volume < 0) {
                volume = 0;
            } else if (volume > 100) {
                volume = 100;
            }
            rtcEngine.AdjustRemoteAudioVolume(uid, volume);
        }
    }

    /**
     * 设置性能模式，应该在 joinChannel 之前被调用
     */
    public void setPerfProfile(AudioPerfProfile profile) {
        // Ignored without any signal once an engine exists, because joinChannel applies the
        // profile only at join.
        if (rtcEngine == null) {
            this.perfProfile = profile;
        }
    }

    /**
     * 调节本地设备录音音量
     *
     * @return ret<0 代表 设置失败
     */
    public int setRecordingVolume(int volume) {
        // Unlike the volume setters around it, the value is passed on unclamped.
        return rtcEngine != null ? rtcEngine.adjustRecordingSignalVolume(volume) : -1;
    }

    /**
     * 调节本地设备播放音量
     *
     * @param volume 音量[0,200].
     * @return ret<0 代表 设置失败
     */
    public int setPlaybackVolume(int volume) {
        if (rtcEngine != null) {
            // Clamps to [0,200]: 250 becomes 200.
            if (volume < 0) {
                volume = 0;
            } else if (volume > 200) {
                volume = 200;
            }
            return rtcEngine.adjustPlaybackSignalVolume(volume);
        }
        return CODE_ERROR;
    }

    public int setTeamId(String teamId) {
        // Refused once an engine exists, because initEngine reads the team id only when it creates
        // the engine; leaveRoom clears it.
        if (rtcEngine != null) {
            return -1;
        }
        this.teamId = teamId;
        return 0;
    }

    public int setAudioSendMode(RangeAudioMode mode) {

        if (rtcEngine != null) {
            // TEAM and WORLD both send the local stream; any other mode does not, so it never
            // turns local audio back on.
            boolean uploadStream = (mode == RangeAudioMode.RANGE_AUDIO_MODE_TEAM)
                || (mode == RangeAudioMode.RANGE_AUDIO_MODE_WORLD);
            // 如果需要上行音频，且音频采集已经失败的话，则需要先enable
            if (uploadStream && recordingFailed) {
                VoiceLog.info(TAG, "need enable local audio, becase of AudioSendMode is team_world and recording "
                    + "failed once.");
                rtcEngine.enableLocalAudio(true);
            }
            return rtcEngine.SetAudioSendMode(toEngineRangeMode(mode));
        }
        return -1;
    }

    /**
     * TEAM and WORLD map one-to-one; any other value becomes UNDEFINED.
     */
    private RtcEngine.RangeAudioMode toEngineRangeMode(RangeAudioMode mode) {
        switch (mode) {
            case RANGE_AUDIO_MODE_TEAM:
                return RtcEngine.RangeAudioMode.RANGE_AUDIO_MODE_TEAM;
            case RANGE_AUDIO_MODE_WORLD:
                return RtcEngine.RangeAudioMode.RANGE_AUDIO_MODE_WORLD;
            default:
                return RtcEngine.RangeAudioMode.RANGE_AUDIO_MODE_UNDEFINED;
        }
    }

    public int setAudioRecvMode(RangeAudioMode mode) {
        if (rtcEngine != null) {
            return rtcEngine.SetAudioRecvMode(toEngineRangeMode(mode));
        }
        return -1;
    }

    public int updateRecvRange(int range, int min) {
        if (rtcEngine != null) {
            // Passed to the engine unchanged; -1 when no engine exists.
            return rtcEngine.UpdateAudioRecvRange(range, min);
        }
        return -1;
    }

    public int updateSelfPosition(int x, int y, int z) {
        if (rtcEngine != null) {
            // Passed to the engine unchanged; -1 when no engine exists.
            return rtcEngine.UpdateSelfPosition(x, y, z);
        }
        return -1;
    }

    /**
     * Follows the host activity through the headless fragment: it mutes and disables audio when
     * the activity pauses and stops, restores it when it starts and resumes, and leaves the room
     * when it is destroyed.
     */
    class RoomLifecycleListener implements ActivityFragment.FragmentLifecycleListener {
        /**
         * Session token copied at join; pause, stop and destroy act only while it equals the
         * manager's current token.
         */
        private String token;

        public RoomLifecycleListener(String token) {
            this.token = token;
        }

        /**
         * App切换到前台
         */
        @Override
        public void onStart(Activity activity) {
            VoiceLog.verbose(TAG, "RtcVoice: fragment onStart, rtc enableAudio.");
            if (rtcEngine != null) {
                // Turns audio back on after onStop disabled it.
                rtcEngine.enableAudio();
            }
        }

        @Override
        public void onResume(Activity activity) {
            // 设置状态
            if (rtcEngine != null) {
                VoiceLog.verboseFormatted(TAG,
                    "RtcVoice: Fragment onResume, mDisableMicrophone=%s, mMuteAllUids=%s, "
                        + "mMuteUids=%s",
                    micMuted, allRemoteMuted, mutedRemoteUids.toString());
                // onPause muted everything on the engine without touching the fields, so the
                // user's own mute choices are replayed here.
                rtcEngine.muteLocalAudioStream(micMuted);
                rtcEngine.muteAllRemoteAudioStreams(allRemoteMuted);
                for (String uid : mutedRemoteUids) {
                    rtcEngine.muteRemoteAudioStream(uid, true);
                }
            }

            // Audio focus is requested even when no engine exists.
            requestAudioFocus(activity);
        }

        /**
         * App切换到后台
         */
        @Override
        public void onPause(Activity activity) {
            // A listener left over from an earlier session returns here without touching the
            // current engine.
            if (!token.equals(RtcVoiceManager.this.token)) {
                VoiceLog.info(TAG, "RtcVoice: ignore onPause, because mToken isn't lastest token.");
                return;
            }
            if (rtcEngine != null) {
                VoiceLog.verbose(TAG, "RtcVoice: fragment onPause, rtc muteLocalStream and muteAllRemoteStream.");
                // Only the engine is muted; the fields keep the user's choices for onResume.
                rtcEngine.muteLocalAudioStream(true);
                rtcEngine.muteAllRemoteAudioStreams(true);
            }

            abandonAudioFocus(activity);
        }

        /**
         * App切换到后台
         */
        @Override
        public void onStop(Activity activity) {
            if (!token.equals(RtcVoiceManager.this.token)) {
                VoiceLog.info(TAG, "RtcVoice: ignore onStop, because mToken isn't lastest token.");
                return;
            }
            VoiceLog.debug(TAG, "RtcVoice: fragment onStop, rtc disableAudio.");
            if (rtcEngine != null) {
                rtcEngine.disableAudio();
            }
        }

        @Override
        public void onDestroy(Activity activity) {
            // Only the current session leaves the room; after leaveRoom the manager's token is
            // null, so this check fails.
            if (token.equals(RtcVoiceManager.this.token)) {
                VoiceLog.debug(TAG, "RtcVoice: fragment onDestory, perform to leaveRoom.");
                leaveRoom();
            }
        }

        private void abandonAudioFocus(Context context) {
            AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                // Below Android O the deprecated listener-based API is used with a null listener;
                // from O on an AudioFocusRequest is built for AUDIOFOCUS_GAIN.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    // noinspection deprecation
                    audioManager.abandonAudioFocus(null);
                } else {
                    audioManager.abandonAudioFocusRequest(
                        new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).build());
                }
            }
        }

        private void requestAudioFocus(Context context) {
            // The AudioManager is taken from the application context rather than the activity.
            AudioManager audioManager = (AudioManager)context.getApplicationContext()
                .getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    // noinspection deprecation
                    audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                } else {
                    audioManager.requestAudioFocus(
                        new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).build());
                }
            }
        }
    }
}
