/*
 * Contract for a playback engine: play a file, stop it, release its resources, and accept a
 * PlayConfig.
 */
package app.optional.voice;

import java.io.File;

public interface AudioPlayer {


    /**
     * 播放指定文件
     *
     * @param file 要播放的音频文件
     */
    void play(File file);

    void stop();

    void release();

    void setConfig(PlayConfig config);
}
