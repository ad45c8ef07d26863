/*
 * Forwards recording, upload and playback events to a record listener and a play listener. Each
 * package-private notify method checks whether it runs on the Android main thread. If so, it calls
 * its invoke method directly. Otherwise it queues a task on executors.mainThread(), and that task
 * calls a post method, which calls the same invoke method. The invoke methods read the listener
 * fields at delivery time and skip the call when the field is null, so events queued before
 * clearListeners() but run after it are dropped.
 */
package app.optional.voice;

import android.os.Looper;

import com.bytedance.ttgame.framework.module.network.AppExecutors;
import com.bytedance.ttgame.module.voice.api.IPlayVoiceListener;
import com.bytedance.ttgame.module.voice.api.IRecordVoiceListener;
import com.bytedance.ttgame.module.voice.api.VoiceInfo;

import java.io.File;

public class VoiceListenerDispatcher {
    private static final String TAG = "{VoiceMessage}";

    /**
     * Null when none was configured or after clearListeners(); each invoke method checks for null
     * at delivery time, not at notify time.
     */
    private IPlayVoiceListener playListener;
    private IRecordVoiceListener recordListener;
    /**
     * Its mainThread() executor takes every event raised off the main thread.
     */
    private AppExecutors executors;

    /**
     * Keeps the given references as they are; either listener may be null, which only drops that
     * listener's events.
     */
    public VoiceListenerDispatcher(IPlayVoiceListener playVoiceListener,
                                   IRecordVoiceListener recordVoiceListener, AppExecutors executors) {
        playListener = playVoiceListener;
        recordListener = recordVoiceListener;
        this.executors = executors;
    }

    /**
     * Shared pattern: on the main thread the listener runs before this method returns; on any
     * other thread the call is queued on executors.mainThread() and runs later through the post
     * method.
     */
    void notifyRecordStart() {
        if (isMainThread()) {
            invokeRecordStart();
        } else {
            executors.mainThread().execute(() -> postRecordStart());
        }
    }

    private void postRecordStart() {
        invokeRecordStart();
    }

    /**
     * The lambda captures volume, so each queued call delivers the value it was raised with, even
     * if newer volume events follow before it runs.
     */
    void notifyRecordVolume(double volume) {
        if (isMainThread()) {
            invokeRecordVolume(volume);
        } else {
            executors.mainThread().execute(() -> postRecordVolume(volume));
        }
    }

    private void postRecordVolume(double volume) {
        invokeRecordVolume(volume);
    }

    /**
     * Code and message pass through unchanged; VoiceManager picks the codes, such as -101 for a
     * recording that is too short.
     */
    void notifyRecordError(int code, String message) {
        if (isMainThread()) {
            invokeRecordError(code, message);
        } else {
            executors.mainThread().execute(() -> postRecordError(code, message));
        }
    }

    private void postRecordError(int code, String message) {
        invokeRecordError(code, message);
    }

    void notifyRecordTick(long millisecond) {
        if (isMainThread()) {
            invokeRecordTick(millisecond);
        } else {
            executors.mainThread().execute(() -> postRecordTick(millisecond));
        }
    }

    private void postRecordTick(long millisecond) {
        invokeRecordTick(millisecond);
    }

    /**
     * Goes to the listener's onTickFinish, which is a separate callback from onComplete.
     */
    void notifyRecordTickFinish() {
        if (isMainThread()) {
            invokeRecordTickFinish();
        } else {
            executors.mainThread().execute(() -> postRecordTickFinish());
        }
    }

    private void postRecordTickFinish() {
        invokeRecordTickFinish();
    }

    void notifyRecordComplete(long duration) {
        if (isMainThread()) {
            invokeRecordComplete(duration);
        } else {
            executors.mainThread().execute(() -> postRecordComplete(duration));
        }
    }

    private void postRecordComplete(long duration) {
        invokeRecordComplete(duration);
    }


    /**
     * Goes to the record listener's onUploadSuccess, not to the play listener.
     */
    void notifyUploadSuccess(VoiceInfo info) {
        if (isMainThread()) {
            invokeUploadSuccess(info);
        } else {
            executors.mainThread().execute(() -> postUploadSuccess(info));
        }
    }

    private void postUploadSuccess(VoiceInfo info) {
        invokeUploadSuccess(info);
    }

    /**
     * Both arguments are captured for the queued call and reach onDownLoadSuccess unchanged.
     */
    void notifyPlayDownloadSuccess(String voiceId, File cacheFile) {
        if (isMainThread()) {
            invokePlayDownloadSuccess(voiceId, cacheFile);
        } else {
            executors.mainThread()
                     .execute(() -> postPlayDownloadSuccess(voiceId, cacheFile));
        }
    }

    private void postPlayDownloadSuccess(String voiceId, File cacheFile) {
        invokePlayDownloadSuccess(voiceId, cacheFile);
    }

    void notifyPlayStart(String voiceId) {
        if (isMainThread()) {
            invokePlayStart(voiceId);
        } else {
            executors.mainThread().execute(() -> postPlayStart(voiceId));
        }
    }

    private void postPlayStart(String voiceId) {
        invokePlayStart(voiceId);
    }

    void notifyPlayError(int code, String message) {
        if (isMainThread()) {
            invokePlayError(code, message);
        } else {
            executors.mainThread().execute(() -> postPlayError(code, message));
        }
    }

    private void postPlayError(int code, String message) {
        invokePlayError(code, message);
    }

    void notifyPlayComplete(String voiceId) {
        if (isMainThread()) {
            invokePlayComplete(voiceId);
        } else {
            executors.mainThread().execute(() -> postPlayComplete(voiceId));
        }
    }

    private void postPlayComplete(String voiceId) {
        invokePlayComplete(voiceId);
    }

    /**
     * Later invoke calls find null and do nothing, and this includes tasks already queued. The
     * executors reference is kept, so notify calls made after this still queue tasks, and those
     * tasks then do nothing.
     */
    public void clearListeners() {
        playListener = null;
        recordListener = null;
    }

    private void invokeRecordStart() {
        if (recordListener != null) {
            recordListener.onStart();
        }
    }

    private void invokeRecordVolume(double volume) {
        if (recordListener != null) {
            recordListener.onAudioVolume(volume);
        }
    }

    /**
     * Unlike most invoke methods, this one logs through VoiceLog when its listener is missing; the
     * upload-success path does the same.
     */
    private void invokeRecordError(int code, String message) {
        if (recordListener != null) {
            recordListener.onError(code, message);
        } else {
            VoiceLog.info(TAG, "can't notify record error, because of mRecordVoiceListener = " +
                    "null.");
        }
    }

    private void invokeRecordTick(long millisecond) {
        if (recordListener != null) {
            recordListener.onTick(millisecond);
        }
    }

    private void invokeRecordTickFinish() {
        if (recordListener != null) {
            recordListener.onTickFinish();
        }
    }

    private void invokeRecordComplete(long duration) {
        if (recordListener != null) {
            recordListener.onComplete(duration);
        }
    }

    private void invokeUploadSuccess(VoiceInfo voiceInfo) {
        if (recordListener != null) {
            recordListener.onUploadSuccess(voiceInfo);
        } else {
            VoiceLog.info(TAG, "can't notify upload success, because of mRecordVoiceListener = " +
                    "null.");
        }
    }

    private void invokePlayDownloadSuccess(String voiceId, File cacheFile) {
        if (playListener != null) {
            playListener.onDownLoadSuccess(voiceId, cacheFile);
        }
    }

    private void invokePlayStart(String voiceId) {
        if (playListener != null) {
            playListener.onStart(voiceId);
        }
    }

    /**
     * A missing play listener is not logged here, so play errors after clearListeners() are
     * dropped without a trace.
     */
    private void invokePlayError(int code, String message) {
        if (playListener != null) {
            playListener.onError(code, message);
        }
    }

    private void invokePlayComplete(String voiceId) {
        if (playListener != null) {
            playListener.onComplete(voiceId);
        }
    }

    /**
     * Compares the identity of the current thread with the thread of the main Looper.
     */
    private boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }
}
