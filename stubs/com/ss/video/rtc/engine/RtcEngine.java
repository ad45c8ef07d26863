// Plain stand-in for the native RTC engine (a host, not rebuilt): it takes the project's calls,
// keeps the room's state and posts the callbacks the engine would. Remote users are played from
// the system property rtc.remote ("uid" joins and speaks, "uid:muted" joins and mutes its audio).
package com.ss.video.rtc.engine;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.ss.video.rtc.engine.handler.IRtcEngineEventHandler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class RtcEngine {
    public enum AudioPerfProfile { AUDIO_PERF_PROFILE_AUTO, AUDIO_PERF_PROFILE_LOW, AUDIO_PERF_PROFILE_MID, AUDIO_PERF_PROFILE_HIGH }

    public enum CHANNEL_PROFILE_TYPE { CHANNEL_PROFILE_COMMUNICATION, CHANNEL_PROFILE_GAME }

    public enum RtcMode { RTC_MODE_GENERAL, RTC_MODE_LOCAL_AUDIO }

    public enum CLIENT_ROLE_TYPE { CLIENT_ROLE_BROADCASTER, CLIENT_ROLE_AUDIENCE, CLIENT_ROLE_SILENT_AUDIENCE }

    public enum RangeAudioMode { RANGE_AUDIO_MODE_UNDEFINED, RANGE_AUDIO_MODE_TEAM, RANGE_AUDIO_MODE_WORLD }

    /** The warning the engine gives when it may not record. */
    public static final int WARNING_NO_RECORD_PERMISSION = -5002;

    private final Context context;
    private final IRtcEngineEventHandler handler;
    private final Handler callbacks = new Handler(Looper.getMainLooper());

    private String roomId;
    private String uid;
    private long joinedAt;
    private CLIENT_ROLE_TYPE role = CLIENT_ROLE_TYPE.CLIENT_ROLE_BROADCASTER;
    private boolean localMuted;
    private boolean localAudioEnabled = true;
    private boolean allRemoteMuted;
    private final Set<String> mutedRemotes = new HashSet<>();
    /** Remote users in the room, true while their own audio is muted. */
    private final Map<String, Boolean> remotes = new LinkedHashMap<>();
    private final Map<String, Integer> remoteVolumes = new HashMap<>();
    private int recordingVolume = 100;
    private int playbackVolume = 100;
    private int volumeInterval;
    private String teamId;

    /**
     * The app id is taken and dropped in this stub, so any value, null included, gives a working
     * engine, unlike the engine itself, which uses the app id to reach its service.
     */
    private RtcEngine(Context context, String appId, IRtcEngineEventHandler handler) {
        this.context = context;
        this.handler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        return new RtcEngine(context, appId, handler);
    }

    /**
     * An empty body in this stub, unlike the engine, whose destroy releases the engine that create
     * made; here each RtcEngine object keeps its room state afterwards.
     */
    public static void destroy() {
    }

    /**
     * A fixed string in this stub, where the engine reports its own build.
     */
    public static String getSdkVersion() {
        return "standin-1.0";
    }

    public static void setDeviceId(String id) {
    }

    /**
     * The token is never looked at in this stub, so any token joins the room, unlike the engine,
     * which checks the token for the room and user.
     */
    public int joinChannel(String token, String roomId, String info, String uid) {
        if (this.roomId != null) {
            return -1;
        }
        this.roomId = roomId;
        this.uid = uid;
        joinedAt = SystemClock.elapsedRealtime();
        callbacks.post(() -> handler.onJoinChannelSuccess(roomId, uid, 0));
        if (context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            callbacks.post(() -> handler.onWarning(WARNING_NO_RECORD_PERMISSION));
        }
        for (String remote : System.getProperty("rtc.remote", "").split(",")) {
            String[] parts = remote.trim().split(":");
            if (!parts[0].isEmpty() && !parts[0].equals(uid)) {
                remoteJoins(parts[0], parts.length > 1 && parts[1].equals("muted"));
            }
        }
        if (volumeInterval > 0) {
            callbacks.postDelayed(this::indicateVolumes, volumeInterval);
        }
        return 0;
    }

    private void remoteJoins(String remote, boolean muted) {
        remotes.put(remote, false);
        callbacks.post(() -> {
            int elapsed = (int) (SystemClock.elapsedRealtime() - joinedAt);
            handler.onUserJoined(remote, elapsed);
            handler.onStreamAdd(new ByteStream(remote));
            handler.onFirstRemoteAudioFrame(remote, elapsed);
        });
        if (muted) {
            remotes.put(remote, true);
            callbacks.post(() -> {
                handler.onUserMuteAudio(remote, true);
                handler.onStreamRemove(new ByteStream(remote));
            });
        }
    }

    /** One volume report: each speaker's level from its mute state and the volumes set. */
    private void indicateVolumes() {
        if (roomId == null) {
            return;
        }
        IRtcEngineEventHandler.AudioVolumeInfo[] speakers = new IRtcEngineEventHandler.AudioVolumeInfo[remotes.size() + 1];
        boolean speaking = !localMuted && localAudioEnabled && role == CLIENT_ROLE_TYPE.CLIENT_ROLE_BROADCASTER;
        speakers[0] = new IRtcEngineEventHandler.AudioVolumeInfo(uid, speaking ? level(recordingVolume) : 0);
        int total = 0;
        int i = 1;
        for (Map.Entry<String, Boolean> remote : remotes.entrySet()) {
            String id = remote.getKey();
            boolean heard = !remote.getValue() && !allRemoteMuted && !mutedRemotes.contains(id);
            int volume = heard ? level(remoteVolumes.getOrDefault(id, 100) * playbackVolume / 100) : 0;
            speakers[i++] = new IRtcEngineEventHandler.AudioVolumeInfo(id, volume);
            total += volume;
        }
        handler.onAudioVolumeIndication(speakers, Math.min(255, total));
    }

    /** A volume setting (100 = unchanged) as a level 0..255. */
    private static int level(int volume) {
        return Math.max(0, Math.min(255, volume * 255 / 400));
    }

    public int leaveChannel() {
        if (roomId == null) {
            return -1;
        }
        IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
        stats.users = remotes.size() + 1;
        roomId = null;
        remotes.clear();
        callbacks.post(() -> handler.onLeaveChannel(stats));
        return 0;
    }

    public int startPreview() { return 0; }
    public int disableVideo() { return 0; }
    public int enableAudio() { localAudioEnabled = true; return 0; }
    public int disableAudio() { localAudioEnabled = false; return 0; }
    public int enableLocalAudio(boolean enable) { localAudioEnabled = enable; return 0; }
    public int setChannelProfile(CHANNEL_PROFILE_TYPE profile) { return 0; }
    public int SetRtcMode(RtcMode mode) { return 0; }
    public int SetAudioPerfProfile(AudioPerfProfile profile) { return 0; }
    public int SetTeamId(String teamId) { this.teamId = teamId; return 0; }
    public int EnableRangeAudio(boolean enable) { return 0; }
    public int enableAudioVolumeIndication(int interval, int smooth) { volumeInterval = interval; return 0; }
    public int enableAudioQualityIndication(boolean enable) { return 0; }
    public int setDefaultMuteAllRemoteAudioStreams(boolean mute) { allRemoteMuted = mute; return 0; }
    public int setDefaultAudioRouteToSpeakerPhone(boolean speaker) { return 0; }
    public int setClientRole(CLIENT_ROLE_TYPE role) { this.role = role; return 0; }
    public int muteLocalAudioStream(boolean mute) { localMuted = mute; return 0; }
    public int muteAllRemoteAudioStreams(boolean mute) { allRemoteMuted = mute; return 0; }

    public int muteRemoteAudioStream(String remote, boolean mute) {
        if (mute) {
            mutedRemotes.add(remote);
        } else {
            mutedRemotes.remove(remote);
        }
        return 0;
    }

    public int AdjustRemoteAudioVolume(String remote, int volume) { remoteVolumes.put(remote, volume); return 0; }
    public int adjustRecordingSignalVolume(int volume) { recordingVolume = volume; return 0; }
    public int adjustPlaybackSignalVolume(int volume) { playbackVolume = volume; return 0; }

    /** Sending in a range mode is for a team; it needs the team id set at create. */
    public int SetAudioSendMode(RangeAudioMode mode) {
        if (mode != RangeAudioMode.RANGE_AUDIO_MODE_UNDEFINED && teamId == null) {
            return -1;
        }
        return 0;
    }

    public int SetAudioRecvMode(RangeAudioMode mode) {
        if (mode != RangeAudioMode.RANGE_AUDIO_MODE_UNDEFINED && teamId == null) {
            return -1;
        }
        return 0;
    }

    public int UpdateAudioRecvRange(int min, int max) {
        if (min < 0 || max < min) {
            return -1;
        }
        return 0;
    }

    public int UpdateSelfPosition(int x, int y, int z) {
        return 0;
    }
}
