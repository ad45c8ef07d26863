package com.bytedance.ttgame.sdk.module.account.api;

/** A succession code with its id. */
public class TTSuccessionCodeInfo {
    public String succession_id;
    public String succession_code;
}
