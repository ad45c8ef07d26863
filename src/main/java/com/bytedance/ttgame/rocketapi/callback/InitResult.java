/*
 * Two public fields, an int code and did, with no constructor logic.
 */
package com.bytedance.ttgame.rocketapi.callback;

public class InitResult {
    public int code;
    public String did;
}
