/*
 * Relays RTC audio events to an AudioCallback so that the callback always runs on the Android main
 * thread. Each public report method first checks the calling thread with isMainThread. On the main
 * thread it calls the matching invoke method at once, before returning. On any other thread it
 * posts a task to the AppExecutors main-thread executor, and that task reaches the same invoke
 * method through a private deliver method. Every invoke method does nothing when the wrapped
 * callback is null, and the callback and executor are set once in the constructor and shared by
 * all events.
 */
package app.optional.voice;

import android.os.Looper;

import com.bytedance.ttgame.framework.module.network.AppExecutors;
import com.bytedance.ttgame.module.rtc.api.AudioCallback;
import com.bytedance.ttgame.module.rtc.api.AudioResult;
import com.bytedance.ttgame.module.rtc.api.AudioVolumeInfo;

/**
 * 主线程回调处理
 */
public class MainThreadAudioCallback {

    /**
     * May be null; each invoke method checks it, so a null callback silently drops every event
     * instead of throwing.
     */
    private AudioCallback callback;
    /**
     * Taken from the shared AppExecutors instance; only its mainThread executor is used, as the
     * target for hand-offs from other threads.
     */
    private AppExecutors executors;

    public MainThreadAudioCallback(AudioCallback callback) {
        this.callback = callback;
        this.executors = AppExecutors.getInstance();
    }

    /**
     * From a worker thread the callback runs later, after this method has returned; from the main
     * thread it runs before this method returns.
     */
    public void reportError(final int errorCode, final String msg) {
        if (isMainThread()) {
            invokeError(errorCode, msg);
        } else {
            // The captured arguments are final or effectively final, which the lambda requires.
            this.executors.mainThread().execute(() -> {
                deliverError(errorCode, msg);
            });
        }
    }

    /**
     * Runs inside the posted task, so it is already on the main thread when it reaches the
     * callback.
     */
    private void deliverError(int errorCode, String msg) {
        invokeError(errorCode, msg);
    }

    /**
     * Package-private, unlike the other report methods. The AudioResult is built on the calling
     * thread before the thread check, so both paths deliver the same object.
     */
    void reportSuccess(String uid, String msg, int type) {
        AudioResult result = AudioResult.success(uid, msg, type);
        if (isMainThread()) {
            invokeSuccess(result);
        } else {
            this.executors.mainThread().execute(() -> {
                deliverSuccess(result);
            });
        }
    }

    private void deliverSuccess(AudioResult value) {
        invokeSuccess(value);
    }

    /**
     * Unmute and mute both go through invokeUserMute, with false and true, so the callback sees a
     * single onUserMuteAudio event for either case.
     */
    public void reportUserUnmute(String uid) {
        if (isMainThread()) {
            invokeUserMute(uid, false);
        } else {
            this.executors.mainThread().execute(() -> {
                deliverUserUnmute(uid);
            });
        }
    }

    private void deliverUserUnmute(String uid) {
        invokeUserMute(uid, false);
    }

    public void reportUserMute(String uid) {
        if (isMainThread()) {
            invokeUserMute(uid, true);
        } else {
            this.executors.mainThread().execute(() -> {
                deliverUserMute(uid);
            });
        }
    }

    private void deliverUserMute(String uid) {
        invokeUserMute(uid, true);
    }

    /**
     * When isMuteAll is true the change is dropped here and no callback fires; only per-user
     * changes are forwarded as onUserMuteAudio.
     */
    public void reportUserMuteChange(boolean isMuteAll, String uid, boolean isMute) {
        if (isMuteAll) {
            return;
        }
        if (isMainThread()) {
            invokeUserMute(uid, isMute);
        } else {
            this.executors.mainThread().execute(() -> {
                deliverUserMuteChange(uid, isMute);
            });
        }
    }

    private void deliverUserMuteChange(String uid, boolean isMute) {
        invokeUserMute(uid, isMute);
    }

    /**
     * The tag is handed on as the first argument of onMuteAllRemoteAudio.
     */
    public void reportAllRemoteMute(String tag, boolean isMute) {
        if (isMainThread()) {
            invokeAllRemoteMute(tag, isMute);
        } else {
            this.executors.mainThread().execute(() -> {
                deliverAllRemoteMute(tag, isMute);
            });
        }
    }

    private void deliverAllRemoteMute(String tag, boolean isMute) {
        invokeAllRemoteMute(tag, isMute);
    }

    public void reportUserOffline(String uid, int reason) {
        if (isMainThread()) {
            invokeUserOffline(uid, reason);
        } else {
            this.executors.mainThread().execute(() -> {
                deliverUserOffline(uid, reason);
            });
        }
    }

    private void deliverUserOffline(String uid, int reason) {
        invokeUserOffline(uid, reason);
    }

    public void reportNetworkQuality(String uid, int downLinkQuality, int upLinkQuality) {
        if (isMainThread()) {
            invokeNetworkQuality(uid, downLinkQuality, upLinkQuality);
        } else {
            this.executors.mainThread().execute(() -> {
                deliverNetworkQuality(uid, downLinkQuality, upLinkQuality);
            });
        }
    }

    private void deliverNetworkQuality(String uid, int downLinkQuality, int upLinkQuality) {
        invokeNetworkQuality(uid, downLinkQuality, upLinkQuality);
    }

    public void reportLeaveChannel() {
        if (isMainThread()) {
            invokeLeaveChannel();
        } else {
            this.executors.mainThread().execute(() -> {
                deliverLeaveChannel();
            });
        }
    }

    private void deliverLeaveChannel() {
        invokeLeaveChannel();
    }

    /**
     * Emits onUserJoined followed by onUserMuteAudio with mute true. Off the main thread these are
     * posted as two separate tasks, joined first, not as a single task.
     */
    public void reportUserJoinedAndMuted(String uid, int type) {
        if (isMainThread()) {
            invokeUserJoined(uid, type);
            invokeUserMute(uid, true);
        } else {
            this.executors.mainThread().execute(() -> {
                deliverUserJoined(uid, type);
            });
            this.executors.mainThread().execute(() -> {
                deliverJoinMute(uid);
            });
        }
    }

    private void deliverUserJoined(String uid, int type) {
        invokeUserJoined(uid, type);
    }

    private void deliverJoinMute(String uid) {
        invokeUserMute(uid, true);
    }

    public void reportConnectionLost() {
        if (isMainThread()) {
            invokeConnectionLost();
        } else {
            this.executors.mainThread().execute(() -> {
                deliverConnectionLost();
            });
        }
    }

    private void deliverConnectionLost() {
        invokeConnectionLost();
    }

    /**
     * Converts speakers into AudioVolumeInfo on the calling thread before any hand-off and keeps
     * each index: a null entry stays null at the same position. For example, [("a", 30), null]
     * becomes [AudioVolumeInfo("a", 30), null] of the same length. A null speakers array throws
     * NullPointerException at speakers.length.
     */
    public void reportVolumeIndication(VolumeInfo[] speakers, int totalVolume) {
        AudioVolumeInfo[] data = new AudioVolumeInfo[speakers.length];
        for (int i = 0; i < speakers.length; i++) {
            VolumeInfo v = speakers[i];
            if (v != null) {
                data[i] = new AudioVolumeInfo(v.uid, v.volume);
            }
        }
        if (isMainThread()) {
            invokeVolumeIndication(data, totalVolume);
        } else {
            this.executors.mainThread().execute(() -> {
                deliverVolumeIndication(data, totalVolume);
            });
        }
    }

    private void deliverVolumeIndication(AudioVolumeInfo[] data, int totalVolume) {
        invokeVolumeIndication(data, totalVolume);
    }

    /**
     * The invoke methods are the only places that touch the callback, and each one runs on the
     * main thread whichever path reached it.
     */
    private void invokeSuccess(AudioResult result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    private void invokeError(int errorCode, String msg) {
        if (callback != null) {
            callback.onError(errorCode, msg);
        }
    }

    private void invokeUserMute(String uid, boolean mute) {
        if (callback != null) {
            callback.onUserMuteAudio(uid, mute);
        }
    }

    private void invokeAllRemoteMute(String uid, boolean mute) {
        if (callback != null) {
            callback.onMuteAllRemoteAudio(uid, mute);
        }
    }

    private void invokeUserOffline(String uid, int reason) {
        if (callback != null) {
            callback.onUserOffline(uid, reason);
        }
    }

    private void invokeNetworkQuality(String uid, int downLinkQuality, int upLinkQuality) {
        if (callback != null) {
            callback.onNetworkQuality(uid, downLinkQuality, upLinkQuality);
        }
    }

    private void invokeLeaveChannel() {
        if (callback != null) {
            callback.onLeaveChannel();
        }
    }

    private void invokeUserJoined(String uid, int type) {
        if (callback != null) {
            callback.onUserJoined(uid, type);
        }
    }

    private void invokeConnectionLost() {
        if (callback != null) {
            callback.onConnectionLost();
        }
    }

    private void invokeVolumeIndication(AudioVolumeInfo[] data, int totalVolume) {
        if (callback != null) {
            callback.onAudioVolumeIndication(data, totalVolume);
        }
    }

    /**
     * Compares the current thread by identity with the main looper's thread; the result decides
     * between calling directly and posting to the executor.
     */
    private boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }
}
