package com.bytedance.ttgame.core;

/**
 * What the engine's init reports: code 0 and the device id on success, else an error code and
 * message.
 */
public class SdkEngineCallback {
    /**
     * This one class carries both outcomes, so did means something only when code is 0.
     */
    public int code;
    public String did;
    public String message;
}
