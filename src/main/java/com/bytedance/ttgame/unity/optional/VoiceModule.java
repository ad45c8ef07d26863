/*
 * Connects calls from the game engine, made through UNBridge and named by each `callName`, to four
 * audio services that `ComponentsHelper` looks up on every call. These are real-time voice rooms
 * (`IRtcService`), recorded voice messages (`IVoiceMessageService`), voice translation
 * (`IVoiceTranslateService`) and speech recognition (`ISpeechRecognitionService`). Methods marked
 * `sync` hand an int status straight back. The other methods return nothing and report outcomes
 * later: the inner listener classes build `JSONObject`s with `code` and `message` fields and send
 * them as bridge events. Each event name is registered with UNBridge by the method that starts its
 * flow (`joinRoom`, `playVoice`, `startPlay`, `beginRecordVoice`, `initEngine`), so that method
 * runs before those events are sent. The shared state is the application, which gives the current
 * Activity, a main-looper Handler used for joining and leaving rooms, and a static table that
 * remaps the error codes of play and record callbacks.
 */
package com.bytedance.ttgame.unity.optional;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;

import com.bytedance.ttgame.module.asr.api.ASRInitConfig;
import com.bytedance.ttgame.module.asr.api.ASRResult;
import com.bytedance.ttgame.module.asr.api.ISpeechRecognitionListener;
import com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService;
import com.bytedance.ttgame.module.rtc.api.AudioCallback;
import com.bytedance.ttgame.module.rtc.api.AudioPerfProfile;
import com.bytedance.ttgame.module.rtc.api.AudioResult;
import com.bytedance.ttgame.module.rtc.api.AudioVolumeInfo;
import com.bytedance.ttgame.module.rtc.api.IRtcService;
import com.bytedance.ttgame.module.rtc.api.RangeAudioMode;
import com.bytedance.ttgame.module.rtc.api.RtcConfig;
import com.bytedance.ttgame.module.voice.api.IPlayVoiceListener;
import com.bytedance.ttgame.module.voice.api.IRecordVoiceListener;
import com.bytedance.ttgame.module.voice.api.IVoiceMessageService;
import com.bytedance.ttgame.module.voice.api.VoiceInfo;
import com.bytedance.ttgame.module.voice.api.VoiceMessageConfig;
import com.bytedance.ttgame.module.vtranslate.api.IVoiceTranslateListener;
import com.bytedance.ttgame.module.vtranslate.api.IVoiceTranslateService;
import com.bytedance.ttgame.unity.module.BaseModule;
import com.bytedance.ttgame.unity.plugin.ComponentsHelper;
import com.bytedance.ttgame.unity.plugin.GameApplication;
import com.bytedance.ttgame.unity.plugin.SdkLog;
import com.bytedance.ttgame.unity.util.JsonMapper;
import com.bytedance.unbridge.UNBridge;
import com.bytedance.unbridge.UNBridgeContext;
import com.bytedance.unbridge.annotation.UNBridgeMethod;
import com.bytedance.unbridge.annotation.UNBridgeParam;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * @Description rtc、im、asr
 */
public class VoiceModule implements BaseModule {

    /**
     * Log tag used by every SdkLog call in this module and in its inner listeners.
     */
    private static final String TAG = "SdkInteraction";

    /**
     * Event names sent by RtcAudioCallback; `joinRoom` registers all nine before it starts the
     * join.
     */
    private static final String RTC_JOIN_ROOM_RESULT = "requestJoinRoomResult";
    private static final String RTC_ERROR_RESULT = "requestErrorResult";
    private static final String RTC_USER_JOINED_RESULT = "requestUserJoinedResult";
    private static final String RTC_USER_OFFLINE_RESULT = "requestUserOfflineResult";
    private static final String RTC_USER_MUTE_RESULT = "requestUserMuteResult";
    private static final String RTC_VOLUME_INDICATION_RESULT = "requestVolumeIndicationResult";
    private static final String RTC_LEAVE_ROOM_RESULT = "requestLeaveRoomResult";
    private static final String RTC_CONNECTION_LOST_RESULT = "requestConnectionLostResult";
    private static final String RTC_USER_MUTE_REMOTE_RESULT = "requestUserMuteRemoteResult";

    /**
     * Event names for recorded voice messages; `beginRecordVoice` registers the five record
     * events, and both `playVoice` and `startPlay` register the two play events.
     */
    private static final String IM_START_RECORD_RESULT = "requestStartRecordResult";
    private static final String IM_FINISH_RECORD_RESULT = "requestFinishRecordResult";
    private static final String IM_START_PLAY_RESULT = "requestStartPlayResult";
    private static final String IM_FINISH_PLAY_RESULT = "requestFinishPlayResult";
    private static final String IM_NOTIFY_LEFT_SECOND_RESULT = "requestNotifyLeftSecondResult";
    private static final String IM_EXCEED_LIMIT_TIME_RESULT = "requestExceedLimitTimeResult";
    private static final String IM_RECORD_VOLUME_RESULT = "requestNotifyVolumeResult";

    /**
     * Event names for speech recognition callbacks, all registered in `initEngine`.
     * `ASR_START_RECORD_RESULT` holds the same string as `IM_START_RECORD_RESULT`, so both flows
     * send on one event name.
     */
    private static final String ASR_INIT_RESULT = "requestInitResult";
    private static final String ASR_START_ENGINE_RESULT = "requestStartEngineResult";
    private static final String ASR_STOP_ENGINE_RESULT = "requestStopEngineResult";
    private static final String ASR_ENGINE_ERROR_RESULT = "requestEngineErrorResult";
    private static final String ASR_START_RECORD_RESULT = "requestStartRecordResult";
    private static final String ASR_STOP_RECORD_RESULT = "requestStopRecordResult";
    private static final String ASR_CANCEL_RECORD_RESULT = "requestCancelRecordResult";
    private static final String ASR_PARTIAL_TRANSLATE_RESULT = "requestPartialTranslateResult";
    private static final String ASR_TRANSLATE_RESULT = "requestTranslateResult";
    private static final String ASR_FINAL_TRANSLATE_RESULT = "requestFinalTranslateResult";
    private static final String ASR_RECORD_VOLUME_RESULT = "requestVolumeLevelResult";

    /**
     * Asked for the current Activity at each call instead of caching one, so services get
     * whichever Activity is in front at that moment.
     */
    private GameApplication mApplication;

    /**
     * The handler is bound to the main looper, so the tasks `joinRoom` and `leaveRoom` post always
     * run on the UI thread.
     */
    public VoiceModule(GameApplication application) {
        mApplication = application;
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Builds an RtcConfig from the app id and the role int and hands it to the RTC service. No RTC
     * events are registered here; `joinRoom` does that.
     */
    @UNBridgeMethod(callName = "requestInitRtc")
    public void initRtc(@UNBridgeParam("appId") String appId,
                        @UNBridgeParam("clientRole") int clientRole) {
        SdkLog.i(TAG, "initRtc, appId = " + appId + ", clientRole=" + clientRole);
        RtcConfig config = new RtcConfig(appId);
        config.setClientRole(clientRole);
        ComponentsHelper.getComponent(IRtcService.class).init(config);
    }

    @UNBridgeMethod(callName = "requestJoinRoom")
    public void joinRoom(@UNBridgeParam("roomId") String roomId,
                         @UNBridgeParam("uid") String uid,
                         @UNBridgeParam("token") String token) {
        SdkLog.i(TAG, "joinRoom");
        // Registers every RTC event name before the join is posted, because RtcAudioCallback may
        // send any of them once the join is under way.
        UNBridge.registerEvent(RTC_JOIN_ROOM_RESULT);
        UNBridge.registerEvent(RTC_ERROR_RESULT);
        UNBridge.registerEvent(RTC_USER_JOINED_RESULT);
        UNBridge.registerEvent(RTC_USER_OFFLINE_RESULT);
        UNBridge.registerEvent(RTC_USER_MUTE_RESULT);
        UNBridge.registerEvent(RTC_VOLUME_INDICATION_RESULT);
        UNBridge.registerEvent(RTC_LEAVE_ROOM_RESULT);
        UNBridge.registerEvent(RTC_CONNECTION_LOST_RESULT);
        UNBridge.registerEvent(RTC_USER_MUTE_REMOTE_RESULT);
        // The Activity and the service are read on the calling thread and captured by the lambda
        // posted below.
        Activity currentActivity = mApplication.getCurrentActivity();
        IRtcService rtcService = ComponentsHelper.getComponent(IRtcService.class);

        // A latch with count 1 matches the single `countDown` in the posted task, letting this
        // call wait until the main thread has issued the join.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        mMainHandler.post(() -> {
            // A new RtcAudioCallback is made for each join. The join outcome arrives later as
            // `RTC_JOIN_ROOM_RESULT` or `RTC_ERROR_RESULT`, not as a return value.
            rtcService.joinRoom(currentActivity, roomId, uid, token, new RtcAudioCallback());
            SdkLog.v(TAG, "perfrom joinRoom finish.");
            countDownLatch.countDown();
        });

        try {
            // Waits with no timeout until the posted task has called `joinRoom`, not until the
            // join succeeds. If interrupted, the stack trace is printed and the method still
            // returns.
            countDownLatch.await();
            SdkLog.v(TAG, "wait joinRoom success.");
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the leave to the main thread and returns 0 at once, before `leaveRoom` has run.
     * Completion reaches the game side as `RTC_LEAVE_ROOM_RESULT` from `onLeaveChannel`.
     */
    @UNBridgeMethod(callName = "requestLeaveRoom", sync = true)
    public int leaveRoom() {
        SdkLog.i(TAG, "leaveRoom");
        mMainHandler.post(() -> {
            ComponentsHelper.getComponent(IRtcService.class).leaveRoom();
            SdkLog.v(TAG, "perfrom leaveRoom success.");
        });

        return 0;
    }

    /**
     * Passes the current Activity and the mute flag to the RTC service and returns its status
     * unchanged.
     */
    @UNBridgeMethod(callName = "requestMuteLocalAudioStream", sync = true)
    public int disableMicrophone(@UNBridgeParam("mute") boolean mute) {
        SdkLog.i(TAG, "disableMicrophone, mute:" + mute);
        return ComponentsHelper.getComponent(IRtcService.class).disableMicrophone(mApplication.getCurrentActivity(), mute);
    }

    /**
     * Mutes or unmutes one remote user's audio; the service's status int goes back to the sync
     * caller unchanged.
     */
    @UNBridgeMethod(callName = "requestMuteRemoteAudioStream", sync = true)
    public int muteUserByUid(@UNBridgeParam("uid") String uid,
                             @UNBridgeParam("mute") boolean mute) {
        SdkLog.i(TAG, "muteUserByUid, mute:" + mute);
        return ComponentsHelper.getComponent(IRtcService.class).muteUserByUid(uid, mute);
    }

    /**
     * Applies the mute flag to all remote streams; the service's status is returned as is.
     */
    @UNBridgeMethod(callName = "requestMuteAllRemoteAudioStreams", sync = true)
    public int muteAllUsers(@UNBridgeParam("mute") boolean mute) {
        SdkLog.i(TAG, "muteAllUsers, mute:" + mute);
        return ComponentsHelper.getComponent(IRtcService.class).muteAllUsers(mute);
    }

    /**
     * Any result of the service call is ignored, and the caller always gets 0.
     */
    @UNBridgeMethod(callName = "requestRTCAdjustRemoteAudioVolume", sync = true)
    public int adjustRemoteAudioVolume(@UNBridgeParam("uid") String uid,
                                       @UNBridgeParam("volume") int volume) {
        SdkLog.i(TAG, "adjustRemoteAudioVolume, uid:" + uid + ", volume:" + volume);
        ComponentsHelper.getComponent(IRtcService.class).adjustRemoteAudioVolume(uid, volume);
        return 0;
    }

    /**
     * The role int goes to the service unchanged, with no mapping, unlike the profile and mode
     * methods below.
     */
    @UNBridgeMethod(callName = "requestSetClientRole", sync = true)
    public int setClientRole(@UNBridgeParam("clientRole") int clientRole) {
        SdkLog.i(TAG, "setClientRole, role:" + clientRole);
        return ComponentsHelper.getComponent(IRtcService.class).setClientRole(clientRole);
    }

    /**
     * Volume is passed straight through; no range check is made here.
     */
    @UNBridgeMethod(callName = "requestAdjustRecordingSignalVolume", sync = true)
    public int adjustRecordingSignalVolume(@UNBridgeParam("volume") int volume) {
        SdkLog.i(TAG, "adjustRecordingSignalVolume, volume:" + volume);
        return ComponentsHelper.getComponent(IRtcService.class).adjustRecordingSignalVolume(volume);
    }


    /**
     * The team id string is forwarded as given, and the service status is returned.
     */
    @UNBridgeMethod(callName = "requestConfigTeamId", sync = true)
    public int configTeamId(@UNBridgeParam("teamId") String teamId) {
        SdkLog.i(TAG, "configTeamId, teamId:" + teamId);
        return ComponentsHelper.getComponent(IRtcService.class).configTeamId(teamId);
    }

    /**
     * Volume is forwarded unchanged to the service's playback volume call, whose status is
     * returned.
     */
    @UNBridgeMethod(callName = "requestAdjustPlaybackSignalVolume", sync = true)
    public int adjustPlaybackSigalVolume(@UNBridgeParam("volume") int volume) {
        SdkLog.i(TAG, "adjustPlaybackSignalVolume, volume:" + volume);
        return ComponentsHelper.getComponent(IRtcService.class).adjustPlaybackSignalVolume(volume);
    }

    /**
     * Toggles range audio through the service and returns its status.
     */
    @UNBridgeMethod(callName = "requestEnableRangeAudio", sync = true)
    public int enableRangeAudio(@UNBridgeParam("enable") boolean enable) {
        SdkLog.i(TAG, "enableRangeAudio, enable:" + enable);
        return ComponentsHelper.getComponent(IRtcService.class).enableRangeAudio(enable);
    }

    @UNBridgeMethod(callName = "requestSetAudioPerfProfile", sync = true)
    public int setAudioPerfProfile(@UNBridgeParam("profile") int profile) {
        SdkLog.i(TAG, "setAudioPerfProfile, profile:" + profile);
        AudioPerfProfile realProfile;
        // Maps the bridge's int code to the enum: 1 is low, 2 is mid, 3 is high, and any other
        // value, such as 0 or 7, falls to AUTO.
        switch (profile) {
            case 1:
                realProfile = AudioPerfProfile.AUDIO_PERF_PROFILE_LOW;
                break;
            case 2:
                realProfile = AudioPerfProfile.AUDIO_PERF_PROFILE_MID;
                break;
            case 3:
                realProfile = AudioPerfProfile.AUDIO_PERF_PROFILE_HIGH;
                break;
            default:
                realProfile = AudioPerfProfile.AUDIO_PERF_PROFILE_AUTO;
        }
        ComponentsHelper.getComponent(IRtcService.class).setAudioPerfProfile(realProfile);

        // Always 0; the service call gives no status back here.
        return 0;
    }

    @UNBridgeMethod(callName = "requestSetAudioSendMode", sync = true)
    public int setAudioSendMode(@UNBridgeParam("mode") int mode) {
        RangeAudioMode realMode;
        // Same mapping as `setAudioReceiveMode`: 1 is team, 2 is world, any other value is
        // undefined. Keep both switches in step if the codes change.
        switch (mode) {
            case 1:
                realMode = RangeAudioMode.RANGE_AUDIO_MODE_TEAM;
                break;
            case 2:
                realMode = RangeAudioMode.RANGE_AUDIO_MODE_WORLD;
                break;
            default:
                realMode = RangeAudioMode.RANGE_AUDIO_MODE_UNDEFINED;
        }

        SdkLog.i(TAG, "setAudioSendMode, mode:" + realMode);
        // Unlike the receive mode, the send mode call also takes the current Activity.
        return ComponentsHelper.getComponent(IRtcService.class).setAudioSendMode(mApplication.getCurrentActivity(), realMode);
    }

    @UNBridgeMethod(callName = "requestSetAudioRecvMode", sync = true)
    public int setAudioReceiveMode(@UNBridgeParam("mode") int mode) {
        IRtcService rtcService = ComponentsHelper.getComponent(IRtcService.class);
        RangeAudioMode realMode;
        switch (mode) {
            case 1:
                realMode = RangeAudioMode.RANGE_AUDIO_MODE_TEAM;
                break;
            case 2:
                realMode = RangeAudioMode.RANGE_AUDIO_MODE_WORLD;
                break;
            default:
                realMode = RangeAudioMode.RANGE_AUDIO_MODE_UNDEFINED;
        }

        SdkLog.i(TAG, "setAudioReceiveMode, mode:" + realMode);
        // Returns the service status for the mapped mode.
        return rtcService.setAudioReceiveMode(realMode);
    }

    @UNBridgeMethod(callName = "requestUpdateAudioRecvRange", sync = true)
    public int updateAudioReceiveRange(@UNBridgeParam("minRange") int min, @UNBridgeParam("maxRange") int max) {
        SdkLog.i(TAG, "updateAudioReceiveRange, range:[" + min + ", " + max + "]");
        return ComponentsHelper.getComponent(IRtcService.class).updateAudioReceiveRange(min, max);
    }

    /**
     * The three integer coordinates go to the service unchanged, and its status is returned.
     */
    @UNBridgeMethod(callName = "requestUpdateSelfPosition", sync = true)
    public int updateSelfPosition(@UNBridgeParam("x") int x,
                                  @UNBridgeParam("y") int y,
                                  @UNBridgeParam("z") int z) {
        SdkLog.i(TAG, "updateSelfPosition, position:[" + x + ", " + y + ", " + z + "]");
        return ComponentsHelper.getComponent(IRtcService.class).updateSelfPosition(x, y, z);
    }

    @UNBridgeMethod(callName = "requestInitIM")
    public void initVoice(@UNBridgeParam("savePath") String savePath,
                          @UNBridgeParam("playMode") int playMode,
                          @UNBridgeParam("expireTime") long expireTime) {
        SdkLog.i(TAG, "initVoice");
        // `expireTime` is read as seconds. New record and play listeners are attached, so this
        // service's callbacks reach the game side through RecordVoiceListener and
        // PlayVoiceListener.
        VoiceMessageConfig config = new VoiceMessageConfig.Builder()
                .setVoiceStorePath(savePath)
                .setExpireTime(expireTime, TimeUnit.SECONDS)
                .setPlayMode(playMode)
                .setRecordVoiceListener(new RecordVoiceListener())
                .setPlayVoiceListener(new PlayVoiceListener())
                .build();
        IVoiceMessageService voiceMessageService = ComponentsHelper.getComponent(IVoiceMessageService.class);
        // Initialization uses the Activity that is current at the moment of this call.
        voiceMessageService.initWithConfig(mApplication.getCurrentActivity(), config);
    }

    @UNBridgeMethod(callName = "requestStartPlay")
    public void playVoice(@UNBridgeParam("voiceIds") String voiceIds) {
        SdkLog.v(TAG, "playVoice");
        // The anonymous TypeToken subclass keeps the generic `List<String>` type, which Gson needs
        // to parse `voiceIds`, a JSON array string such as ["a","b"], into a list.
        Type arrayType = new TypeToken<List<String>>() {
        }.getType();
        List<String> voiceList = GSON.fromJson(voiceIds, arrayType);

        // Play events are registered again on each play request, before the service can fire
        // PlayVoiceListener callbacks.
        UNBridge.registerEvent(IM_START_PLAY_RESULT);
        UNBridge.registerEvent(IM_FINISH_PLAY_RESULT);

        IVoiceMessageService voiceMessageService = ComponentsHelper.getComponent(IVoiceMessageService.class);
        voiceMessageService.play(voiceList);
    }

    /**
     * Stops playback; any events come from the service's listener, not from this call.
     */
    @UNBridgeMethod(callName = "requestStopPlay")
    public void stopPlayVoice() {
        SdkLog.v(TAG, "stopPlayVoice");
        ComponentsHelper.getComponent(IVoiceMessageService.class).stop();
    }

    @UNBridgeMethod(callName = "requestStartRecord")
    public void beginRecordVoice() {
        SdkLog.v(TAG, "beginRecordVoice");

        // Registers the five record events before recording begins, since RecordVoiceListener
        // sends on them from `onStart` onward.
        UNBridge.registerEvent(IM_START_RECORD_RESULT);
        UNBridge.registerEvent(IM_FINISH_RECORD_RESULT);
        UNBridge.registerEvent(IM_NOTIFY_LEFT_SECOND_RESULT);
        UNBridge.registerEvent(IM_EXCEED_LIMIT_TIME_RESULT);
        UNBridge.registerEvent(IM_RECORD_VOLUME_RESULT);

        IVoiceMessageService voiceMessageService = ComponentsHelper.getComponent(IVoiceMessageService.class);
        // Progress is reported through RecordVoiceListener; the voice id reaches the game side in
        // `IM_FINISH_RECORD_RESULT` from `onUploadSuccess`.
        voiceMessageService.beginRecord();
    }

    /**
     * Cancels the current recording through the service; this call sends no event itself.
     */
    @UNBridgeMethod(callName = "requestCancelRecord")
    public void cancelRecordVoice() {
        SdkLog.v(TAG, "cancelRecordVoice");
        ComponentsHelper.getComponent(IVoiceMessageService.class).cancelRecord();
    }

    @UNBridgeMethod(callName = "requestStopRecord")
    public void endRecordVoice() {
        SdkLog.v(TAG, "endRecordVoice");
        IVoiceMessageService voiceMessageService = ComponentsHelper.getComponent(IVoiceMessageService.class);
        // Ends the recording and asks the service to upload it; the results come back through
        // RecordVoiceListener.
        voiceMessageService.endRecordAndUpload();
    }

    @UNBridgeMethod(callName = "requestRelease")
    public void releaseVoice() {
        SdkLog.v(TAG, "releaseVoice");
        ComponentsHelper.getComponent(IVoiceMessageService.class).release();
    }

    /**
     * Unlike the other flows, the result returns through the caller's bridge context, not a
     * registered event. Both branches echo `voiceId` so the caller can match replies to requests.
     */
    @UNBridgeMethod(callName = "requestTranslate")
    public void translate(@UNBridgeParam("voiceId") String voiceId,
                          @UNBridgeParam UNBridgeContext bridgeContext) {
        SdkLog.v(TAG, "translate voice");
        ComponentsHelper.getComponent(IVoiceTranslateService.class).translate(voiceId, new IVoiceTranslateListener() {
            @Override
            public void onSuccess(String content) {
                JSONObject result = new JSONObject();
                // Code 0 marks success; `content` is the text the translation service returned.
                BaseModule.add(result, "code", 0);
                BaseModule.add(result, "message", "translate voice success");
                BaseModule.add(result, "voiceId", voiceId);
                BaseModule.add(result, "voiceContent", content);
                bridgeContext.callBackResult(result);
            }

            @Override
            public void onFail(int errorCode, String errorDescription) {
                JSONObject result = new JSONObject();
                // On failure the service's own code is sent without remapping, and `voiceContent`
                // is left out.
                BaseModule.add(result, "code", errorCode);
                BaseModule.add(result, "message", errorDescription);
                BaseModule.add(result, "voiceId", voiceId);
                bridgeContext.callBackResult(result);
            }
        });
    }

    @UNBridgeMethod(callName = "requestASRInit")
    public void initEngine(@UNBridgeParam("playMode") int playMode) {
        SdkLog.v(TAG, "initEngine");
        // All eleven ASR event names are registered here, so ASR events are registered only once
        // this method has run.
        UNBridge.registerEvent(ASR_INIT_RESULT);
        UNBridge.registerEvent(ASR_START_ENGINE_RESULT);
        UNBridge.registerEvent(ASR_STOP_ENGINE_RESULT);
        UNBridge.registerEvent(ASR_ENGINE_ERROR_RESULT);
        UNBridge.registerEvent(ASR_START_RECORD_RESULT);
        UNBridge.registerEvent(ASR_STOP_RECORD_RESULT);
        UNBridge.registerEvent(ASR_CANCEL_RECORD_RESULT);
        UNBridge.registerEvent(ASR_PARTIAL_TRANSLATE_RESULT);
        UNBridge.registerEvent(ASR_TRANSLATE_RESULT);
        UNBridge.registerEvent(ASR_FINAL_TRANSLATE_RESULT);
        UNBridge.registerEvent(ASR_RECORD_VOLUME_RESULT);

        Activity currentActivity = mApplication.getCurrentActivity();
        ISpeechRecognitionService speechRecognitionService = ComponentsHelper.getComponent(ISpeechRecognitionService.class);
        // The ASR config gets a new SpeechRecognitionListener and a PlayVoiceListener, so ASR
        // playback reports through the same IM play events as voice messages.
        ASRInitConfig config = new ASRInitConfig(currentActivity, playMode, new SpeechRecognitionListener(), new PlayVoiceListener());
        speechRecognitionService.init(config);
    }

    @UNBridgeMethod(callName = "requestASRStartRecord")
    public void startRecord() {
        SdkLog.v(TAG, "startRecord");
        ISpeechRecognitionService speechRecognitionService = ComponentsHelper.getComponent(ISpeechRecognitionService.class);
        // The outcome arrives as `ASR_START_RECORD_RESULT`, with or without a `code` field, from
        // SpeechRecognitionListener.
        speechRecognitionService.startRecord();
    }

    @UNBridgeMethod(callName = "requestASRStopRecord")
    public void stopRecord() {
        SdkLog.v(TAG, "stopRecord");
        ISpeechRecognitionService speechRecognitionService = ComponentsHelper.getComponent(ISpeechRecognitionService.class);
        // The outcome arrives as `ASR_STOP_RECORD_RESULT` from the listener.
        speechRecognitionService.stopRecord();
    }

    @UNBridgeMethod(callName = "requestASRCancelRecord")
    public void cancelRecord() {
        SdkLog.v(TAG, "cancelRecord");
        ISpeechRecognitionService speechRecognitionService = ComponentsHelper.getComponent(ISpeechRecognitionService.class);
        // The outcome arrives as `ASR_CANCEL_RECORD_RESULT` from the listener.
        speechRecognitionService.cancelRecord();
    }

    @UNBridgeMethod(callName = "requestASRUnInit")
    public void unInit() {
        SdkLog.v(TAG, "unInit");
        ISpeechRecognitionService speechRecognitionService = ComponentsHelper.getComponent(ISpeechRecognitionService.class);
        // Releases the recognition service; no event is sent from this call.
        speechRecognitionService.unInit();
    }

    /**
     * ASR播放接口
     *
     * @param voiceIds 需要播放的voiceId列表
     */
    @UNBridgeMethod(callName = "requestASRStartPlayVoice")
    public void startPlay(@UNBridgeParam("voiceIds") String voiceIds) {
        SdkLog.v(TAG, "startPlay");
        // Registers the IM play events, since the PlayVoiceListener given in `initEngine` sends on
        // those names.
        UNBridge.registerEvent(IM_START_PLAY_RESULT);
        UNBridge.registerEvent(IM_FINISH_PLAY_RESULT);

        Type arrayType = new TypeToken<List<String>>() {
        }.getType();
        // Same Gson parse as `playVoice`: `voiceIds` must be a JSON array string of ids.
        List<String> voiceList = GSON.fromJson(voiceIds, arrayType);
        ISpeechRecognitionService speechRecognitionService = ComponentsHelper.getComponent(ISpeechRecognitionService.class);
        speechRecognitionService.playVoice(voiceList);
    }

    @UNBridgeMethod(callName = "requestASRStopPlayVoice")
    public void stopPlay() {
        SdkLog.v(TAG, "stopPlay");
        ISpeechRecognitionService speechRecognitionService = ComponentsHelper.getComponent(ISpeechRecognitionService.class);
        // Stops ASR playback through the recognition service.
        speechRecognitionService.stopVoice();
    }


    /**
     * 引擎错误码，用于客户端过滤
     */
    private static SparseIntArray sImVoiceErrorCode = new SparseIntArray();

    static {
        // Maps service error codes to client codes: -101 to 2, -103 to 1, -102 and -202 both to 3,
        // -201 to 4. The error handlers pass codes not listed here through unchanged.
        sImVoiceErrorCode.put(-101, 2);
        sImVoiceErrorCode.put(-103, 1);
        sImVoiceErrorCode.put(-102, 3);
        sImVoiceErrorCode.put(-202, 3);
        sImVoiceErrorCode.put(-201, 4);
    }

    /**
     * Created in the constructor on the main looper; only `joinRoom` and `leaveRoom` use it.
     */
    private Handler mMainHandler;

    /**
     * Play callbacks shared by the voice-message service and the recognition service; each one
     * becomes an `IM_START_PLAY_RESULT` or `IM_FINISH_PLAY_RESULT` event.
     */
    private class PlayVoiceListener implements IPlayVoiceListener {
        @Override
        public void onDownLoadSuccess(String vid, File file) {
            // A finished download is only logged; no event is sent.
            SdkLog.i(TAG, "download voice success, voiceId:" + vid);
        }

        @Override
        public void onStart(String vid) {
            SdkLog.v(TAG, "onPlayStart  voiceId = " + vid);
            JSONObject result = new JSONObject();
            BaseModule.add(result, "code", 0);
            BaseModule.add(result, "message", "start play voice");
            BaseModule.add(result, "voiceId", vid);
            // Code 0 on the start event marks a successful start, with the voice id attached.
            UNBridge.sendEvent(IM_START_PLAY_RESULT, result);
        }

        @Override
        public void onError(int errorCode, String description) {
            SdkLog.v(TAG, "onPlayError errorCode = " + errorCode + " &errorMsg = " + description);
            JSONObject result = new JSONObject();
            int code = errorCode;
            // `indexOfKey` returns a negative index when the code is absent, so only listed codes
            // are remapped: -101 becomes 2, while -500 stays -500.
            int index = sImVoiceErrorCode.indexOfKey(errorCode);
            if (index >= 0) {
                code = sImVoiceErrorCode.get(errorCode);
            }
            BaseModule.add(result, "code", code);
            BaseModule.add(result, "message", description);
            // The choice uses the raw code: -202, sent as 3, goes out on the start-play event, and
            // every other error goes out on the finish-play event.
            if (errorCode == -202){
                UNBridge.sendEvent(IM_START_PLAY_RESULT, result);
            }else {
                UNBridge.sendEvent(IM_FINISH_PLAY_RESULT, result);
            }
        }

        @Override
        public void onComplete(String vid) {
            SdkLog.v(TAG, "onPlayComplete  voiceId = " + vid);
            JSONObject result = new JSONObject();
            BaseModule.add(result, "code", 0);
            BaseModule.add(result, "message", "play voice onComplete");
            BaseModule.add(result, "voiceId", vid);
            // Normal completion uses the same finish event as errors; code 0 and the `voiceId`
            // field tell them apart.
            UNBridge.sendEvent(IM_FINISH_PLAY_RESULT, result);
        }
    }

    /**
     * Turns ASR callbacks into events. Most success events carry only a message, with no `code`
     * field, while failures add the engine's code unmapped; `volumeLevel` is the one success that
     * sends code 0.
     */
    private class SpeechRecognitionListener implements ISpeechRecognitionListener {

        @Override
        public void initSuccess(String jsonString) {
            SdkLog.v(TAG, "initSuccess");
            JSONObject result = new JSONObject();
            // `jsonString` from the engine is placed in `message` as text; it is not parsed.
            BaseModule.add(result, "message", jsonString);
            UNBridge.sendEvent(ASR_INIT_RESULT, result);
        }

        @Override
        public void initFiled(int errorCode, String errorDesc) {
            SdkLog.v(TAG, "initFiled  errorCode = " + errorCode + " &errorMsg = " + errorDesc);
            JSONObject result = new JSONObject();
            BaseModule.add(result, "code", errorCode);
            BaseModule.add(result, "message", errorDesc);
            // Failure is sent on the same init event as success; the presence of `code` tells them
            // apart.
            UNBridge.sendEvent(ASR_INIT_RESULT, result);
        }

        @Override
        public void engineStart(String jsonString) {
            SdkLog.v(TAG, "engineStart");
            JSONObject result = new JSONObject();
            BaseModule.add(result, "message", jsonString);
            UNBridge.sendEvent(ASR_START_ENGINE_RESULT, result);
        }

        @Override
        public void engineStop(String jsonString) {
            SdkLog.v(TAG, "engineStop");
            JSONObject result = new JSONObject();
            BaseModule.add(result, "message", jsonString);
            UNBridge.sendEvent(ASR_STOP_ENGINE_RESULT, result);
        }

        @Override
        public void engineError(int errorCode, String errorDesc) {
            SdkLog.v(TAG, "engineError  errorCode = " + errorCode + " &errorMsg = " + errorDesc);
            JSONObject result = new JSONObject();
            BaseModule.add(result, "code", errorCode);
            BaseModule.add(result, "message", errorDesc);
            // Engine errors have their own event and carry the engine's code unchanged.
            UNBridge.sendEvent(ASR_ENGINE_ERROR_RESULT, result);
        }

        @Override
        public void startRecordSuccess() {
            SdkLog.v(TAG, "startRecordSuccess");
            JSONObject result = new JSONObject();
            BaseModule.add(result, "message", "start record voice");
            UNBridge.sendEvent(ASR_START_RECORD_RESULT, result);
        }

        @Override
        public void startRecordFailed(int errorCode, String errorDesc) {
            SdkLog.v(TAG, "startRecordFailed  errorCode = " + errorCode + " &errorMsg = " + errorDesc);
            JSONObject result = new JSONObject();
            BaseModule.add(result, "code", errorCode);
            BaseModule.add(result, "message", errorDesc);
            // Sent on the same event as `startRecordSuccess`; a `code` field marks the failure.
            UNBridge.sendEvent(ASR_START_RECORD_RESULT, result);
        }

        @Override
        public void stopRecordSuccess() {
            SdkLog.v(TAG, "stopRecordSuccess");
            JSONObject result = new JSONObject();
            BaseModule.add(result, "message", "stop record voice");
            UNBridge.sendEvent(ASR_STOP_RECORD_RESULT, result);
        }

        @Override
        public void stopRecordFailed(int errorCode, String errorDesc) {
            SdkLog.v(TAG, "stopRecordFailed  errorCode = " + errorCode + " &errorMsg = " + errorDesc);
            JSONObject result = new JSONObject();
            BaseModule.add(result, "code", errorCode);
            BaseModule.add(result, "message", errorDesc);
            // Shares `ASR_STOP_RECORD_RESULT` with the success case; `code` marks failure.
            UNBridge.sendEvent(ASR_STOP_RECORD_RESULT, result);
        }

        @Override
        public void cancelRecordSuccess() {
            SdkLog.v(TAG, "cancelRecordSuccess");
            JSONObject result = new JSONObject();
            BaseModule.add(result, "message", "cancel record voice");
            UNBridge.sendEvent(ASR_CANCEL_RECORD_RESULT, result);
        }

        @Override
        public void cancelRecordFailed(int errorCode, String errorDesc) {
            SdkLog.v(TAG, "cancelRecordFailed  errorCode = " + errorCode + " &errorMsg = " + errorDesc);
            JSONObject result = new JSONObject();
            BaseModule.add(result, "code", errorCode);
            BaseModule.add(result, "message", errorDesc);
            // Shares `ASR_CANCEL_RECORD_RESULT` with the success case; `code` marks failure.
            UNBridge.sendEvent(ASR_CANCEL_RECORD_RESULT, result);
        }

        @Override
        public void partialResult(String result, String jsonResult) {
            SdkLog.v(TAG, "partialResult  result = " + result);
            JSONObject jsonObj = new JSONObject();
            BaseModule.add(jsonObj, "message", "partial translate result");
            // Only the plain result string is sent; `jsonResult` is logged nowhere and not
            // forwarded.
            BaseModule.add(jsonObj, "partialResult", result);
            UNBridge.sendEvent(ASR_PARTIAL_TRANSLATE_RESULT, jsonObj);
        }

        @Override
        public void volumeLevel(double result) {
            SdkLog.v(TAG, "volumeLevel  result = " + result);
            JSONObject jsonObj = new JSONObject();
            BaseModule.add(jsonObj, "code", 0);
            // The raw double from the engine is sent as `volume` with code 0.
            BaseModule.add(jsonObj, "volume", result);
            UNBridge.sendEvent(ASR_RECORD_VOLUME_RESULT, jsonObj);
        }

        @Override
        public void translateResult(String jsonString) {
            SdkLog.v(TAG, "translateResult  result = " + jsonString);
            JSONObject jsonObj = new JSONObject();
            BaseModule.add(jsonObj, "message", "translate result");
            // The engine's JSON string is forwarded as text under `translateResult`.
            BaseModule.add(jsonObj, "translateResult", jsonString);
            UNBridge.sendEvent(ASR_TRANSLATE_RESULT, jsonObj);
        }

        @Override
        public void finalResultSuccess(ASRResult asrResult) {
            SdkLog.v(TAG, "finalResultSuccess  translate = " + asrResult.getTranslateResult() + "voiceId = " + asrResult.getVoiceId());
            JSONObject jsonObj = new JSONObject();
            BaseModule.add(jsonObj, "message", "final translate result success");
            // `voiceTime` from the ASRResult is sent alongside the translation and the voice id.
            BaseModule.add(jsonObj, "translateResult", asrResult.getTranslateResult());
            BaseModule.add(jsonObj, "voiceId", asrResult.getVoiceId());
            BaseModule.add(jsonObj, "voiceTime", asrResult.getVoiceTime());
            UNBridge.sendEvent(ASR_FINAL_TRANSLATE_RESULT, jsonObj);
        }

        @Override
        public void finalResultFailed(ASRResult asrResult, int errorCode, String errorDesc) {
            SdkLog.v(TAG, "finalResultFailed " + "translate = " + asrResult.getTranslateResult() + " errorCode = " + errorCode + " &errorMsg = " + errorDesc);
            JSONObject jsonObj = new JSONObject();
            BaseModule.add(jsonObj, "code", errorCode);
            BaseModule.add(jsonObj, "message", errorDesc);
            // The failure event carries `translateResult` from the ASRResult but no `voiceId`.
            BaseModule.add(jsonObj, "translateResult", asrResult.getTranslateResult());
            UNBridge.sendEvent(ASR_FINAL_TRANSLATE_RESULT, jsonObj);
        }
    }

    /**
     * Record callbacks for voice messages: `onStart` resets the duration, `onComplete` stores it,
     * and `onUploadSuccess` reports it with the voice id.
     */
    private class RecordVoiceListener implements IRecordVoiceListener {

        /**
         * Last duration given to `onComplete`; `onStart` resets it to 0.
         */
        private long duratonMs;

        @Override
        public void onStart() {
            duratonMs = 0;
            JSONObject result = new JSONObject();
            BaseModule.add(result, "code", 0);
            BaseModule.add(result, "message", "start record voice");
            UNBridge.sendEvent(IM_START_RECORD_RESULT, result);
        }

        @Override
        public void onAudioVolume(double volume) {
            JSONObject result = new JSONObject();
            BaseModule.add(result, "code", 0);
            BaseModule.add(result, "volume", volume);
            UNBridge.sendEvent(IM_RECORD_VOLUME_RESULT, result);
        }

        @Override
        public void onError(int errorCode, String errorDescription) {
            SdkLog.v(TAG, "record voice error: " + errorCode + ", errorDescription:" + errorDescription);
            JSONObject result = new JSONObject();
            // Same remapping as play errors, with unlisted codes passed through. Errors end the
            // record flow on `IM_FINISH_RECORD_RESULT`, the same event as upload success.
            int index = sImVoiceErrorCode.indexOfKey(errorCode);
            if (index >= 0) {
                errorCode = sImVoiceErrorCode.get(errorCode);
            }
            BaseModule.add(result, "code", errorCode);
            BaseModule.add(result, "message", "record voice error:" + errorDescription);
            UNBridge.sendEvent(IM_FINISH_RECORD_RESULT, result);
        }

        @Override
        public void onTick(long leftTime) {
            JSONObject result = new JSONObject();
            BaseModule.add(result, "code", 0);
            BaseModule.add(result, "message", "record voice tick notify");
            // Integer division drops the remainder: 5999 ms left is sent as 5, and 999 ms as 0.
            BaseModule.add(result, "leftSecond", leftTime / 1000);
            UNBridge.sendEvent(IM_NOTIFY_LEFT_SECOND_RESULT, result);
        }

        @Override
        public void onTickFinish() {
            JSONObject result = new JSONObject();
            BaseModule.add(result, "code", 0);
            BaseModule.add(result, "message", "record exceed limit time");
            // Sent on its own event when the service calls `onTickFinish`, always with code 0.
            UNBridge.sendEvent(IM_EXCEED_LIMIT_TIME_RESULT, result);
        }

        @Override
        public void onComplete(long duration) {
            // Only stores the duration; nothing is sent until the upload succeeds.
            duratonMs = duration;
            SdkLog.v(TAG, "record voice onComplete.");
        }

        @Override
        public void onUploadSuccess(VoiceInfo voiceInfo) {
            SdkLog.v(TAG, "record voice onUploadSuccess. voice Id: "+ voiceInfo.getVoiceId() + ", duraion: " + voiceInfo.getDurationMs());
            JSONObject result = new JSONObject();
            BaseModule.add(result, "code", 0);
            BaseModule.add(result, "message", "upload voice success");
            BaseModule.add(result, "voiceId", voiceInfo.getVoiceId());
            // Reports the duration saved by `onComplete`, not `voiceInfo.getDurationMs()`. If
            // `onComplete` has not run since `onStart`, this is 0.
            BaseModule.add(result, "voiceDuration", duratonMs);
            UNBridge.sendEvent(IM_FINISH_RECORD_RESULT, result);
        }
    }

    /**
     * Static, so it keeps no reference to the module; it only turns RTC callbacks into bridge
     * events.
     */
    private static class RtcAudioCallback extends AudioCallback {
        @Override
        public void onSuccess(@Nullable AudioResult audioResult) {
            JSONObject result = new JSONObject();
            BaseModule.add(result, "code", 0);
            BaseModule.add(result, "message", "join room success");
            // `audioResult` may be null, and then the join event has only `code` and `message`.
            if (audioResult != null) {
                BaseModule.add(result, "roomId", audioResult.getRoomId());
                BaseModule.add(result, "userId", audioResult.getUid());
                BaseModule.add(result, "elapsed", audioResult.getElapsed());
            }

            UNBridge.sendEvent(RTC_JOIN_ROOM_RESULT, result);
        }

        @Override
        public void onError(int errorCode, String errorDescription) {
            JSONObject result = new JSONObject();
            BaseModule.add(result, "code", errorCode);
            BaseModule.add(result, "message", errorDescription);
            // Errors go out on their own event, with the service's code and message unmapped.
            UNBridge.sendEvent(RTC_ERROR_RESULT, result);
        }

        @Override
        public void onUserJoined(String userId, int elapsed) {
            JSONObject result = new JSONObject();
            BaseModule.add(result, "code", 0);
            BaseModule.add(result, "message", "user joined");
            BaseModule.add(result, "userId", userId);
            BaseModule.add(result, "elapsed", elapsed);
            UNBridge.sendEvent(RTC_USER_JOINED_RESULT, result);
        }

        @Override
        public void onLeaveChannel() {
            JSONObject result = new JSONObject();
            BaseModule.add(result, "code", 0);
            BaseModule.add(result, "message", "leave room success");

            // `new Handler()` with no argument binds to the looper of the thread running this
            // callback; the leave event is sent 1000 ms later on that thread.
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                SdkLog.i(TAG, "onLeaveChannel");
                UNBridge.sendEvent(RTC_LEAVE_ROOM_RESULT, result);
            }, 1000);
        }

        @Override
        public void onUserOffline(String userId, int reason) {
            JSONObject result = new JSONObject();
            BaseModule.add(result, "code", 0);
            BaseModule.add(result, "message", "user offline");
            BaseModule.add(result, "userId", userId);
            BaseModule.add(result, "reason", reason);
            // `reason` is forwarded as the service's raw int.
            UNBridge.sendEvent(RTC_USER_OFFLINE_RESULT, result);
        }

        @Override
        public void onUserMuteAudio(String userId, boolean muted) {
            JSONObject result = new JSONObject();
            BaseModule.add(result, "code", 0);
            BaseModule.add(result, "message", "user mute audio success");
            BaseModule.add(result, "userId", userId);
            // The boolean is sent as 1 or 0.
            BaseModule.add(result, "isMuted", muted ? 1 : 0);
            UNBridge.sendEvent(RTC_USER_MUTE_RESULT, result);
        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] audioVolumeInfos, int totalVolume) {
            JSONObject result = new JSONObject();
            BaseModule.add(result, "code", 0);
            BaseModule.add(result, "message", "audio volume indication");
            // JsonMapper serializes the speakers array to a JSON string, which is added as a
            // string field, so the game side must parse it again.
            String audioVolumeInfoJson = JsonMapper.toJson(audioVolumeInfos);
            BaseModule.add(result, "speakers", audioVolumeInfoJson);
            BaseModule.add(result, "totalVolume", totalVolume);
            UNBridge.sendEvent(RTC_VOLUME_INDICATION_RESULT, result);
        }

        @Override
        public void onConnectionLost() {
            JSONObject result = new JSONObject();
            BaseModule.add(result, "code", 0);
            BaseModule.add(result, "message", "connection lost");
            UNBridge.sendEvent(RTC_CONNECTION_LOST_RESULT, result);
        }

        /**
         * Network quality reports are dropped; no event name exists for them.
         */
        @Override
        public void onNetworkQuality(String userId, int txQuality, int rxQuality) {
            /* do nothing */
        }

        @Override
        public void onMuteAllRemoteAudio(String userId, boolean muted) {
            JSONObject result = new JSONObject();
            BaseModule.add(result, "code", 0);
            BaseModule.add(result, "message", "mute all remote audio");
            BaseModule.add(result, "userId", userId);
            // Sent on `RTC_USER_MUTE_REMOTE_RESULT`, with the muted flag as 1 or 0.
            BaseModule.add(result, "isMuted", muted ? 1 : 0);
            UNBridge.sendEvent(RTC_USER_MUTE_REMOTE_RESULT, result);
        }
    }


}
