/*
 * Converts messages between the JSON exchanged with Unity and the BridgeMsg model, and invokes
 * registered bridge methods by reflection. unpackMsg reads an incoming object field by field.
 * packetCallMsg builds a call started on the native side, and packetCallbackMsg builds a reply
 * that echoes an incoming message's routing fields. Each method catches and logs its own
 * exceptions, so none of them throws to its caller.
 */
package com.bytedance.unbridge;

import com.bytedance.unbridge.model.BridgeMsg;
import com.bytedance.unbridge.utils.LogUtil;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;

public class BridgeMsgUtil {

    public static final int TYPE_CALL = 0;
    public static final int TYPE_LISTEN = 1;
    public static final int TYPE_UNLISTEN = 2;
    public static final int TYPE_CALLBACK = 3;

    /**
     * SOURCE_SDK marks requests started natively and SOURCE_UNITY those started by Unity; replies
     * built by packetCallbackMsg keep the source of the request they answer.
     */
    public static final int SOURCE_SDK = 2;
    public static final int SOURCE_UNITY = 1;


    public static final int CODE_SUCCESS = 0;

    public static final int CODE_METHOD_NO_SUPPORT = 100;

    public static final int CODE_METHOD_NOT_SUPPORT_SYNC = 101;

    public static final int CODE_LACK_PARAM = 102;

    public static final int CODE_METHOD_NOT_SUPPORT_ASYNC = 103;




    /**
     * The opt accessors turn absent numbers into 0, absent strings into "" and absent objects into
     * null, so a bare {} unpacks as a TYPE_CALL from source 0; the native version is set to 2
     * whatever the message carries.
     */
    public static BridgeMsg unpackMsg(JSONObject msgObj) {
        BridgeMsg msg = new BridgeMsg();
        try {
            msg.setMsgId(msgObj.optLong("msg_id"));
            msg.setCallbackId(msgObj.optLong("callback_id"));
            msg.setType(msgObj.optInt("type"));
            msg.setTarget(msgObj.optString("target"));
            msg.setParam(msgObj.optJSONObject("param"));
            msg.setData(msgObj.optJSONObject("data"));
            msg.setCode(msgObj.optInt("code"));
            msg.setFailMsg(msgObj.optString("failMsg"));
            msg.setSource(msgObj.optInt("source"));
            msg.setNativeSdkVer(2);
            msg.setUnitySdkVer(msgObj.optInt("unity_sdk_ver"));
        } catch (Exception e) {
            LogUtil.e("unPacketMsg", e);
        }
        return msg;
    }

    /**
     * callback_id lets Unity's reply be matched to a pending call; org.json's put drops a key
     * given null, so failMsg, data and a null param are left out of the result.
     */
    public static JSONObject packetCallMsg(String target, JSONObject param, long callbackId) {
        JSONObject sendMsg = new JSONObject();
        try {
            sendMsg.put("native_sdk_ver", 2);
            sendMsg.put("msg_id", System.currentTimeMillis());
            sendMsg.put("type", TYPE_CALL);
            sendMsg.put("source", SOURCE_SDK);
            sendMsg.put("target", target);
            sendMsg.put("callback_id", callbackId);
            sendMsg.put("param", param);
            sendMsg.put("code", CODE_SUCCESS);
            sendMsg.put("failMsg", null);
            sendMsg.put("data", null);
        } catch (Exception e) {
            LogUtil.e("packetCallMsg", e);
        }
        return sendMsg;
    }

    /**
     * Echoes the request's type, target, callback_id and source so the receiver can pair this
     * reply with its request.
     */
    public static JSONObject packetCallbackMsg(BridgeMsg msg, JSONObject jsonObject) {
        JSONObject sendMsg = new JSONObject();
        try {
            sendMsg.put("native_sdk_ver", 2);
            sendMsg.put("msg_id", System.currentTimeMillis());
            sendMsg.put("type", msg.getType());
            sendMsg.put("target", msg.getTarget());
            sendMsg.put("callback_id", msg.getCallbackId());
            sendMsg.put("source", msg.getSource());
            sendMsg.put("data", jsonObject);
            sendMsg.put("code", CODE_SUCCESS);
            sendMsg.put("failMsg", null);
            sendMsg.put("param", null);
        } catch (Exception e) {
            LogUtil.e("packetCallbackMsg", e);
        }
        return sendMsg;
    }


    /**
     * Any failure, including an exception thrown inside the target method, is logged and returns
     * null, the same value a void or null-returning method gives.
     */
    public static Object invokeMethod(Method method, Object instance, List<Object> args) {
        try {
            return method.invoke(instance, args.toArray());
        } catch (Exception e) {
            LogUtil.e("callMethod", e);
        }
        return null;
    }

}
