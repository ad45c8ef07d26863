/*
 * Plays an audio file through MediaPlayer and switches between speakerphone and earpiece output as
 * a proximity sensor reports the phone near or far. play(), a speaker switch and the error handler
 * all go through startPlayback, which queues prepare, the focus request, the seek and start on a
 * single-thread executor. Stop and release work is queued on that same executor, so it runs after
 * any pending start. The current file, resume position, speaker flag, retry count and focus flag
 * are read and written both inside executor tasks and directly by caller and callback methods. A
 * failing playback is restarted up to five times and is then treated as completion.
 */
package app.optional.voice;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.PowerManager;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

/**
 * 音频播放管理
 */

public class AudioPlayerImpl implements SensorEventListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        AudioPlayer {

    private static final String TAG = "AudioPlayerManager";

    // 最大重试次数
    private static final int MAX_RETRY_COUNT = 5;

    /**
     * Created lazily in prepare() and reused through reset(); releasePlayer and onError null it,
     * so the next prepare() builds a new one.
     */
    private MediaPlayer player;
    /**
     * Single worker thread that keeps prepare/start, stop and release in order; it is recreated on
     * demand and is shut down and nulled by release().
     */
    private ExecutorService executor;
    /**
     * Starts as a default PlayConfig with file type and no listener; its type decides in prepare()
     * whether the proximity sensor is registered.
     */
    private PlayConfig config;
    /**
     * Copied from the config in setConfig and null until then; every notification checks for null.
     */
    private PlayListener listener;
    private PowerManager powerManager;
    private SensorManager sensorManager;
    private Sensor proximitySensor;
    /**
     * Proximity screen-off lock, created only on API 21 and later; acquired when output moves to
     * the earpiece and released when it moves back or state is reset.
     */
    private PowerManager.WakeLock wakeLock;
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener focusListener;

    // 播放的文件和最后播放的文件位置
    private File file;
    /**
     * Millisecond offset to resume from; set when the output switches mid-play and cleared by a
     * new file and by resetState.
     */
    private int lastPosition;

    /**
     * True routes audio to the speakerphone and false to the earpiece in call mode; volatile so
     * that prepare() on the executor sees writes made by the sensor callback.
     */
    private volatile boolean useSpeaker = true;

    /**
     * Lets requestAudioFocus ask only when focus is not held and abandonAudioFocus give it up only
     * when held; the focus listener also updates it.
     */
    private boolean hasAudioFocus = false;

    // 重试次数
    private int retryCount;

    private Context context;

    /**
     * Sets up only the executor, a default config and the focus listener; system services and the
     * MediaPlayer are obtained lazily in prepare().
     */
    public AudioPlayerImpl(Context context) {
        this.context = context;
        executor = Executors.newSingleThreadExecutor();
        config = new PlayConfig();
        initFocusListener();
    }

    private void initFocusListener() {
        focusListener = new AudioManager.OnAudioFocusChangeListener() {

            /**
             * 焦点丢失时放弃焦点并停止播放，获得焦点时标记已持有焦点
             */
            @Override
            public void onAudioFocusChange(int focusChange) {
                // Losing focus stops playback rather than pausing it, so resetState clears
                // lastPosition and a later play starts from zero; a gain only sets the flag and
                // does not resume.
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                        hasAudioFocus = true;
                        break;
                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                        hasAudioFocus = true;
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS:
                        hasAudioFocus = false;
                        stop();
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        hasAudioFocus = false;
                        stop();
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        hasAudioFocus = false;
                        stop();
                        break;
                    case AudioManager.AUDIOFOCUS_GAIN:
                        hasAudioFocus = true;
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 设置播放配置
     *
     * @param config 播放文件配置
     */
    @Override
    public void setConfig(PlayConfig config) {
        // config must not be null, because its listener is read immediately.
        this.config = config;
        listener = this.config.getListener();
    }

    /**
     * Does nothing when the requested output is already active. Otherwise it records the position,
     * resets retries and force-restarts the same file so prepare() reapplies routing. Example: at
     * 12000 ms the sensor reports near, useSpeaker becomes false, lastPosition becomes 12000, and
     * the restarted clip seeks to 12000 on the earpiece stream.
     */
    private void switchSpeaker(boolean switchToSpeaker) {
        if (switchToSpeaker != useSpeaker) {
            useSpeaker = switchToSpeaker;
            //reset the retry count
            retryCount = 0;
            // 如果已经在播放中，切换时，记录上一次的播放位置
            lastPosition = isPlaying() ? player.getCurrentPosition() : 0;
            startPlayback(file, true);
        }
    }

    /**
     * Runs on the executor thread: it fetches services lazily, registers the proximity listener
     * for file-type configs, applies routing, then resets or creates the player and prepares it on
     * the current file.
     */
    private void prepare() {
        Timber.tag(TAG).i("prepare");

        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        if (sensorManager == null) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }

        // 获取传感器
        if (null != sensorManager && null == proximitySensor) {
            proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        }

        // 声明Power Manager
        if (powerManager == null) {
            powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        }

        // 获取Wake lock
        if (null != powerManager && wakeLock == null && Build.VERSION.SDK_INT >= 21) {
            wakeLock = powerManager
                    .newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "App-IM:audio_player_lock");
        }

        // True exactly when the config type is TYPE_FILE; only then is the proximity sensor
        // registered here, so other types get no earpiece switching from this call.
        boolean mIsSdkLower8 = config.getType() == PlayConfig.TYPE_FILE;

        if (mIsSdkLower8) {
            if (sensorManager != null && proximitySensor != null) {
                sensorManager.registerListener(this,
                        proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }

        //设置声音模式
        if (audioManager != null) {
            // Speaker output uses speakerphone on with MODE_NORMAL; earpiece output turns
            // speakerphone off and enters MODE_IN_CALL.
            if (useSpeaker) {
                audioManager.setSpeakerphoneOn(true);
                audioManager.setMode(AudioManager.MODE_NORMAL);
            } else {
                audioManager.setSpeakerphoneOn(false);
                audioManager.setMode(AudioManager.MODE_IN_CALL);
            }
        }

        // A new player gets full volume, no looping, and this object as its error and completion
        // listener; an existing player is reset to idle so that setDataSource is valid again.
        if (player == null) {
            player = new MediaPlayer();
            player.setVolume(1,1);
            player.setLooping(false);

            player.setOnErrorListener(this);
            player.setOnCompletionListener(this);
        } else {
            player.reset();
        }

        try {
            player.setDataSource(file.getAbsolutePath());

            if (useSpeaker) {
                // 设置streamType, 听筒和扬声器各有一个streamType
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            } else {
                player.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            }

            // prepare() blocks until the file is ready; this happens on the executor thread, not
            // on the caller's.
            player.prepare();
        } catch (Exception exception) {
            exception.printStackTrace();
            // The release is queued on the executor, so it runs after this task ends; the rethrown
            // exception aborts the start sequence, and the caller reports -1 to the listener
            // first.
            releasePlayer(false);
            if (null != listener)
                listener.onError(AudioConstants.ErrorCode2.INVALID_VALUE);
            throw new IllegalStateException(exception);
        }
    }

    /**
     * 播放指定文件
     *
     * @param file 播放的文件
     */
    @Override
    public void play(File file) {
        //set the retry count when it start first time, 不能放在startPlayback内，因为有可能出现播放错误
        retryCount = 0;
        // Always forces a restart, so calling play during playback restarts with the new file.
        startPlayback(file, true);
    }

    /**
     * 开始播放，执行prepare，执行开始播放的回调，执行播放
     * <p>
     * 如果已经在播放，不重复执行
     *
     * @param force 为true时即使正在播放也重新开始
     */
    private void startPlayback(File file, boolean force) {
        // Only a non-forced call is skipped during playback; every caller in this class passes
        // true.
        if (isPlaying() && !force) {
            Timber.tag(TAG).i("already started");
            return;
        }

        // 如果情况有变化，重置
        if (file != null && file.exists() && file.isFile()) {
            // A different file drops the old resume point and retry count; the same file keeps
            // both, which lets a speaker switch resume and an error retry keep counting.
            if (!file.equals(this.file)) {
                retryCount = 0;
                lastPosition = 0;
            }
            this.file = file;

            Timber.tag(TAG).i("start");
            // onStart fires on the caller's thread before the task runs, so it is reported even if
            // prepare later fails.
            if (null != listener)
                listener.onStart();

            // Recreated when an earlier release() shut it down and cleared it.
            if (null == executor || executor.isShutdown() || executor.isTerminated()) {
                executor = Executors.newSingleThreadExecutor();
            }

            // The result of the focus request is not checked, so start() runs even if focus is
            // denied.
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        prepare();
                        // 请求音频焦点
                        requestAudioFocus();

                        // 需要在player.start() 前执行
                        if (lastPosition > 0) {
                            Timber.tag(TAG).i("mLastPlayPosition >0, seekTo: %s", lastPosition);
                            player.seekTo(lastPosition);
                        }

                        player.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            if (null != listener)
                listener.onError(AudioConstants.ErrorCode2.INVALID_VALUE);
        }
    }


    @Override
    public void stop() {
        // Passes false, so earpiece mode does not prevent this stop.
        stopPlayback(false);
    }

    /**
     * 停止播放
     *
     * @param wouldSwitchToTextMsg 为true且当前为听筒模式时不停止
     */
    public void stopPlayback(boolean wouldSwitchToTextMsg) {
        // When the earpiece is in use this returns before anything else, leaving the sensor
        // registered and playback running.
        if (wouldSwitchToTextMsg && !useSpeaker)
            return;

        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }

        // With nothing playing, state is reset synchronously: speaker mode is restored, focus and
        // the resume point are dropped, and onStop is not called.
        if (!isPlaying()) {
            Timber.tag(TAG).i("already stopped");
            resetState();
            return;
        }

        Timber.tag(TAG).i("stop");

        if (null == executor || executor.isShutdown() || executor.isTerminated()) {
            executor = Executors.newSingleThreadExecutor();
        }

        // 单体新开线程做的处理：
        // 停止，通知监听者执行onStop相关操作，重置当前类状态
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    player.stop();
                    if (null != listener)
                        listener.onStop();

                    resetState();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 恢复扬声器模式并释放wakeLock，放弃音频焦点
     */
    private void resetState() {
        // Speakerphone, normal mode and the wake lock are restored only when the earpiece was
        // active; the lock is made non-reference-counted so one release clears it. The resume
        // point and focus are cleared in every case.
        if (!useSpeaker) {
            useSpeaker = true;

            if (audioManager != null) {
                audioManager.setSpeakerphoneOn(true);
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }

            if (wakeLock != null) {
                wakeLock.setReferenceCounted(false);
                wakeLock.release();
            }
        }
        lastPosition = 0;
        abandonAudioFocus();
    }

    @Override
    public void release() {
        // Full teardown of player, focus, sensor, wake lock and executor; a later play() creates a
        // new executor.
        releasePlayer(true);
    }

    /**
     * 释放播放器和音频焦点监听
     *
     * @param forceStop true : 同时注销传感器、释放wakeLock并关闭线程池
     *                  false: 只会回收播放器
     */
    private void releasePlayer(final boolean forceStop) {
        Timber.tag(TAG).i("release");

        // Queued, so it runs after any pending start or stop task and on the same thread that uses
        // the player.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    if (player != null) {
                        player.reset();
                        player.release();
                        player = null;

                        // The focus is abandoned and the listener cleared; it is rebuilt on the
                        // next focus request.
                        abandonAudioFocus();
                        focusListener = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Shutting down from inside its own task is allowed: shutdown() lets this task
                // finish and rejects new submissions. The field is nulled so that startPlayback
                // and stopPlayback build a new executor.
                if (forceStop) {
                    if (sensorManager != null) {
                        sensorManager.unregisterListener(AudioPlayerImpl.this);
                    }
                    if (wakeLock != null && wakeLock.isHeld()) {
                        wakeLock.release();
                        wakeLock = null;
                    }
                    if (executor != null) {
                        executor.shutdown();
                        executor = null;
                    }
                }
            }
        });
    }

    /**
     * A missing player, or any exception from isPlaying() in an invalid player state, counts as
     * not playing.
     */
    private boolean isPlaying() {
        boolean result = false;

        try {
            if (player != null && player.isPlaying())
                result = true;
        } catch (Exception e) {
        }

        return result;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        Timber.tag(TAG).d("onCompletion");
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        resetState();
        if (null != listener)
            listener.onComplete();
    }

    /**
     * 播放出错时重试，超过最大重试次数后按播放完成处理
     *
     * @param mp    播放器
     * @param what  播放器错误类型
     * @param extra 错误下不同的附加信息
     * @return 总是true，表示错误已处理
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Example: errors one through five each release the player and restart the same file; the
        // sixth makes retryCount 6, which is above MAX_RETRY_COUNT, so playback ends through
        // onCompletion. Returning true stops MediaPlayer from also calling onCompletion on its
        // own.
        retryCount++;
        Timber.tag(TAG).e("onError what = " + what +
                ", extra = " + extra + ", retryCount = " + retryCount);

        if (retryCount > MAX_RETRY_COUNT) {
            onCompletion(mp);
        } else {
            // The failed instance is released and nulled so that prepare() builds a fresh
            // MediaPlayer instead of resetting this one.
            mp.release();
            player = null;

            startPlayback(file, true);
        }

        return true;
    }

    /**
     * 接近传感器回调
     * 值为0表示有遮挡物靠近，切换到听筒，否则切换回扬声器
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Ignored when nothing is playing, so covering the phone before or after playback changes
        // nothing.
        if (!isPlaying()) {
            return;
        }

        if (0.0F == event.values[0]) {
            // 插着耳机时不切换听筒
            if (null != audioManager &&
                    audioManager.isWiredHeadsetOn()) {
                return;
            }

            switchSpeaker(false);
            if (wakeLock != null && !wakeLock.isHeld()) {
                // Held for at most 60000 ms (1000 × 60), so the screen-off lock expires by itself
                // if no release follows.
                wakeLock.acquire(1000 * 60);
            }
        } else {
            switchSpeaker(true);
            if (wakeLock != null) {
                wakeLock.setReferenceCounted(false);
                wakeLock.release();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * 请求焦点
     */
    public void requestAudioFocus() {
        // Rebuilds the focus listener if releasePlayer cleared it, then asks for transient focus
        // on the music stream only when focus is not already held; the flag is set only on
        // AUDIOFOCUS_REQUEST_GRANTED.
        if (null == audioManager) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        if (null == focusListener) {
            initFocusListener();
        }

        if (!hasAudioFocus
                && audioManager != null
                && audioManager.requestAudioFocus(
                focusListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            this.hasAudioFocus = true;
        }
    }

    public void abandonAudioFocus() {
        // Skipped when focus is not held, so repeated calls from resetState and releasePlayer
        // abandon focus at most once.
        if (hasAudioFocus && audioManager != null) {
            audioManager.abandonAudioFocus(focusListener);
            hasAudioFocus = false;
        }
    }
}
