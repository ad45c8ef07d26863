/*
 * Negative codes -10001 through -10009, one per failure point: init, engine state, audio device,
 * JSON parsing, record start, stop and cancel, and settings.
 */
package com.bytedance.ttgame.module.asr.api;

public interface ASRErrorCode {

    int INIT_FAILED = -10001;
    int UN_INIT_ENGINE = -10002;
    int AUDIO_BE_OCCUPY = -10003;
    int JSON_EXCEPTION = -10004;
    int ENGINE_EXCEPTION = -10005;
    int START_RECORD_FAILED = -10006;
    int STOP_RECORD_FAILED = -10007;
    int CANCEL_RECORD_FAILED = -10008;
    int SETTINGS_EXCEPTION = -10009;

}
