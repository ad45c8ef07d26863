package com.bytedance.ttgame.rocketapi.account;

/** The server's answer to a token exchange. */
public class ExchangeTokenResponse {
    public int code;
    public String message;
    public ExchangeData data;

    /**
     * Only code 0 counts as success; any other code is a failure.
     */
    public boolean isSuccess() {
        return code == 0;
    }
}
