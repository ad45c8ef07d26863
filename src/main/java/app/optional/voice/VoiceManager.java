/*
 * Drives voice messages for one activity. It records through the audio controller, uploads
 * finished recordings, and downloads and plays single voices or a list in order. playVoice plays a
 * cached file at once; otherwise a CacheLoadObserver on the LiveData from transfer.requestVoiceUrl
 * starts playback on success. A completed recording is posted to the main-thread executor and
 * passed to uploadVoice, whose UploadObserver moves or deletes the local file and reports the
 * outcome. Most callbacks compare their own id with playingVoiceId or recordingVoiceId and ignore
 * stale events. Record and play listener events go through the VoiceListenerDispatcher.
 */
package app.optional.voice;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.ttgame.core.ISdkEngineService;
import com.bytedance.ttgame.core.SdkEngine;
import com.bytedance.ttgame.framework.module.network.AppExecutors;
import com.bytedance.ttgame.module.voice.api.IUploadVoiceListener;
import com.bytedance.ttgame.module.voice.api.VoiceInfo;
import com.bytedance.ttgame.module.voice.api.VoiceMessageConfig;
import com.bytedance.ttgame.sdk.module.location.model.Location;

import app.main.LocationCommon;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class VoiceManager {

    private static final String TAG = "{VoiceMessage}";

    private Context context;
    private VoiceConfigProvider session;
    private AudioControllerImpl engine;
    private VoiceMessageManager transfer;
    private LocalVoiceCache cacheStore;
    /**
     * Volatile so that writes are visible to callbacks on other threads. Each callback compares
     * its own id against these fields and drops events that belong to an older play or record.
     */
    private volatile String playingVoiceId;
    private volatile String recordingVoiceId;
    /**
     * These four fields hold the current request's LiveData and observer; each observer removes
     * itself and clears its field after its first result.
     */
    private UploadObserver uploadObserver;
    private CacheLoadObserver cacheObserver;
    private LiveData<UploadResult> uploadLiveData;
    private LiveData<VoiceFileResult> cacheLiveData;
    private VoiceListenerDispatcher playbackDispatcher;
    /**
     * Empty when no list is playing; onPlayComplete advances only when this is non-empty, so a
     * single playVoice call does not chain to other voices.
     */
    private List<String> playList = Collections.emptyList();

    /**
     * Position in playList of the voice now playing; reset to 0 together with the list.
     */
    private int playIndex;


    /**
     * The store path and both listeners are read from the config once here, so replacing them in
     * the config later does not reach the transfer manager or the dispatcher.
     */
    public VoiceManager(Activity activity, VoiceConfigProvider session) {
        this.context = activity;
        this.engine = new AudioControllerImpl(activity);
        this.session = session;
        VoiceMessageConfig config = session.getConfig();
        this.cacheStore = new LocalVoiceCache(config, AppExecutors.getInstance());
        this.transfer = new VoiceMessageManager(this, activity, config.getVoiceStorePath(),
                AppExecutors.getInstance());
        this.playbackDispatcher = new VoiceListenerDispatcher(config.getPlayVoiceListener(),
                config.getRecordVoiceListener(), AppExecutors.getInstance());
    }

    /**
     * playingVoiceId is set before the current playback stops, so any callback from the stopped
     * playback no longer matches and is ignored. Uncached voices are fetched from a task on the
     * main-thread executor, because LiveData.observeForever must be called on the main thread.
     */
    public void playVoice(String voiceId) {
        playingVoiceId = voiceId;
        engine.stopPlaying();
        if (cacheStore.isCached(voiceId)) {
            Timber.tag(TAG).v("current voiceId is cache.");
            File cacheFile = cacheStore.getVoice(voiceId);
            startPlayback(cacheFile);
        } else {
            AppExecutors.getInstance().mainThread().execute(() -> observeCacheDownload(voiceId));
        }
    }

    /**
     * The new observer remembers voiceId, so a result that arrives after a later playVoice call is
     * discarded.
     */
    private void observeCacheDownload(String voiceId) {
        cacheLiveData = transfer.requestVoiceUrl(voiceId);
        if (cacheObserver != null) {
            cacheLiveData.removeObserver(cacheObserver);
        }
        cacheObserver = new CacheLoadObserver(voiceId);
        cacheLiveData.observeForever(cacheObserver);
    }

    /**
     * Needs a non-empty list, because get(0) throws on an empty one. Only the first item starts
     * here; each later item starts from onPlayComplete.
     */
    public void playVoiceList(List<String> voiceIdList) {
        playList = voiceIdList;
        playIndex = 0;
        playVoice(playList.get(playIndex));
    }

    /**
     * Binds a PlayCallback to the id that is current at this moment. The play mode comes from the
     * config only while the session is active; otherwise it is type 0.
     */
    private void startPlayback(File voiceFile) {
        Timber.tag(TAG).v("perfrom play vocie, id: %s, file: %s.", playingVoiceId,
                voiceFile.getAbsolutePath());
        PlayCallback callback = new PlayCallback(playingVoiceId);

        int playType = session.isActive() ? session.getConfig().getPlayMode() : 0;
        PlayConfig config = new PlayConfigBuilderImpl().setType(playType)
                                                       .setListener(callback)
                                                       .build();
        engine.setPlayConfig(config);
        engine.playFile(voiceFile);
    }

    /**
     * Clearing the list and the playing id means callbacks from the stopped playback, onComplete
     * included, no longer match and cannot advance a list.
     */
    public void stopPlayback() {
        engine.stopPlaying();
        resetPlayList();
        playingVoiceId = null;
    }

    /**
     * Does nothing while a recording is running. Each call gets a fresh voice id from AudioFiles,
     * which also names the WAV file. When the session is inactive, the directory comes from
     * recordDirOf with an empty base.
     */
    public void startRecording() {
        if (engine.isRecording()) {
            Timber.tag(TAG).w("current is recording.");
            return;
        }
        recordingVoiceId = AudioFiles.newVoiceId();
        String tmpDir;
        if (session.isActive()) {
            tmpDir = session.getConfig().getVoiceStorePath();
        } else {
            tmpDir = "";
        }
        RecordCallback callback = new RecordCallback(recordingVoiceId);
        RecordConfigBuilder builder = new PcmRecorderBuilder()
                .setDirectory(AudioFiles.recordDirOf(tmpDir))
                .setFileName(AudioFiles.toWavName(recordingVoiceId))
                .setListener(callback);
        engine.setRecordConfig(builder.build());
        engine.startRecording();
    }

    /**
     * Only toggles the engine's paused flag; nothing is stored here.
     */
    public void unmute() {
        engine.setPaused(false);
    }

    public void mute() {
        engine.setPaused(true);
    }

    /**
     * The ids are cleared after the engine is released, so late callbacks that carry a non-null id
     * fail the id checks. The dispatcher's listeners are cleared as well, so anything still queued
     * is dropped.
     */
    public void release() {
        engine.release();
        playbackDispatcher.clearListeners();
        transfer.release();
        playingVoiceId = null;
        recordingVoiceId = null;
    }

    /**
     * Example: with a list of three ids, completions at index 0 and 1 play items 1 and 2.
     * Completion at index 2 raises playIndex to 3, which equals the size, so the list resets.
     */
    private void onPlayComplete(String voiceId) {
        playbackDispatcher.notifyPlayComplete(voiceId);
        if (!playList.isEmpty()) {
            playIndex++;
            if (playIndex < playList.size()) {
                playVoice(playList.get(playIndex));
            } else {
                resetPlayList();
            }
        }
    }
    
    private void resetPlayList() {
        playList = Collections.emptyList();
        playIndex = 0;
    }

    /**
     * Reached on the main thread through RecordCallback.onComplete, which uploadVoice requires. It
     * uploads the current recording's id with no external listener.
     */
    private void onRecordComplete(long duration) {
        if (playbackDispatcher != null) {
            playbackDispatcher.notifyRecordComplete(duration);
        }
        uploadVoice(new VoiceInfo(duration, recordingVoiceId), null);
    }

    /**
     * Must run on the main thread because of observeForever. Only one upload observer is tracked
     * at a time, and listener may be null.
     */
    @MainThread
    public void uploadVoice(VoiceInfo voiceInfo, IUploadVoiceListener listener) {
        String voiceId = voiceInfo.getVoiceId();
        uploadLiveData = transfer.uploadVoice(voiceId);
        if (uploadObserver != null) {
            uploadLiveData.removeObserver(uploadObserver);
        }
        uploadObserver = new UploadObserver(voiceInfo, listener);
        uploadLiveData.observeForever(uploadObserver);
        VoiceLog.info(TAG, "add observer to listen upload voice result.");
    }

    /**
     * Holds the id of the recording it was created for. Start, error, tick, finish and completion
     * events pass only while that id is still recordingVoiceId.
     */
    class RecordCallback implements RecordListener {
        private String voiceId;

        public RecordCallback(String voiceId) {
            this.voiceId = voiceId;
        }

        @Override
        public void onStart() {
            if (TextUtils.equals(recordingVoiceId, voiceId) && playbackDispatcher != null) {
                Timber.tag(TAG).d("record start.");
                playbackDispatcher.notifyRecordStart();
            }
        }

        @Override
        public void onVolume(double volume) {
            // Unlike the other events, volume is forwarded without the id check.
            if (playbackDispatcher != null) {
                Timber.tag(TAG).d("onAudioVolume = " + volume);
                playbackDispatcher.notifyRecordVolume(volume);
            }
        }

        @Override
        public void onCancel() {
            Timber.tag(TAG).d("record cancel.");
        }

        @Override
        public void onError(int error) {
            if (TextUtils.equals(recordingVoiceId, voiceId) && playbackDispatcher != null) {
                Timber.tag(TAG).d("reord voice onError, code:%d.", error);
                // Recorder error -1 becomes -101, "recording too short". Any other code becomes
                // -102 with the raw code in the message; for example, 5 gives "recording has
                // error, code:5".
                if (error == -1) {
                    playbackDispatcher.notifyRecordError(-101, "recording too short.");
                } else {
                    playbackDispatcher.notifyRecordError(-102, "recording has error, code:" + error);
                }
            }
        }

        @Override
        public void onTick(long millis) {
            if (TextUtils.equals(recordingVoiceId, voiceId) && playbackDispatcher != null) {
                Timber.tag(TAG).d("record voice onTick, time: %d.", millis);
                playbackDispatcher.notifyRecordTick(millis);
            }
        }

        @Override
        public void onFinish() {
            if (TextUtils.equals(recordingVoiceId, voiceId) && playbackDispatcher != null) {
                Timber.tag(TAG).d("record voice onTickFinish.");
                playbackDispatcher.notifyRecordTickFinish();
            }
        }

        @Override
        public void onComplete(File recordFile, long duration) {
            // Only the duration is passed on. Completion is posted to the main thread, so the
            // upload it starts can register its observer there.
            if (TextUtils.equals(recordingVoiceId, voiceId)) {
                Timber.tag(TAG).d("record complete, duration: %d.", duration);
                AppExecutors.getInstance().mainThread().execute(() -> completeRecording(duration));
            }
        }

        private void completeRecording(long duration) {
            onRecordComplete(duration);
        }
    }

    /**
     * Drops start, error and complete events once playingVoiceId has moved to another voice or
     * been cleared.
     */
    class PlayCallback implements PlayListener {
        private String voiceId;

        public PlayCallback(String voiceId) {
            this.voiceId = voiceId;
        }

        @Override
        public void onStart() {
            if (TextUtils.equals(playingVoiceId, voiceId) && playbackDispatcher != null) {
                Timber.tag(TAG).d("voice play onStart.");
                playbackDispatcher.notifyPlayStart(voiceId);
            }
        }

        @Override
        public void onStop() {
            Timber.tag(TAG).d("voice play onStop.");
        }

        @Override
        public void onError(int error) {
            if (TextUtils.equals(playingVoiceId, voiceId) && playbackDispatcher != null) {
                Timber.tag(TAG).d("voice play onError, code:%d.", error);
                // Every player error is reported as -201, with the raw code only in the message
                // text.
                playbackDispatcher.notifyPlayError(-201, "play voice has error, error: " + error);
            }
        }

        @Override
        public void onComplete() {
            if (TextUtils.equals(playingVoiceId, voiceId) && playbackDispatcher != null) {
                Timber.tag(TAG).d("voice play onComplete.");
                onPlayComplete(voiceId);
            }
        }

    }

    class CacheLoadObserver implements Observer<VoiceFileResult> {

        private String voiceId;
        /**
         * A failure with this code is reported to the play listener as code 6; any other failure
         * is reported as -202.
         */
        private static final int CACHE_NOT_FOUND_CODE = -1107;

        public CacheLoadObserver(String voiceId) {
            this.voiceId = voiceId;
        }

        @Override
        public void onChanged(@Nullable VoiceFileResult result) {
            onCacheResult(result);
        }

        /**
         * Acts only if this voice is still the one to play. Either way, the observer unregisters
         * after its first result, so each request is handled once.
         */
        public void onCacheResult(@Nullable VoiceFileResult result) {
            if (TextUtils.equals(playingVoiceId, voiceId)) {
                if (playbackDispatcher != null) {
                    if (result.isSuccess()) {
                        // Download success is reported before playback of the same file starts.
                        playbackDispatcher.notifyPlayDownloadSuccess(voiceId,
                                result.getFile());
                        startPlayback(result.getFile());
                    } else {
                        if (result.getCode() == CACHE_NOT_FOUND_CODE) {
                            playbackDispatcher.notifyPlayError(6, result.getMessage());
                        } else {
                            playbackDispatcher.notifyPlayError(-202, result.getMessage());
                        }
                    }
                }
            }
            // Also runs for stale results, so an outdated request does not keep its observer
            // registered.
            cacheLiveData.removeObserver(this);
            cacheObserver = null;
        }
    }

    /**
     * Ties one upload's LiveData result to the VoiceInfo that was sent and to the caller's
     * optional listener.
     */
    class UploadObserver implements Observer<UploadResult> {

        private VoiceInfo info;
        private IUploadVoiceListener listener;

        public UploadObserver(VoiceInfo info, IUploadVoiceListener listener) {
            this.info = info;
            this.listener = listener;
        }

        @Override
        public void onChanged(@Nullable UploadResult result) {
            onUploadResult(result);
        }

        public void onUploadResult(@Nullable UploadResult result) {
            // On success the local file is moved from the local id to the server id. The record
            // listener hears of it only if the upload belongs to the current recording, and it
            // receives a new VoiceInfo with the server id and the original duration.
            if (result.isSuccess()) {
                String voiceId = info.getVoiceId();
                cacheStore.moveVoiceAsync(voiceId, result.getVoiceId());
                VoiceLog.infoFormatted(TAG, "receive upload voice success result, need notify success: %s", TextUtils.equals(recordingVoiceId, voiceId));
                if (TextUtils.equals(recordingVoiceId, voiceId) && playbackDispatcher != null) {
                    VoiceInfo voiceInfo = new VoiceInfo(info.getDurationMs(), result.getVoiceId());
                    playbackDispatcher.notifyUploadSuccess(voiceInfo);
                }
                if (listener != null) {
                    listener.onUploadSuccess(result.getVoiceId());
                }
            } else {
                String voiceId = info.getVoiceId();
                // On failure the local file is deleted, and both the record listener and the
                // caller's listener get -103 with the result's message.
                cacheStore.deleteVoiceAsync(voiceId);
                VoiceLog.infoFormatted(TAG, "receive upload voice failed result, need notify error: %s", TextUtils.equals(recordingVoiceId, voiceId));
                if (TextUtils.equals(recordingVoiceId, voiceId) && playbackDispatcher != null) {
                    playbackDispatcher.notifyRecordError(-103, result.getMessage());
                }
                if (listener != null) {
                    listener.onError(-103, result.getMessage());
                }
            }
            // Unregisters after the first result, so one upload produces one report.
            uploadLiveData.removeObserver(this);
            uploadObserver = null;
        }
    }

    /**
     * Asks the SDK engine's service component for the language on every call.
     */
    public String getLanguage3() {
        ISdkEngineService sdkEngineService = SdkEngine.getInstance().getComponent(ISdkEngineService.class);
        return sdkEngineService.getLanguage();
    }

    /**
     * Prefers the country code of the location stored by LocationCommon. When none is stored, it
     * logs an error and falls back to the default Locale's country.
     */
    public String getCountryCode(Context context) {
        Location locationItem = LocationCommon.getLocationInfoFromSp(context);
        if (locationItem == null) {
            Timber.tag("Gsdk_Voice").e("LocationCommon.getLocationInfoFromSp(context) == null");
            return Locale.getDefault().getCountry();
        }
        return locationItem.getCountryCode();
    }
}
