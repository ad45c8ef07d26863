/*
 * Playback callbacks; AudioPlayerImpl passes -1 as the error code.
 */
package app.optional.voice;

/**
 * 播放状态回调
 */
public interface PlayListener {

    void onStart();

    void onError(int error);

    void onStop();

    void onComplete();
}
