/*
 * Callbacks the recorders use to report start, ticks, volume, errors and the result.
 */
package app.optional.voice;

import java.io.File;

public interface RecordListener {
    void onStart();

    void onVolume(double value);

    void onError(int error);

    void onTick(long time);

    void onComplete(File audioFile, long duration);

    void onCancel();

    void onFinish();
}
