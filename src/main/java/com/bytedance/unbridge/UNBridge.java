/*
 * Gives static access to the bridge: each method forwards to the single IUNBridge held in
 * bridgeImpl, which a static initializer sets to a UNBridgeCore when the class loads. Every
 * forwarder first checks bridgeImpl for null and silently does nothing in that case;
 * handleMsgFromUnitySync then returns null. Because the field is public and not final, assigning
 * another IUNBridge redirects all of these calls.
 */
package com.bytedance.unbridge;

import org.json.JSONObject;

public class UNBridge {

    /**
     * Public and mutable: reassigning it redirects every static call below, and null turns them
     * all into no-ops.
     */
    public static IUNBridge bridgeImpl;

    static {
        // Runs once when the class loads, so a default implementation exists before any static
        // method can be called.
        bridgeImpl = new UNBridgeCore();
    }

    /**
     * @param unityObjectName unity 在 hierarchy 中的建立的实例名称
     */
    @Deprecated
    public static void setUnityObjectName(String unityObjectName) {
        if (null != bridgeImpl) {
            bridgeImpl.setUnityObjectName(unityObjectName);
        }
    }


    /**
     * Value is in milliseconds, matching the timeout unit documented on the four-argument call.
     */
    public static void setCallbackTimeout(long timeoutMills) {
        if (null != bridgeImpl) {
            bridgeImpl.setCallbackTimeout(timeoutMills);
        }
    }

    /**
     * 处理 unity 传递过来的消息
     *
     */
    public static void handleMsgFromUnity(String msg) {
        if (null != bridgeImpl) {
            bridgeImpl.handleMsgFromUnity(msg);
        }
    }

    /**
     * 同步处理 unity 传递过来的消息
     *
     */
    public static String handleMsgFromUnitySync(String msg) {
        // Stays null when no bridge is set, so callers must handle a null result.
        String ret = null;
        if (null != bridgeImpl) {
            ret = bridgeImpl.handleMsgFromUnitySync(msg);
        }
        return ret;
    }


    /**
     * 监听 unity 端特定方法的调用
     */
    public static void listen(String methodName, UNBridgeCallback callback) {
        if (null != bridgeImpl) {
            bridgeImpl.listen(methodName, callback);
        }
    }

    /**
     * 监听 unity 端特定方法的调用
     */
    public static void listenMock(String methodName, JSONObject msgId, UNBridgeCallback callback) {
        // The value named msgId here is passed in the position IUNBridge names arg.
        if (null != bridgeImpl) {
            bridgeImpl.listenMock(methodName, msgId, callback);
        }
    }

    /**
     * 取消监听特定的方法调用
     *
     */
    public static void unListen(String methodName) {
        if (null != bridgeImpl) {
            bridgeImpl.unListen(methodName);
        }
    }

    /**
     * 调用 unity 端方法
     *
     */
    public static void call(String methodName) {
        // Shortest overload; how the missing argument, callback and timeout are filled in is up to
        // bridgeImpl.
        if (null != bridgeImpl) {
            bridgeImpl.call(methodName);
        }
    }

    /**
     * 调用 unity 端方法
     *
     */
    public static void call(String methodName, JSONObject arg) {
        if (null != bridgeImpl) {
            bridgeImpl.call(methodName, arg);
        }
    }

    /**
     * 调用 unity 端方法
     *
     */
    public static void call(String methodName, JSONObject arg, UNBridgeCallback callback) {
        if (null != bridgeImpl) {
            bridgeImpl.call(methodName, arg, callback);
        }
    }

    /**
     * @param methodName 调用的 C# 方法名
     * @param arg        方法调用时传递的参数
     * @param callback   方法调用后的结果回调
     * @param timoutMills unity 端回调超时时间:毫秒
     */
    public static void call(String methodName, JSONObject arg, UNBridgeCallback callback, long timoutMills) {
        if (null != bridgeImpl) {
            bridgeImpl.call(methodName, arg, callback, timoutMills);
        }
    }

    /**
     * 注册 unity 端监听的 Android 端的 module
     *
     */
    public static void registerModule(IBridgeModule bridgeModule) {
        if (null != bridgeImpl) {
            bridgeImpl.registerModule(bridgeModule);
        }
    }

    /**
     * 发送事件，到 unity 端
     */
    public static void sendEvent(String methodName, JSONObject arg) {
        // The parameter named methodName here is passed as the interface's eventName.
        if (null != bridgeImpl) {
            bridgeImpl.sendEvent(methodName, arg);
        }
    }

    /**
     * 注册监听 unity 端的事件
     */
    public static void registerEvent(String methodName) {
        if (null != bridgeImpl) {
            bridgeImpl.registerEvent(methodName);
        }
    }

    /**
     * 异步调用，通过执行时的 msgId 以及要回应的 respData 来 mock unity 调用到当面的结果
     */
    public static void callMock(String methodName, JSONObject msgId, JSONObject respData, UNBridgeCallback callback) {
        if (null != bridgeImpl) {
            bridgeImpl.callMock(methodName, msgId, respData, callback);
        }
    }


    /**
     * Returns the constant directly, so the version is reported even when bridgeImpl is null.
     */
    public static int getSdkVerInt() {
        return BridgeVersion.VERSION_CODE;
    }

}
