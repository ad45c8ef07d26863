package com.bytedance.ttgame.module.asr.api;

import com.bytedance.ttgame.framework.module.spi.IService;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 语音识别接口
 */
public interface ISpeechRecognitionService extends IService {

    /**
     * 初始化语音识别资源
     * @param initConfig 初始化参数
     */
    void init(@NotNull ASRInitConfig initConfig);

    /**
     * 播放语音
     * @param audioFileList 语音Id集合
     */
    void playVoice(@NotNull List<String> audioFileList);

    /**
     * 停止播放
     */
    void stopVoice();

    /**
     * 开始录音
     */
    void startRecord();


    /**
     * 停止录音
     */
    void stopRecord();


    /**
     * 取消录音
     */
    void cancelRecord();

    /**
     * 反初始化引擎
     */
    void unInit();

}
