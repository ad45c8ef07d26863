/*
 * Runs one registered Java method for a Unity message. The bridge builds the argument array from
 * the context and method info only when run executes, not at construction. The method, its target
 * object and those arguments then go to BridgeMsgUtil.invokeMethod.
 */
package com.bytedance.unbridge;

import com.bytedance.unbridge.model.MethodInfo;

public class MethodInvokeTask implements Runnable {
    public final MethodInfo methodInfo;
    public final UNBridgeContext context;

    public final UNBridgeCore bridge;

    public MethodInvokeTask(UNBridgeCore bridge, MethodInfo methodInfo, UNBridgeContext context) {
        this.bridge = bridge;
        this.methodInfo = methodInfo;
        this.context = context;
    }

    @Override
    public void run() {
        BridgeMsgUtil.invokeMethod(this.methodInfo.getMethod(), this.methodInfo.getObj(), bridge.buildInvokeArgs(this.context, this.methodInfo));
    }

}
