package com.bytedance.ttgame.rocketapi.account;

/** A succession code with its id, to move an account to another device. */
public class SuccessionCodeInfo {
    public String succession_id;
    public String succession_code;

    /**
     * Leaves both fields null until something assigns them.
     */
    public SuccessionCodeInfo() {
    }

    public SuccessionCodeInfo(String successionId, String successionCode) {
        this.succession_id = successionId;
        this.succession_code = successionCode;
    }
}
