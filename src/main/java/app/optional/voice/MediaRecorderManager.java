/*
 * Records audio straight to an encoded file with MediaRecorder, taking settings, output path and
 * listener from a RecordConfig. start() queues reset, configuration and recorder.start() on a
 * single-thread executor, and stop() or cancel() queue the stop and the result report on that same
 * executor, so they run in call order. The volatile recording flag is the only state guard; a
 * CountDownTimer calls stop() at maxDuration, and getVolume() polls the recorder's amplitude.
 */
package app.optional.voice;

import android.media.MediaRecorder;
import android.os.CountDownTimer;
import android.os.SystemClock;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

public class MediaRecorderManager implements MediaRecorder.OnErrorListener, Recorder {

    private static final String TAG = "MediaRecordManager";

    /**
     * Created in the constructor, and again in prepareRecorder after releaseRecorder has set it to
     * null.
     */
    private MediaRecorder recorder;

    private CountDownTimer timer;

    private long startTime;

    private long duration;

    // 最短录制时间
    private int minDuration = 1000;

    // 最长录制时间
    private int maxDuration = 60 * 1000;

    /**
     * Written on the caller's thread and on the executor thread, hence volatile.
     */
    private volatile boolean recording;

    /**
     * Set in prepareRecorder; deleted for short, cancelled or failed recordings, otherwise passed
     * to onComplete.
     */
    private File outputFile;

    //单线程任务管理器
    private ExecutorService executor;
    //录音的配置，包含录音的采样率等
    private RecordConfig    config = new RecordConfig();
    private RecordListener listener;

    public MediaRecorderManager() {
        recorder = new MediaRecorder();
        executor = Executors.newSingleThreadExecutor();
    }

    private void prepareRecorder() {
        Timber.tag(TAG).i("prepare");
        try {
            if (recorder == null) {
                recorder = new MediaRecorder();
            }
            // MediaRecorder needs this order: audio source, then output format, then encoder
            // settings and output file, and prepare() last.
            recorder.setAudioSource(config.getChannels());
            recorder.setOutputFormat(config.getFormat());
            recorder.setAudioSamplingRate(config.getSampleRate());
            recorder.setAudioEncoder(config.getAudioSource());
            recorder.setAudioEncodingBitRate(config.getBitRate());
            recorder.setOnErrorListener(this);
            String outputPath = config.getDirectory() + config.getFileName();
            outputFile = new File(outputPath);
            if (!outputFile.getParentFile().exists()) {
                outputFile.getParentFile().mkdirs();
            }
            outputFile.createNewFile();
            recorder.setOutputFile(outputFile.getPath());
            this.listener = config.getListener();
            recorder.prepare();
            // The duration limits are copied only after prepare() succeeds.
            minDuration = config.getMinDuration();
            maxDuration = config.getMaxDuration();
        } catch (Exception e) {
            e.printStackTrace();
            // If prepare fails, the recorder becomes null, so recorder.start() in the task throws
            // and the start is reported to the listener as an error.
            releaseRecorder(false);
        }
    }

    @Override
    public void setConfig(RecordConfig config) {
        this.config = config;
        this.listener = this.config.getListener();
    }


    @Override
    public void start() {
        // The flag is set before the work is queued, so quick repeated calls are rejected. It is
        // only cleared by stop, cancel, a failed start or onError.
        if (recording) {
            Timber.tag(TAG).i("already started");
            return;
        }
        Timber.tag(TAG).i("start");
        recording = true;
        if (listener != null) {
            listener.onStart();
        }

        // The timer is reused across starts and rebuilt only when the configured maximum changed:
        // with a 60000 ms timer and a config now at 30000, the old one is cancelled and a 30000 ms
        // one is made.
        if (timer != null && maxDuration != config.getMaxDuration()) {
            timer.cancel();
            timer = null;
        }
        maxDuration = config.getMaxDuration();
        if (timer == null) {
            timer = new CountDownTimer(maxDuration, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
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
                    // Timing out ends the recording as a normal stop, keeping the file unless it
                    // is under minDuration.
                    MediaRecorderManager.this.stop();
                }
            };
        }

        if (executor == null || executor.isShutdown() || executor.isTerminated()) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    if (recorder != null) {
                        // reset() returns a reused recorder to its initial state so
                        // prepareRecorder can configure it again.
                        recorder.reset();
                    }
                    prepareRecorder();
                    // startTime is taken on the worker thread just before recorder.start().
                    startTime = SystemClock.uptimeMillis();
                    recorder.start();
                    timer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                    recording = false;
                    if (listener != null) {
                        listener.onError(Recorder.INVALID_VALUE);
                    }
                }
            }
        });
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
        // recording is cleared at once on the caller's thread, so a second stop or cancel returns
        // here; the stop task still runs after a queued start task because the executor has one
        // thread.
        if (!recording) {
            Timber.tag(TAG).i("already stopped");
            return;
        }
        Timber.tag(TAG).i("stop");
        recording = false;
        if (executor == null || executor.isShutdown() || executor.isTerminated()) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                timer.cancel();
                try {
                    // MediaRecorder.stop() throws a RuntimeException when no valid audio was
                    // captured, and recorder is null after a failed prepare; either way the
                    // exception is printed and the length check still runs.
                    recorder.stop();
                    recorder.reset();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Measured after the recorder stops: start at uptime 5000 and this line at 5600
                // gives 600, under a minDuration of 1000, so the file is deleted and
                // onError(INVALID_VALUE) is sent, even for cancel().
                duration = SystemClock.uptimeMillis() - startTime;
                if (duration < minDuration) {
                    if(outputFile != null) {
                        outputFile.delete();
                    }
                    if (listener != null) {
                        listener.onError(Recorder.INVALID_VALUE);
                    }
                } else if (cancelTask) {
                    if(outputFile != null) {
                        outputFile.delete();
                    }
                    if (listener != null) {
                        listener.onCancel();
                    }
                } else {
                    if (listener != null) {
                        listener.onComplete(outputFile, duration);
                    }
                }
            }
        });
    }

    @Override
    public void release() {
        // The timer is cancelled at once and again in the queued task. With a live executor the
        // release waits behind pending start and stop work, and shutdown() lets those queued tasks
        // finish before the thread ends.
        if (timer != null) {
            timer.cancel();
        }
        if (executor != null && !executor.isShutdown()) {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    if (timer != null) {
                        timer.cancel();
                    }
                    releaseRecorder(false);
                }
            });
            executor.shutdown();
            executor = null;
        } else {
            // With no usable executor, the release runs at once on the caller's thread.
            releaseRecorder(true);
        }
    }

    private void releaseRecorder(boolean destroyExecutor) {
        Timber.tag(TAG).i("release");
        try {
            if (recorder != null) {
                // After release the field is null, so the next prepareRecorder builds a new
                // MediaRecorder.
                recorder.reset();
                recorder.release();
                recorder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (executor != null && destroyExecutor) {
            executor.shutdown();
            executor = null;
        }
    }

    //获取音量值（注意，需要在录制ing的时候才能调用）
    public int getVolume(int base) {
        int volume;
        // getMaxAmplitude() is divided by 600 with integer division, and 20 * log10 applies only
        // above 1: amplitude 6000 gives 10, then 20, and with base 5 the result is 4. Amplitudes
        // under 1200 return 1, and a base of 0 with a nonzero volume throws ArithmeticException.
        int db = recorder == null ? 0 : recorder.getMaxAmplitude() / 600;
        if (db > 1) {
            volume = (int) (20 * Math.log10(db));
        } else {
            volume = 0;
        }
        Timber.tag(TAG).i("volume db = " + volume);
        if (volume != 0) {
            volume = volume / base;
        } else {
            volume = 1;
        }
        return volume;
    }

    public File getOutputFile() {
        return outputFile;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        Timber.tag(TAG).e("onError what = " + what + ", extra = " + extra);
        // Errors reported by MediaRecorder reset it, delete the output and clear the flag; the
        // listener gets the MediaRecorder what code, not INVALID_VALUE.
        if (recorder != null) {
            try {
                recorder.reset();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (outputFile != null) {
            outputFile.delete();
        }
        recording = false;
        if (listener != null) {
            listener.onError(what);
        }
    }
}
