/*
 * Runnable that hands one message to sendToUnity on whichever thread runs it.
 */
package com.bytedance.unbridge;

import org.json.JSONObject;

public final class UnitySendTask implements Runnable {

    public final JSONObject message;

    public UnitySendTask(JSONObject message) {
        this.message = message;
    }

    @Override
    public void run() {
        UnityBridgeSender.sendToUnity(message);
    }
}
