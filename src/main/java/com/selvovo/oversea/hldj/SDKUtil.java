/*
 * Static helpers that pass strings to Unity and to Android's log. Both SendToUnity forms log the
 * message under the Unity tag, then send it through UnityPlayer.UnitySendMessage to the
 * BDSDKCallbackBridge object. GetPss reads the process's total PSS in kilobytes, and mapToJSON
 * gives a map's JSON text.
 */
package com.selvovo.oversea.hldj;

import android.os.Debug;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.Map;

import org.json.JSONObject;

public class SDKUtil {

    public static void SendToUnity(String _msg) {
        // The one-argument form always targets the MessageConsumer method on that object.
        SendToUnity("MessageConsumer", _msg);
    }

    public static void SendToUnity(String _functionName, String _msg) {
        LogInfo("SendToUnity" + ":" + _functionName + "," + _msg);
        UnityPlayer.UnitySendMessage("BDSDKCallbackBridge", _functionName, _msg);
    }

    public static void LogInfo(String _msg) {
        Log.i("Unity", _msg);
    }

    public static void LogError(String _msg) {
        Log.e("Unity", _msg);
    }

    public static void LogInfo(String _tag, String _msg) {
        Log.i(_tag, _msg);
    }

    public static void LogError(String _tag, String _msg) {
        Log.e(_tag, _msg);
    }

    public static int GetPss(){
        Debug.MemoryInfo debugMemoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(debugMemoryInfo);
        return debugMemoryInfo.getTotalPss();
    }

    public static String mapToJSON(Map data)  {
        return new JSONObject(data).toString();

    }
}
