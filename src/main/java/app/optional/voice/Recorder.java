/*
 * Shared contract of both recorders; INVALID_VALUE, -1, is their error code.
 */
package app.optional.voice;

public interface Recorder {
    int INVALID_VALUE = -1;

    void start();

    void setConfig(RecordConfig config);

    void stop();

    boolean isRecording();

    void cancel();

    void release();
}
