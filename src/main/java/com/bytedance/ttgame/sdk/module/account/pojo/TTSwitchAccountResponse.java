package com.bytedance.ttgame.sdk.module.account.pojo;

/** The passport's answer to an account switch: "success" or "fail", with the error. */
public class TTSwitchAccountResponse {
    public String message;
    public Data data;

    /**
     * Not static, so Java code can create one only through an outer instance.
     */
    public class Data {
        public int error_code;
        public String description;
        public String captcha;
    }
}
