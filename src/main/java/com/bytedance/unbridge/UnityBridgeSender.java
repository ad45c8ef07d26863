/*
 * Delivers JSON messages to Unity through UnityPlayer.UnitySendMessage, either directly on the
 * calling thread or through a Handler bound to the thread that first handled a Unity-initiated
 * call. ensureUnityHandler captures that thread's looper once, and after that postToUnity queues
 * each message there as a UnitySendTask.
 */
package com.bytedance.unbridge;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.unbridge.utils.LogUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class UnityBridgeSender {

    public static Handler unityHandler;

    public static String unityObjectName;

    public static void postToUnity(JSONObject message) {
        if (unityHandler == null) {
            sendToUnity(message);
        } else {
            try {
                unityHandler.post(new UnitySendTask(message));
            } catch (Exception e) {
                LogUtil.e("callUnityBridge", e);
            }
        }
    }

    public static void sendToUnity(JSONObject message) {
        try {
            // The message goes to the HandleMsgFromNative method of the named game object, or
            // "UNBridge" when no name is set; catching Throwable logs Errors as well.
            UnityPlayer.UnitySendMessage(TextUtils.isEmpty(unityObjectName) ? "UNBridge" : unityObjectName, "HandleMsgFromNative", message.toString());
        } catch (Throwable t) {
            LogUtil.e("realCallUnityBridge", t);
        }
    }

    public static void ensureUnityHandler() {
        if (unityHandler == null) {
            synchronized (UnityBridgeSender.class) {
                if (unityHandler == null) {
                    Looper looper = Looper.myLooper();
                    // A thread without a Looper leaves the handler null, so sends stay direct and
                    // a later call can still capture a looper.
                    if (looper != null) {
                        unityHandler = new Handler(looper);
                        final String name = Thread.currentThread().getName();
                        final long id = Thread.currentThread().getId();
                        final String tag = "UNBridge";
                        Log.d(tag, "construct sUnityMainHandler, threadId:" + id + ", threadName:" + name);
                    }
                }
            }
        }
    }
}
