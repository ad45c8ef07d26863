package app.optional.voice;

import java.io.File;

/**
 * 音频管理器，负责录音和播放
 */
public interface AudioController {


    /**
     * 开始录音
     */
    void startRecording();

    /**
     * 播放音效文件
     */
    void playFile(File file);

    /**
     * @param paused true： 取消该次录音内容 ，
     *               false：结束该次录音
     */
    void setPaused(boolean paused);

    /**
     * 判断是否在录音中
     *
     * @return true：录音中
     */
    boolean isRecording();

    /**
     * 只停止当前正在播放的文件，不会释放播放器
     */
    void stopPlaying();

    /**
     * 停止录音和播放
     */
    void stopAll();

    /**
     * 释放录音器和播放器
     */
    void release();
}
