/*
 * Defines a two-way bridge between Android and Unity. Messages from Unity arrive as strings,
 * asynchronously or synchronously. Java code can listen for named Unity calls. Calls and events go
 * out to C# with an optional JSON result callback and timeout, and the mock variants feed in
 * prepared responses.
 */
package com.bytedance.unbridge;

import org.json.JSONObject;

public interface IUNBridge {

    void setUnityObjectName(String unityObjectName);


    void setCallbackTimeout(long timeoutMills);



    void handleMsgFromUnity(String msg);

    /**
     * Unlike handleMsgFromUnity, returns a string result to the caller directly.
     */
    String handleMsgFromUnitySync(String msg);

    void listen(String methodName, UNBridgeCallback callback);


    void unListen(String methodName);


    /**
     * 调用Unity C#方法
     */
    void call(String methodName);

    /**
     * 调用Unity C#方法
     */
    void call(String methodName, JSONObject param);

    /**
     * 调用Unity C#方法
     */
    void call(String methodName, JSONObject param, UNBridgeCallback callback);

    /**
     * 调用Unity C#方法
     */
    void call(String methodName, JSONObject param, UNBridgeCallback callback, long timoutMills);


    void registerModule(IBridgeModule module);


    void sendEvent(String eventName, JSONObject obj);


    void registerEvent(String eventName);

    void listenMock(String methodName, JSONObject arg, UNBridgeCallback callback);
    void callMock(String methodName, JSONObject msgId, JSONObject data, UNBridgeCallback callback);

}
