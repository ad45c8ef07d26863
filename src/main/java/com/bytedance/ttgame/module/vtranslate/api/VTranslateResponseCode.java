/*
 * Integer codes for voice translation outcomes, where 0 means success. Because the annotation has
 * SOURCE retention, it only marks int parameters for static checks and is gone at runtime.
 */
package com.bytedance.ttgame.module.vtranslate.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface VTranslateResponseCode {
    int SUCCESS = 0;
    int REASON_PARAM_ERROR = 1;
    int REASON_TOKEN_ERROR = 2;
    int REASON_VOICE_ID_ERROR = 3;
    int REASON_LANGUAGE_ERROR = 4;
    int REASON_SERVER_ERROR = 5;
    int REASON_ERROR = 6;
    int REASON_SHARK_ERROR = 7;
}
