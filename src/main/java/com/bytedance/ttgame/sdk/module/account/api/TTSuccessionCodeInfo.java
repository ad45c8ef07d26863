package com.bytedance.ttgame.sdk.module.account.api;

/** A succession code with its id. */
public class TTSuccessionCodeInfo {
    public String succession_id;
    public String succession_code;

    /**
     * Leaves both fields null, for filling one field at a time.
     */
    public TTSuccessionCodeInfo() {
    }

    public TTSuccessionCodeInfo(String succession_id, String succession_code) {
        this.succession_id = succession_id;
        this.succession_code = succession_code;
    }
}
