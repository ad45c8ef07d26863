/*
 * Defers one message so that, when run, the bridge's handleUnityCallback processes it on whichever
 * thread executes this task.
 */
package com.bytedance.unbridge;

import com.bytedance.unbridge.model.BridgeMsg;

public class MsgDispatchTask implements Runnable {

    public final UNBridgeCore bridge;
    public final BridgeMsg msg;

    public MsgDispatchTask(UNBridgeCore bridge, BridgeMsg msg) {
        this.bridge = bridge;
        this.msg = msg;
    }

    @Override
    public void run() {
        bridge.handleUnityCallback(msg);
    }
}
