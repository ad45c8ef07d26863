package com.bytedance.ttgame.module.asr.api;

import org.jetbrains.annotations.NotNull;

/**
 * 语音识别回调接口
 */
public interface ISpeechRecognitionListener {


    /**
     * 初始化成功回调
     * @param uploadKey  上报sendKey
     */
    void initSuccess(@NotNull String uploadKey);


    /**
     * 初始化失败回调
     * @param errorCode 错误code
     * @param message   错误信息
     *
     */
    void initFiled(int errorCode, @NotNull String message);

    /**
     * 录音引擎开始
     * @param samplesInfo 录音编码信息
     */
    default void engineStart(@NotNull String samplesInfo){ }

    /**
     * 录音引擎停止
     * @param samplesInfo 录音编码信息
     */
    default void engineStop(@NotNull String samplesInfo){ }


    /**
     * 录音出错回调
     * @param errorCode 错误code
     * @param errorInfo 错误信息
     */
    void engineError(int errorCode, @NotNull String errorInfo);

    /**
     * 音量回调
     * @param level 音量大小
     */
    default void volumeLevel(double level){ }

    /**
     * 语音识别过程中返回的结果。
     * @param partialResult 识别的阶段性中间结果
     * @param uploadKey 上报sendKey
     */
    default void partialResult(@NotNull String partialResult,@NotNull String uploadKey) { }

    /**
     * 语音识别最终结果回调
     * @param finalResult  识别的最终结果。
     */
    void finalResultSuccess(@NotNull ASRResult finalResult);

    /**
     * 最终结果失败回调
     * @param finalResult 整体结果
     * @param errorCode 错误码
     * @param errorMessage  错误信息
     */
    void finalResultFailed(ASRResult finalResult,int errorCode, @NotNull String errorMessage);

    /**
     * 翻译结果
     * @param translateResult 翻译结果
     */
    default void translateResult(@NotNull String translateResult){ }

    /**
     * 开始录音成功
     */
    default void startRecordSuccess() { }
    /**
     * 开始录音失败
     */
    default void startRecordFailed(int errorCode, @NotNull String errorMessage) { }

    /**
     * 结束录音成功
     */
    default void stopRecordSuccess() { }
    /**
     * 结束录音失败
     */
    default void stopRecordFailed(int errorCode, @NotNull String errorMessage) { }

    /**
     * 取消录音成功
     */
    default void cancelRecordSuccess() { }
    /**
     * 取消录音失败
     */
    default void cancelRecordFailed(int errorCode, @NotNull String errorMessage) { }
}
