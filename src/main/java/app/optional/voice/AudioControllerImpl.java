/*
 * Implements the controller by forwarding recording calls to a Recorder and playback calls to an
 * AudioPlayer, both built in the constructor. release() nulls both delegates. startRecording and
 * playFile then rebuild them lazily, while the other methods do nothing on a null delegate. A
 * config set after release is dropped, because the setters also skip a null delegate, and the
 * rebuilt instance starts without it.
 */
package app.optional.voice;

import android.content.Context;

import java.io.File;

public class AudioControllerImpl implements AudioController {

    private Recorder recorder;
    private AudioPlayer player;

    private Context context;

    public AudioControllerImpl(Context context) {
        this.context = context;
        recorder = new AudioRecorder();
        player = new AudioPlayerImpl(context);
    }

    public void setRecordConfig(RecordConfig config) {
        if (recorder != null) {
            recorder.setConfig(config);
        }
    }

    public void setPlayConfig(PlayConfig config) {
        if (player != null) {
            player.setConfig(config);
        }
    }

    @Override
    public void startRecording() {
        if (recorder == null) {
            recorder = new AudioRecorder();
        }
        recorder.start();
    }

    @Override
    public boolean isRecording() {
        if (recorder != null) {
            return recorder.isRecording();
        }
        return false;
    }

    /**
     * A true flag maps to cancel() and false maps to stop(); with no recorder, for example after
     * release(), the call is ignored.
     */
    @Override
    public void setPaused(boolean paused) {
        if (recorder != null) {
            if (paused) {
                recorder.cancel();
            } else {
                recorder.stop();
            }
        }
    }

    @Override
    public void playFile(File file) {
        if (player == null) {
            player = new AudioPlayerImpl(context);
        }
        player.play(file);
    }

    @Override
    public void stopPlaying() {
        if (null != player)
            player.stop();
    }

    @Override
    public void stopAll() {
        if (recorder != null) {
            recorder.stop();
        }
        if (player != null) {
            player.stop();
        }
    }

    /**
     * Each delegate is released and then nulled, so a second release() does nothing and a later
     * start or play call creates a fresh instance.
     */
    @Override
    public void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
