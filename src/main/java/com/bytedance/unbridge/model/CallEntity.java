/*
 * Pairs a callName and a UNBridgeCallback with two long values, timeout and addTime; the class
 * neither reads a clock nor compares them.
 */
package com.bytedance.unbridge.model;

import com.bytedance.unbridge.UNBridgeCallback;

public class CallEntity {
    public String callName;
    public long timeout;

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    /**
     * Declared after its accessors but an ordinary field, defaulting to 0 until setAddTime is
     * called.
     */
    public long addTime;

    public UNBridgeCallback callback;

    public String getCallName() {
        return callName;
    }

    public void setCallName(String callName) {
        this.callName = callName;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public UNBridgeCallback getCallback() {
        return callback;
    }

    public void setCallback(UNBridgeCallback callback) {
        this.callback = callback;
    }
}
