/*
 * Receives RTC engine callbacks and turns a chosen subset into calls on two collaborators: an
 * optional RtcAudioListener and a MainThreadAudioCallback named manager. Both are fixed in the
 * constructor and shared by every callback; the listener is null-checked before each use, but the
 * manager never is. Joins, stream and user changes, errors, volume and remote stats each flow to
 * one or both collaborators, often with a log line first. Error and warning codes are named
 * through describeError before being reported. Many overrides only call super and forward nothing.
 */
package app.optional.voice;

import com.bytedance.ttgame.sdk.module.core.internal.monitor.SdkMonitorManager;
import com.ss.video.rtc.engine.ByteStream;
import com.ss.video.rtc.engine.handler.IRtcEngineEventHandler;

import org.json.JSONObject;

class VoiceEventHandler extends IRtcEngineEventHandler {

    /**
     * May be null; each callback that forwards to it checks first and otherwise skips that
     * notification.
     */
    private RtcAudioListener listener;
    /**
     * Dereferenced without a null check in many callbacks, so a null manager makes those callbacks
     * throw NullPointerException.
     */
    private MainThreadAudioCallback manager;

    VoiceEventHandler(RtcAudioListener listener, MainThreadAudioCallback manager) {
        this.listener = listener;
        this.manager = manager;
    }

    @Override
    public void onJoinChannelSuccess(String channel, String uid, int elapsed) {
        VoiceLog.debug("{gsdk_voice}", "RtcVoice: on join room success, uid :" + uid);
        // The manager is told of the join before the listener, and the manager is called even when
        // no listener is set.
        manager.reportSuccess(channel, uid, elapsed);
        if (listener != null)
            listener.onAudioResult(channel, uid);
    }

    @Override
    public void onStreamAdd(ByteStream stream) {
        super.onStreamAdd(stream);
        VoiceLog.debugFormatted("{gsdk_voice}", "RtcVoice: onStreamAdd, stream%s.", stream);
        // A stream appearing for a user is reported to the manager as that user being unmuted;
        // onStreamRemove below reports the opposite.
        manager.reportUserUnmute(stream.userId);
    }

    @Override
    public void onError(int err) {
        VoiceLog.debug("{gsdk_voice}", "RtcVoice: ocur error, errorCode : " + err);
        // An invalid-token error only triggers onLeaveChannel on the listener; unlike the other
        // branches, nothing is reported to the manager.
        if (err == -1000) { //token is invalid.
            VoiceLog.debug("{gsdk_voice}", "RtcVoice: token is expire, it is need to request token again.");
            if (listener != null) {
                listener.onLeaveChannel();
            }
        } else if (err == -1002 || err == -1003
                || err == -1022 || err == 1023) {
            // permission errors are passed to the listener with their description
            final String errorMsg = describeError(err);
            // For the four permission codes, the listener gets the code with its name before the
            // manager does. For example, -1003 reaches both as "NO_SUBSCRIBE_PERMISSION".
            if (listener != null) {
                listener.onError(err, errorMsg);
            }
            manager.reportError(err, errorMsg);
        } else {
            // Every other code is named and reported, and the listener is told the connection was
            // lost. For example, -1050 becomes "NO_NETWORK", and an unlisted code such as -7
            // becomes "UNKOWN".
            final String errorMsg = describeError(err);
            manager.reportError(err, errorMsg);
            if (listener != null) {
                listener.onConnectionLost();
            }
        }
    }

    /**
     * Pass-through overrides like this keep the base class behaviour and forward nothing to the
     * listener or manager.
     */
    @Override
    public void onInviteFailed(String reason, String userID, int error) {
        super.onInviteFailed(reason, userID, error);
    }

    @Override
    public void onNetworkQuality(String uid,  int quality, int fatalQuality) {
        super.onNetworkQuality(uid, quality, fatalQuality);
        manager.reportNetworkQuality(uid, quality, fatalQuality);
    }

    @Override
    public void onRejoinChannelSuccess(String channel, String uid, int elapsed) {
        super.onRejoinChannelSuccess(channel, uid, elapsed);
        VoiceLog.debugFormatted("{gsdk_voice}", "RtcVoice: rejoin room success, roomid: %s, uid: %s", channel, uid);
        // A rejoin is reported to the manager exactly like a first join, but the listener is told
        // through onNetworkChanged instead of onAudioResult.
        manager.reportSuccess(channel, uid, elapsed);
        if (listener != null) {
            listener.onNetworkChanged(channel, uid);
        }
    }

    @Override
    public void onWarning(int warn) {
        super.onWarning(warn);
        VoiceLog.debug("{gsdk_voice}", "RtcVoice: onWarning, warn : " + warn);
        // Every warning reaches the listener as a plain code, whatever its value.
        if (listener != null) {
            listener.onErrorCode(warn);
        }

        // Only -5002 is also reported to the manager, named "NO_RECORD_AUDIO_PERMISSION" by
        // describeError.
        if (warn == -5002) { //it is no record permission
            manager.reportError(warn, describeError(warn));
        }
    }

    @Override
    public void onApiCallExecuted(String api, int error) {
        super.onApiCallExecuted(api, error);
    }

    @Override
    public void onAudioQuality(String uid, int quality, short delay, short lost) {
        super.onAudioQuality(uid, quality, delay, lost);
    }

    @Override
    public void onLeaveChannel(RtcStats stats) {
        super.onLeaveChannel(stats);
        VoiceLog.debug("{gsdk_voice}", "RtcVoice: on leave room.");
        if (listener != null)
            listener.onEngineReady();
    }

    @Override
    public void onRtcStats(RtcStats stats) {
        super.onRtcStats(stats);
    }

    @Override
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
        super.onAudioVolumeIndication(speakers, totalVolume);
        // A null speaker array produces no report at all, not even an empty one.
        if (speakers == null)
            return;
        // The output array matches the input length, and a null entry stays null at the same
        // index. For example, speakers of length 3 with a null at index 1 yields info[1] == null,
        // so the manager may receive null elements.
        VolumeInfo[] info = new VolumeInfo[speakers.length];
        for (int i = 0; i < speakers.length; i++) {
            if (speakers[i] != null)
                info[i] = new VolumeInfo(speakers[i].uid, speakers[i].volume);
        }
        manager.reportVolumeIndication(info, totalVolume);
    }

    @Override
    public void onLastmileQuality(int quality) {
        super.onLastmileQuality(quality);
    }

    @Override
    public void onUserJoined(String uid, int elapsed) {
        super.onUserJoined(uid, elapsed);
        VoiceLog.debugFormatted("{gsdk_voice}", "RtcVoice: onUserJoined, uid:%s.", uid);
        // The manager is updated before the listener hears of the join, with the same elapsed
        // value.
        manager.reportUserJoinedAndMuted(uid, elapsed);
        if (listener != null) {
            listener.onUserJoined(uid, elapsed);
        }
    }

    @Override
    public void onUserOffline(String uid, int reason) {
        super.onUserOffline(uid, reason);
        VoiceLog.debugFormatted("{gsdk_voice}", "RtcVoice: onUserOffline, uid:%s, reason : %d .", uid, reason);
        // Offline users are reported only to the manager; the listener is not told.
        manager.reportUserOffline(uid, reason);
    }

    @Override
    public void onStreamRemove(ByteStream stream) {
        super.onStreamRemove(stream);
        VoiceLog.debugFormatted("{gsdk_voice}", "RtcVoice: onStreamRemove, stream:%s.", stream);
        manager.reportUserMute(stream.userId);
    }

    @Override
    public void onUserMuteAudio(String uid, boolean muted) {
        super.onUserMuteAudio(uid, muted);
        VoiceLog.debugFormatted("{gsdk_voice}", "RtcVoice: onUserMuteAudio, uid:%s, muted:%s.", uid, muted);
        if (listener != null)
            listener.onUserMuteAudio(uid, muted);
    }

    @Override
    public void onMuteAllRemoteAudio(String uid, boolean muted) {
        super.onMuteAllRemoteAudio(uid, muted);
        VoiceLog.debugFormatted("{gsdk_voice}", "RtcVoice: onMuteAllRemoteAudio, uid:%s, muted:%s.", uid, muted);
        // Reported only to the manager; the listener is not notified of this event.
        manager.reportAllRemoteMute(uid, muted);
    }

    /**
     * Unlike most overrides here, this one does not call super, so the base class never sees this
     * event.
     */
    @Override
    public void onMuteAllRemoteVideo(String uid, boolean muted) {

    }

    @Override
    public void onUserEnableAudio(String uid, boolean enabled) {
        super.onUserEnableAudio(uid, enabled);
    }

    @Override
    public void onUserEnableLocalAudio(String uid, boolean enabled) {
        super.onUserEnableLocalAudio(uid, enabled);
        VoiceLog.debugFormatted("{gsdk_voice}", "RtcVoice: onUserEnableLocalAudio, uid :%s, enabled:%s.", uid, enabled);
    }

    @Override
    public void onConnectionLost() {
        super.onConnectionLost();
        VoiceLog.debug("{gsdk_voice}", "RtcVoice: onConnectionLost");
        // The engine's connection-lost event goes only to the manager, while
        // listener.onConnectionLost is reached only from the catch-all branch of onError.
        manager.reportConnectionLost();
    }

    @Override
    public void onConnectionInterrupted() {
        super.onConnectionInterrupted();
    }

    @Override
    public void onConnectionBanned() {
        super.onConnectionBanned();
    }

    @Override
    public void onStreamMessage(String uid, int streamId, byte[] data) {
        super.onStreamMessage(uid, streamId, data);
    }

    @Override
    public void onStreamRemove(String uid, String streamId) {
        super.onStreamRemove(uid, streamId);
        VoiceLog.verboseFormatted("{gsdk_voice}", "RtcVoice: onStreamRemove, uid:%s", uid);
    }

    @Override
    public void onStreamMessageError(String uid, int streamId, int error,
                                     int missed, int cached) {
        super.onStreamMessageError(uid, streamId, error, missed, cached);
    }

    @Override
    public void onMediaEngineLoadSuccess() {
        super.onMediaEngineLoadSuccess();
    }

    @Override
    public void onMediaEngineStartCallSuccess() {
        super.onMediaEngineStartCallSuccess();
        VoiceLog.verbose("{gsdk_voice}", "RtcVoice: onMediaEngineStartCallSuccess");
    }

    @Override
    public void onAudioRouteChanged(int routing) {
        super.onAudioRouteChanged(routing);
        VoiceLog.verboseFormatted("{gsdk_voice}", "RtcVoice: onAudioRouteChanged, routing:%d.", routing);
    }

    @Override
    public void onFirstLocalAudioFrame(int elapsed) {
        super.onFirstLocalAudioFrame(elapsed);
    }

    @Override
    public void onFirstRemoteAudioFrame(String uid, long elapsed) {
        super.onFirstRemoteAudioFrame(uid, elapsed);
        if (listener != null) {
            // Uses the single-argument onUserJoined, separate from the two-argument call made in
            // onUserJoined above.
            listener.onUserJoined(uid);
        }
    }

    @Override
    public void onActiveSpeaker(String uid) {
        super.onActiveSpeaker(uid);
    }

    @Override
    public void onLogReport(String event, JSONObject extra) {
        super.onLogReport(event, extra);
        if (extra == null) {
            // Events without extra data are dropped rather than sent to the monitor.
            return;
        }
        SdkMonitorManager.INSTANCE.monitorCommonLog(event, extra);
    }

    @Override
    public void uploadLogFinished(boolean isSuccess) {
        super.uploadLogFinished(isSuccess);
    }

    @Override
    public void onSubscribe(String uid, boolean isReconnect) {
        super.onSubscribe(uid, isReconnect);
        if (listener != null) {
            listener.onMuteAllRemoteAudio(uid, isReconnect);
        }
    }

    @Override
    public void onUnSubscribe(String uid, boolean isReconnect) {
        super.onUnSubscribe(uid, isReconnect);
        // Unsubscribes are logged at debug level, with the uid and reconnect flag passed straight
        // to the listener.
        VoiceLog.debugFormatted("{gsdk_voice}", "[onUnSubscribe] uid: %s, isReconnect: %s", uid, isReconnect);
        if (listener != null) {
            listener.onAudioMuted(uid, isReconnect);
        }
    }

    @Override
    public void onRemoteAudioStats(RemoteAudioStats stats) {
        // Null stats are ignored before logging, so no log line is written and the listener is not
        // called.
        if (stats == null) {
            return;
        }
        VoiceLog.debugFormatted("{gsdk_voice}", "[onRemoteAudioStats] uid: %s, stallDuration: %s, stallCount: %s",
                stats.uid, stats.stallDuration, stats.stallCount);
        if (listener != null) {
            listener.onRemoteAudioStats(stats);
        }
    }

    /**
     * Turns a numeric code into a fixed name. Any code without a case breaks out of the switch and
     * gets "UNKOWN". Several listed codes, such as -1001, reach here only through the catch-all
     * branch of onError, and -5002 only from onWarning.
     */
    private String describeError(int code) {
        switch (code) {
            case -1001:
                return "JOIN_ROOM_ERROR";
            case -1000:
                return "INVALID_TOKEN";
            case -1004:
                return "DUPLICATE_LOGIN";
            case -1003:
                return "NO_SUBSCRIBE_PERMISSION";
            case -1002:
                return "NO_PUBLISH_PERMISSION";
            case -1006:
                return "USER_CHANNEL_ID";
            case -1050:
                return "NO_NETWORK";
            case -1010:
                return "INVALID_SDP";
            case -1005:
                return "GET_ROOM_INVALID_RESPONSE";
            case -1020:
                return "ADM_INIT_FAILE";
            case -1022:
                return "NO_RECORD_VOICE_PERMISSION";
            case -1021:
                return "START_CALL";
            case 1023:
                return "NO_MODIFY_PERMISSION";
            case -5002:
                return "NO_RECORD_AUDIO_PERMISSION";
            default:
                break;
        }
        return "UNKOWN";
    }
}
