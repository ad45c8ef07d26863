/*
 * Records microphone audio into a raw PCM file with AudioRecord, wraps it as a WAV file and
 * reports the outcome to a RecordListener. start() builds the AudioRecord on the caller's thread
 * and queues the read loop on a single-thread executor. stop() and cancel() queue the conversion
 * on that same executor, so it runs only after the loop task has finished and closed the PCM file.
 * The status field gates both the loop and the stop path, a CountDownTimer calls stop() at
 * maxDuration, and a separate scheduled executor reports volume every 100 ms.
 */
package app.optional.voice;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.CountDownTimer;
import android.os.SystemClock;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class AudioRecorder implements Recorder {
    private static final String LOG_TAG          = "{VoiceMessage}";
    private static final int    AUDIO_SOURCE     = MediaRecorder.AudioSource.MIC;
    private static final int    CHANNEL_CONFIG   = AudioFormat.CHANNEL_IN_MONO;
    public static final  int    INVALID_VALUE2   = -1;
    /**
     * Minimum size from getMinBufferSize, in bytes; it sizes both the AudioRecord's internal
     * buffer and every read in recordLoop.
     */
    private              int    bufferSize       = 0;
    // 录音对象
    private              AudioRecord audioRecord;
    /**
     * The flow is NO_READY, then READY after prepare(), START in start(), STOP in
     * stopRecording(), and NO_READY again after release. stopRecording() only acts in START.
     */
    private              RecordStatus status         = RecordStatus.STATUS_NO_READY;
    // 最短录制时间
    private              int    minDuration          = 1000;
    // 最长录制时间
    private              int    maxDuration          = 60 * 1000;
    /**
     * Volatile because the recording and worker threads write it and callers read it from other
     * threads. It goes true in start() and false after the WAV is written or when prepare() fails.
     */
    private volatile boolean recording;
    /**
     * startTime and duration are SystemClock.uptimeMillis() values; duration is set in
     * stopRecording on the caller's thread, not on the worker.
     */
    private          long startTime;
    private          long duration;
    private          CountDownTimer timer;
    /**
     * pcmFile and wavFile are set in recordLoop from the config's directory and file name, then
     * read by the stop task and by getWavFile().
     */
    private          File   pcmFile;
    private          File   wavFile;
    private          RecordListener listener;

    //单线程任务管理器
    private ExecutorService executor;
    //录音的配置，包含录音的采样率等
    private RecordConfig    config = new RecordConfig();

    @SuppressLint("CI_NotAllowInvokeExecutorsMethods")
    public AudioRecorder() {
        // The executor runs one task at a time, which keeps the record loop ahead of the stop
        // work; release() shuts it down and ensureExecutor() builds a new one when needed.
        executor = Executors.newSingleThreadExecutor();
    }
    @Override
    public void setConfig(RecordConfig config) {
        this.config = config;
        this.listener = this.config.getListener();
    }

    @Override
    public void start() {
        // Only an active START is rejected; READY, STOP and NO_READY fall through and prepare a
        // fresh AudioRecord.
        if (status == RecordStatus.STATUS_START) {
            Timber.tag(LOG_TAG).i("AudioRecorder: already started");
            return;
        }
        Timber.tag(LOG_TAG).i("AudioRecorder: start");
        // The flag goes true before prepare(), so isRecording() reports the attempt at once;
        // prepare() sets it back to false if it fails.
        recording = true;
        if (listener != null) {
            listener.onStart();
        }
        ensureExecutor();
        // prepare() runs on the calling thread before the task is queued, so audioRecord exists
        // when the task runs. If construction throws, audioRecord stays null, prepare() reports
        // the error and no task is queued.
        prepare();
        if (audioRecord == null) {
            return;
        }
        // The timer is rebuilt on each start with the maxDuration that prepare() just copied.
        timer = null;
        createTimer();
        // startTime is taken here, before startRecording() runs on the worker, so duration counts
        // from this call.
        startTime = SystemClock.uptimeMillis();
        // START is set before the task is queued, so an early stop() or cancel() is not ignored.
        status = RecordStatus.STATUS_START;
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The timer starts on the worker right before recording begins. recordLoop
                    // then holds this single executor thread until status leaves START, so a stop
                    // task queued later waits for it; exceptions here are only printed, with no
                    // listener callback.
                    timer.start();
                    audioRecord.startRecording();
                    recordLoop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //倒计时，每秒一次，最后10秒内回调剩余毫秒数，结束时停止录音
    private void createTimer() {
        // Returns early when a timer exists; start() clears the field first, so each recording
        // gets a new timer.
        if (timer != null) {
            return;
        }
        timer = new CountDownTimer(maxDuration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks come every 1000 ms, but only those at 10000 ms or less remaining reach the
                // listener; with maxDuration 60000 that is about the last ten.
                if (millisUntilFinished > 10 * 1000) {
                    return;
                }
                if (listener != null) {
                    listener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onFinish();
                }
                // Timing out ends the recording like a normal stop(): the listener gets onFinish
                // first, then the file is kept and passed to onComplete unless it is under
                // minDuration.
                stop();
            }
        };
    }

    @SuppressLint("CI_NotAllowInvokeExecutorsMethods")
    private void ensureExecutor() {
        // Covers a never-made executor and one shut down by release(), so start and stop keep
        // working after a release.
        if (executor == null || executor.isShutdown() || executor.isTerminated()) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    private void prepare() {
        Timber.tag(LOG_TAG).i("prepare");
        try {
            int sampleRate = config.getSampleRate();
            // The value from config.getAudioSource() fills the audio-format argument of both
            // getMinBufferSize and the constructor, so the buffer is sized for the format the
            // record uses.
            bufferSize = AudioRecord.getMinBufferSize(sampleRate, CHANNEL_CONFIG, config.getAudioSource());
            audioRecord = new AudioRecord(AUDIO_SOURCE, sampleRate, CHANNEL_CONFIG, config.getAudioSource(), bufferSize);
            // A record the device could not set up throws on startRecording() and stop(), so it
            // fails here like a constructor that throws.
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IllegalStateException("AudioRecord is not initialized");
            }
            status = RecordStatus.STATUS_READY;
            listener = config.getListener();
            // minDuration and maxDuration are taken from the config here; start() then builds the
            // timer with this maxDuration.
            minDuration = config.getMinDuration();
            maxDuration = config.getMaxDuration();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the half-built record is released and status returns to NO_READY, so a
            // later stop() or cancel() returns early; the listener gets onError(INVALID_VALUE2)
            // after the onStart already sent by start().
            releaseRecorder(false);
            recording = false;
            if (listener != null) {
                listener.onError(INVALID_VALUE2);
            }
        }
    }

    @Override
    public void stop() {
        stopRecording(false);
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    @Override
    public void cancel() {
        stopRecording(true);
    }

    private void stopRecording(final boolean cancelTask) {
        // NO_READY and READY mean no recording is running; this also covers a stop() that arrives
        // after the stop task has already released the record.
        if (status == RecordStatus.STATUS_NO_READY || status == RecordStatus.STATUS_READY) {
            Timber.tag(LOG_TAG).i("needn't to stop, status:");
            return;
        }
        if (status == RecordStatus.STATUS_STOP) {
            Timber.tag(LOG_TAG).i("already stopped");
            return;
        }
        Timber.tag(LOG_TAG).i("stop");
        ensureExecutor();
        // The record is stopped on the caller's thread and then status becomes STOP, which ends
        // recordLoop's while check; the loop then closes the PCM stream and its task finishes.
        audioRecord.stop();
        status = RecordStatus.STATUS_STOP;
        // Elapsed time since start() in ms: started at uptime 10000 and stopped at 10800 gives
        // 800.
        duration = SystemClock.uptimeMillis() - startTime;
        // Queued behind the record-loop task on the single-thread executor, so conversion only
        // reads a PCM file whose stream is already closed.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                timer.cancel();
                convertToWav(pcmFile, wavFile);
                // Released with destroyExecutor false, keeping the executor for a later start();
                // the status then returns to NO_READY, which also ends the volume ticks.
                releaseRecorder(false);
                recording = false;
                // Length is checked before the cancel flag: with minDuration 1000, an 800 ms
                // recording is deleted and reported as onError(INVALID_VALUE) even for cancel().
                // Only a long enough, non-cancelled recording reaches onComplete.
                if (duration < minDuration) {
                    if(wavFile != null) {
                        wavFile.delete();
                    }
                    if (listener != null) {
                        listener.onError(INVALID_VALUE);
                    }
                } else if (cancelTask) {
                    if(wavFile != null) {
                        wavFile.delete();
                    }
                    if (listener != null) {
                        listener.onCancel();
                    }
                } else {
                    if (listener != null) {
                        listener.onComplete(wavFile, duration);
                    }
                }
            }
        });
    }

    @Override
    public void release() {
        releaseRecorder(true);
    }

    /**
     * Resets status to NO_READY even when no record exists; the executor is shut down only on the
     * release() path, not after a stop.
     */
    private void releaseRecorder(boolean destroyExecutor) {
        Timber.tag(LOG_TAG).i("release");
        try {
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
            status = RecordStatus.STATUS_NO_READY;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (executor != null && destroyExecutor) {
            executor.shutdown();
            executor = null;
        }
    }

    public File getWavFile() {
        return wavFile;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * 录音循环：把读到的数据写入PCM文件，并在第一次读取后启动音量回调
     */
    private void recordLoop() {
        // One buffer is reused for every read and is also the array the volume task reads.
        byte[] buffer = new byte[bufferSize];
        OutputStream os = null;
        try {
            // The WAV path is directory + fileName and the PCM path adds ".pcm" to it; the
            // directory is joined without a separator, so it has to end with one.
            String pcmPath = config.getDirectory() + config.getFileName() + ".pcm";
            pcmFile = new File(pcmPath);
            wavFile = new File(config.getDirectory() + config.getFileName());
            if (!pcmFile.getParentFile().exists()) {
                pcmFile.getParentFile().mkdirs();
            }
            os = new FileOutputStream(pcmFile);
        } catch (FileNotFoundException e) {
            // If the stream cannot be opened, os stays null and the loop keeps reading without
            // writing.
            Timber.tag(LOG_TAG).e("AudioRecorder", e.getMessage());
        }
        boolean firstTime = true;
        while (status == RecordStatus.STATUS_START) {
            int readSize = audioRecord.read(buffer, 0, bufferSize);
            // Reads of zero or less, meaning no data or an AudioRecord error code, are skipped.
            if (readSize > 0 && os != null) {
                try {
                    os.write(buffer, 0, readSize);
                } catch (IOException e) {
                    Timber.tag(LOG_TAG).e("AudioRecorder", e.getMessage());
                }
            }
            // After the first read, a one-thread scheduled executor calls onVolumeTick every 100
            // ms with no initial delay. It shares the buffer, so each tick sees what the latest
            // read left there, but keeps the readSize of that first read.
            if (firstTime) {
                firstTime = false;
                final ScheduledThreadPoolExecutor volumeExecutor = new ScheduledThreadPoolExecutor(1);
                volumeExecutor.scheduleWithFixedDelay(() -> onVolumeTick(volumeExecutor, buffer, readSize), 0, 100, TimeUnit.MILLISECONDS);
            }
        }
        // Closing here, at the end of the loop task, is what gives the later stop task a finished
        // PCM file.
        AudioFiles.closeQuietly(os);
    }

    private void onVolumeTick(final ScheduledThreadPoolExecutor volumeExecutor, final byte[] buffer, final int readSize) {
        // The volume executor shuts itself down once status is PAUSE or NO_READY; in START and
        // STOP it keeps computing, so ticks go on until the stop task releases the record.
        if (status == RecordStatus.STATUS_PAUSE || status == RecordStatus.STATUS_NO_READY) {
            volumeExecutor.shutdown();
        } else {
            computeVolume(buffer, readSize);
        }
    }

    private void computeVolume(final byte[] buffer, final int readSize) {
        if (buffer == null || readSize <= 0) {
            if (listener != null) {
                listener.onVolume(0);
            }
        } else {
            long v = 0;
            // len is the count of 16-bit samples (two bytes each) and the loop visits every second
            // one, so divisor is how many are summed. For readSize 640: len 320, i runs 0, 2, ...,
            // 318, which is 160 samples, divisor 160.
            int len = readSize / 2;
            int divisor = len / 2;
            // Reads under 4 bytes give divisor 0, so 0 is reported instead of dividing.
            if (divisor <= 0) {
                if (listener != null) {
                    listener.onVolume(0);
                }
                return;
            }
            for (int i = 0; i < len; i += 2) {
                // Samples are little-endian: the high byte keeps its sign through << 8 and the low
                // byte is masked with 0xFF, giving a signed value from -32768 to 32767.
                int h = buffer[i * 2 + 1] << 8;
                double s = (h | buffer[i * 2] & 0xFF);
                v += s * s;
            }
            // v over divisor is the mean square and volume its root; an RMS of 3750 reports 3750 /
            // 75 / 100 = 0.5, and any RMS of 7500 or more reports 1.0.
            double mean = (double) v / divisor;
            double volume = Math.sqrt(mean);
            if (listener != null) {
                // 把均方根值换算到0~1之间
                listener.onVolume(Math.min(volume / 75.0 / 100, 1.0));
            }
        }
    }

    /**
     * 生成Wav文件
     *
     * @param rawFile  原始裸数据
     * @param wavFile  生成的wav文件
     */
    private boolean convertToWav(File rawFile, File wavFile) {
        // Returns false and writes nothing when there is no PCM file or no target; the PCM file
        // then stays in place.
        if (rawFile == null || !rawFile.exists()) {
            return false;
        }
        if (wavFile == null) {
            return false;
        }
        // channels is fixed at 1 to match the CHANNEL_IN_MONO used for recording, and
        // bitsPerSample below is fixed at 16.
        int channels = 1;
        int totalAudioLen = (int) rawFile.length();
        WavHeader wavHeader = new WavHeader();
        // chunkSize counts everything after its own 8 bytes, the 36 remaining header bytes plus
        // the data. For 32000 PCM bytes, one second at 16000 Hz: chunkSize 32036, dataSize 32000.
        wavHeader.chunkSize = totalAudioLen + (44 - 8);
        wavHeader.fmtChunkSize = 16;
        wavHeader.audioFormat = 1;
        wavHeader.numChannels = (short) channels;
        wavHeader.sampleRate = config.getSampleRate();
        wavHeader.bitsPerSample = 16;
        // blockAlign = 1 * 16 / 8 = 2 bytes per frame, and byteRate = 2 * sampleRate, which is
        // 32000 at 16000 Hz.
        wavHeader.blockAlign = (short) (wavHeader.numChannels * wavHeader.bitsPerSample / 8);
        wavHeader.byteRate = wavHeader.blockAlign * wavHeader.sampleRate;
        wavHeader.dataSize = totalAudioLen;
        byte[] header = wavHeader.toBytes();
        // A header of any length but 44 is rejected before an existing WAV file is touched.
        if (header.length != 44) {
            return false;
        }
        if (wavFile.exists()) {
            wavFile.delete();
        }
        BufferedInputStream bis = null;
        OutputStream os = null;
        try {
            byte[] buf = new byte[1024 * 8];
            os = new BufferedOutputStream(new FileOutputStream(wavFile));
            os.write(header, 0, header.length);
            int size;
            bis = new BufferedInputStream(new FileInputStream(rawFile));
            while ((size = bis.read(buf)) != -1) {
                os.write(buf, 0, size);
            }
            // The PCM file is deleted only after the whole copy succeeds; on an IOException it
            // stays, false is returned and the finally block closes both streams.
            rawFile.delete();
        } catch (IOException e) {
            Timber.tag(LOG_TAG).w(e.getMessage());
            e.printStackTrace();
            return false;
        } finally {
            AudioFiles.closeQuietly(bis);
            AudioFiles.closeQuietly(os);
        }
        return true;
    }

    public enum RecordStatus {
        // 未开始
        STATUS_NO_READY,
        // 预备
        STATUS_READY,
        // 录音
        STATUS_START,
        // 暂停
        STATUS_PAUSE,
        // 停止
        STATUS_STOP
    }
}
