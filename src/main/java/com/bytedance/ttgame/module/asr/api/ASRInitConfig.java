/*
 * Bundles the inputs that ISpeechRecognitionService.init takes: the host Activity, a play mode and
 * two listeners. The class has no setters, so the values fixed at construction are the values
 * later read through the getters.
 */
package com.bytedance.ttgame.module.asr.api;

import android.app.Activity;

import com.bytedance.ttgame.module.voice.api.IPlayVoiceListener;

import org.jetbrains.annotations.NotNull;

/**
 * 语音识别初始化参数配置类
 */
public class ASRInitConfig {

    /**
     * Held as a plain reference, so this config keeps the Activity reachable for as long as the
     * config itself is reachable.
     */
    private Activity mActivity;

    //播放模式
    private int playMode;

    /**
     * Its methods cover the init outcome (initSuccess and initFiled) and also the later recording,
     * volume and recognition events.
     */
    private ISpeechRecognitionListener mInitListener;

    /**
     * Separate from the recognition listener; it is handed to the voice module's listener type
     * rather than to ISpeechRecognitionListener.
     */
    private IPlayVoiceListener mPlayVoiceListener;

    /**
     * Nothing is checked here; each argument is stored exactly as given.
     */
    public ASRInitConfig(@NotNull Activity activity, @NotNull int playMode,
                         @NotNull ISpeechRecognitionListener initListener
        , @NotNull IPlayVoiceListener playVoiceListener) {

        this.mActivity = activity;
        this.playMode = playMode;
        this.mInitListener = initListener;
        this.mPlayVoiceListener = playVoiceListener;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public int getPlayMode() {
        return playMode;
    }

    public ISpeechRecognitionListener getInitListener() {
        return mInitListener;
    }

    public IPlayVoiceListener getPlayVoiceListener() {
        return mPlayVoiceListener;
    }
}
