/*
 * Builds JSON analytics events for RTC voice milestones and sends each through SdkCoreData's
 * sendLog, also writing it to the debug log. Every event first gets the common fields from
 * fillCommonFields, including a report_id that increases across the whole process.
 * reportJoinChannel is meant to come first: it records joinTime, roomId and userId, which the
 * later events read. Their elapsed values are uptime deltas, either since the join or since a
 * remote user's last subscribe. Two concurrent maps hold per-remote-user state: the subscribe
 * times, and whether the next first-audio event for that user counts as a first.
 */
package app.optional.voice;

import android.os.SystemClock;

import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.ss.video.rtc.engine.RtcEngine;
import com.ss.video.rtc.engine.handler.IRtcEngineEventHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  RTC 相关事件打点上报
 */

public class RtcEventReporter {

    private static final String TAG = "{gsdk_voice}";

    /**
     * 调用 joinChannel
     */
    private static final String EVENT_JOIN_CHANNEL = "rtc_join_channel";

    /**
     * 加入频道成功
     */
    private static final String EVENT_JOIN_CHANNEL_SUCCESS = "rtc_join_channel_success";

    /**
     * 远端用户进入了当前频道通知
     */
    private static final String EVENT_REMOTE_USER_JOINED = "rtc_remote_user_joined";

    /**
     * 远端音频流接收通知
     */
    private static final String EVENT_REMOTE_USER_SUBSCRIBE = "rtc_remote_user_subscribe";

    /**
     * 首帧远端音频回调
     */
    private static final String EVENT_FIRST_REMOTE_AUDIO = "rtc_first_remote_audio";

    /**
     * 远端音频流取消通知
     */
    private static final String EVENT_REMOTE_USER_UNSUBSCRIBE = "rtc_remote_user_unsubscribe";

    /**
     * 远端音频卡顿通知
     */
    private static final String EVENT_REMOTE_AUDIO_FROZEN = "rtc_remote_audio_frozen";

    /**
     * Static, so ids keep rising across every reporter instance, starting at 1.
     */
    private static AtomicLong reportIdCounter = new AtomicLong(1);
    private String appId;

    private String roomId;
    private String userId;

    /**
     * True until the first join-success report is sent; every later success, such as a rejoin,
     * reports first_joined false.
     */
    private volatile boolean firstJoin = true;
    /**
     * Uptime in ms of the last reportJoinChannel; 0 means no join yet, and then the elapsed values
     * based on it are reported as 0.
     */
    private long joinTime = 0;

    /**
     * Remote uid to the uptime of its latest subscribe report; unsubscribe and first-audio reports
     * measure their elapsed time from it, and report 0 for a uid that is absent.
     */
    private Map<String, Long> subscribeTimes = new ConcurrentHashMap<>();
    /**
     * Remote uid to the first_joined flag for that uid's next first-audio report; a uid that is
     * absent counts as true.
     */
    private Map<String, Boolean> firstJoinedUsers = new ConcurrentHashMap<>();

    public RtcEventReporter(String rtcAppId) {
        this.appId = rtcAppId;
    }

    public void reportJoinChannel(String roomId, String uid, String token) {
        // Uptime rather than wall-clock time, so the elapsed values are not thrown off by changes
        // to the system clock.
        joinTime = SystemClock.uptimeMillis();
        this.roomId = roomId;
        this.userId = uid;
        JSONObject args = new JSONObject();
        fillCommonFields(args);
        // Stays null if a put throws before the snapshot is taken, and then the debug line prints
        // null.
        String logArgs = null;
        try {
            args.put("room_id", roomId);
            args.put("user_id", uid);
            // 日志中不输出 rtc_token
            logArgs = args.toString();
            args.put("rtc_token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VoiceLog.debugFormatted(TAG, "[rtc_join_channel] param: %s", logArgs);
        SdkCoreData.getInstance().sendLog(EVENT_JOIN_CHANNEL, args);
    }

    private void fillCommonFields(JSONObject args) {
        try {
            args.put("rtc_app_id", appId);
            args.put("rtc_sdk_version", RtcEngine.getSdkVersion());
            args.put("rtc_timestamp", System.currentTimeMillis());
            // getAndIncrement hands out the current value: the first event gets 1, the next 2, and
            // so on.
            args.put("report_id", reportIdCounter.getAndIncrement());
            args.put("os", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void reportJoinChannelSuccess(String roomId, String uid, String extra) {
        long elapsed = 0;
        // Example: join at uptime 10000 and success at 10850 gives elapsed 850.
        if (joinTime > 0) {
            elapsed = SystemClock.uptimeMillis() - joinTime;
        }
        JSONObject args = new JSONObject();
        fillCommonFields(args);
        try {
            args.put("room_id", roomId);
            args.put("user_id", uid);
            args.put("elapsed", elapsed);
            // Read before it is cleared below, so only the first success after this reporter is
            // created carries true.
            args.put("first_joined", firstJoin);
            args.put("extra", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        firstJoin = false;
        VoiceLog.debugFormatted(TAG, "[rtc_join_channel_success] param: %s", args);
        SdkCoreData.getInstance().sendLog(EVENT_JOIN_CHANNEL_SUCCESS, args);
    }

    public void reportRemoteUserJoined(String remoteUid) {
        long elapsed = 0;
        if (joinTime > 0) {
            elapsed = SystemClock.uptimeMillis() - joinTime;
        }
        JSONObject args = new JSONObject();
        fillCommonFields(args);
        try {
            args.put("room_id", roomId);
            args.put("elapsed", elapsed);
            args.put("user_id", userId);
            args.put("remote_user_id", remoteUid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VoiceLog.debugFormatted(TAG, "[rtc_remote_user_joined] param: %s", args);
        SdkCoreData.getInstance().sendLog(EVENT_REMOTE_USER_JOINED, args);
    }

    public void reportRemoteUserSubscribe(String remoteUid, boolean muted) {
        long elapsed = 0;
        if (joinTime > 0) {
            elapsed = SystemClock.uptimeMillis() - joinTime;
        }
        // Overwrites any earlier entry, so a repeated subscribe restarts the timer used by the
        // unsubscribe and first-audio reports.
        subscribeTimes.put(remoteUid, SystemClock.uptimeMillis());
        // A muted subscribe leaves the flag alone, so an earlier false still holds; a uid that was
        // never seen reads as true anyway.
        if (!muted) {
            firstJoinedUsers.put(remoteUid, true);
        }
        JSONObject args = new JSONObject();
        fillCommonFields(args);
        try {
            args.put("room_id", roomId);
            args.put("elapsed", elapsed);
            args.put("user_id", userId);
            args.put("remote_user_id", remoteUid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VoiceLog.debugFormatted(TAG, "[rtc_remote_user_subscribe] param: %s", args);
        SdkCoreData.getInstance().sendLog(EVENT_REMOTE_USER_SUBSCRIBE, args);
    }

    public void reportRemoteUserUnsubscribe(String remoteUid, boolean muted) {
        long elapsed = 0;
        // Example: subscribe at 5000 and unsubscribe at 7500 gives elapsed 2500; an unknown uid
        // gives 0.
        if (subscribeTimes.containsKey(remoteUid)) {
            elapsed = SystemClock.uptimeMillis() - subscribeTimes.get(remoteUid);
        }
        if (!muted) {
            firstJoinedUsers.put(remoteUid, true);
        }
        JSONObject args = new JSONObject();
        fillCommonFields(args);
        try {
            args.put("room_id", roomId);
            args.put("elapsed", elapsed);
            args.put("user_id", userId);
            args.put("remote_user_id", remoteUid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VoiceLog.debugFormatted(TAG, "[rtc_remote_user_unsubscribe] param: %s", args);
        SdkCoreData.getInstance().sendLog(EVENT_REMOTE_USER_UNSUBSCRIBE, args);
    }

    /**
     * Takes the remote uid and the stall and concealment numbers straight from the engine stats;
     * no elapsed time is sent.
     */
    public void reportRemoteAudioFrozen(IRtcEngineEventHandler.RemoteAudioStats audioStats) {
        JSONObject args = new JSONObject();
        fillCommonFields(args);
        try {
            args.put("room_id", roomId);
            args.put("stall_duration", audioStats.stallDuration);
            args.put("stall_count", audioStats.stallCount);
            args.put("user_id", userId);
            args.put("remote_user_id", audioStats.uid);
            args.put("concealedSamples", audioStats.concealedSamples);
            args.put("concealmentEvent", audioStats.concealmentEvent);
            args.put("decDuration", audioStats.decDuration);
            args.put("decSampleRate", audioStats.decSampleRate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VoiceLog.debugFormatted(TAG, "[rtc_remote_audio_frozen] param: %s", args);
        SdkCoreData.getInstance().sendLog(EVENT_REMOTE_AUDIO_FROZEN, args);
    }

    public void reportFirstRemoteAudio(String remoteUid) {
        long elapsed = 0;
        if (subscribeTimes.containsKey(remoteUid)) {
            elapsed = SystemClock.uptimeMillis() - subscribeTimes.get(remoteUid);
        }
        JSONObject args = new JSONObject();
        fillCommonFields(args);
        try {
            args.put("room_id", roomId);
            args.put("elapsed", elapsed);
            // An absent uid reports true, so the first first-audio event for any uid is flagged as
            // first.
            args.put("first_joined", firstJoinedUsers.containsKey(remoteUid) ? firstJoinedUsers.get(remoteUid) : true);
            args.put("user_id", userId);
            args.put("remote_user_id", remoteUid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Later first-audio reports for this uid say false, until a non-muted subscribe or
        // unsubscribe sets the flag to true again.
        firstJoinedUsers.put(remoteUid, false);
        VoiceLog.debugFormatted(TAG, "[rtc_first_remote_audio] param: %s", args);
        SdkCoreData.getInstance().sendLog(EVENT_FIRST_REMOTE_AUDIO, args);
    }

}
