/*
 * Holds one incoming bridge message and sends its outcome back to Unity. callBackFailed builds the
 * failure reply by hand, echoing the message's type, target, callback id and source.
 * callBackResult leaves packing to BridgeMsgUtil. Both post through UnityBridgeSender, and with no
 * message held they only log a warning.
 */
package com.bytedance.unbridge;

import com.bytedance.unbridge.model.BridgeMsg;
import com.bytedance.unbridge.utils.LogUtil;

import org.json.JSONObject;

public class UNBridgeContext {

    public BridgeMsg bridgeMsg;

    public UNBridgeContext(BridgeMsg bridgeMsg) {
        this.bridgeMsg = bridgeMsg;
    }


    public void callBackFailed(int code, String failMsg) {
        if (bridgeMsg != null) {
            JSONObject callbackJsonObj = new JSONObject();
            try {
                callbackJsonObj.put("native_sdk_ver", BridgeVersion.VERSION_CODE);
                // msg_id is the current time in milliseconds, not an id taken from the original
                // message.
                callbackJsonObj.put("msg_id", System.currentTimeMillis());
                callbackJsonObj.put("type", bridgeMsg.getType());
                callbackJsonObj.put("target", bridgeMsg.getTarget());
                callbackJsonObj.put("callback_id", bridgeMsg.getCallbackId());
                callbackJsonObj.put("source", bridgeMsg.getSource());
                callbackJsonObj.put("code", code);
                callbackJsonObj.put("failMsg", failMsg);
                // With org.json, putting a null value removes the key, so data and param end up
                // absent rather than JSON null.
                callbackJsonObj.put("data", null);
                callbackJsonObj.put("param", null);
            } catch (Exception e) {
                // A JSON error is only logged; the partly filled object is still posted below.
                LogUtil.e("packetCallbackFailMsg", e);
            }
            UnityBridgeSender.postToUnity(callbackJsonObj);
        } else {
            LogUtil.w("callBackFailed：bridgeMsg null.");
        }
    }

    public void callBackResult(JSONObject data) {
        if (bridgeMsg != null) {
            UnityBridgeSender.postToUnity(BridgeMsgUtil.packetCallbackMsg(bridgeMsg, data));
        } else {
            LogUtil.w("callBackResult：bridgeMsg null.");
        }
    }

    public BridgeMsg getBridgeMsg() {
        return this.bridgeMsg;
    }

}
