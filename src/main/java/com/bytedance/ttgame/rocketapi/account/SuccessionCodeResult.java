package com.bytedance.ttgame.rocketapi.account;

/** The result of creating, querying or changing a succession code. */
public class SuccessionCodeResult {
    public int code;
    public String message;
    /**
     * data stays null unless it is filled, so read it with a null check.
     */
    public SuccessionCodeInfo data;
}
