package com.bytedance.ttgame.sdk.module.account.pojo;

/** A succession code and its id, as the server sends them. */
public class SuccessionCodeData {
    /**
     * Field names are the keys as sent; no annotation maps them, so keep them as they are.
     */
    public String succession_id;
    public String succession_code;
}
