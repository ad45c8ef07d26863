package com.bytedance.ttgame.module.cdkey.api;

/** The server's answer to a CD key exchange: code 0 on success, else its error code and message. */
public class CDkeyExchangeResult {
    private int code;
    private String message;

    /**
     * There are no setters, so code and message keep the values given here.
     */
    public CDkeyExchangeResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
