/*
 * Carries one recognition outcome to ISpeechRecognitionListener.finalResultSuccess and
 * finalResultFailed: the result text, the voice id, the recording start timestamp and the
 * uploadKey given to record.
 */
package com.bytedance.ttgame.module.asr.api;

public class ASRResult {

    //翻译结果
    private String translateResult;
    //播放录音文件的路径
    private String voiceId;
    // 录音开始的时间戳
    private long voiceTime;
    // record时传入的uploadKey
    private String originalData;


    /**
     * The arguments follow the field order. None is validated, so any of the strings may arrive as
     * null.
     */
    public ASRResult(String translateResult, String voiceId, long voiceTime, String originalData) {
        this.translateResult = translateResult;
        this.voiceId = voiceId;
        this.voiceTime = voiceTime;
        this.originalData = originalData;
    }


    public String getTranslateResult() {
        return translateResult;
    }

    public String getVoiceId() {
        return voiceId;
    }

    public long getVoiceTime() {
        return voiceTime;
    }

    public String getOriginalData() {
        return originalData;
    }
}
