/*
 * Holds one bridge message as public fields, each with a getter and setter, next to string keys
 * and integer codes. Nothing in the class checks its values: type and source are plain ints that
 * the TYPE_ and SOURCE_ constants can fill, and target, data, param and failMsg may stay null.
 * toString prints every field for logging.
 */
package com.bytedance.unbridge.model;

import org.json.JSONObject;

public class BridgeMsg {

    /**
     * Key strings that line up by name with the fields below; the class itself never reads or
     * writes JSON with them.
     */
    public static final String MSG_ID = "msg_id";
    public static final String MSG_TYPE = "type";
    public static final String CALLBACK_ID = "callback_id";
    public static final String MSG_SOURCE = "source";
    public static final String MSG_TARGET = "target";
    public static final String MSG_CODE = "code";
    public static final String MSG_FAIL_MSG = "failMsg";
    public static final String MSG_DATA = "data";
    public static final String MSG_VALUE = "value";
    public static final String MSG_PARAM = "param";
    /**
     * These two keys pair with unitySdkVer and nativeSdkVer, which stay 0 until set.
     */
    public static final String MSG_UNITY_SDK_VER = "unity_sdk_ver";
    public static final String MSG_NATIVE_SDK_VER = "native_sdk_ver";

    /**
     * TYPE_ codes run 0 to 3, so a type left at its default of 0 reads as TYPE_CALL; nothing here
     * limits type to these values.
     */
    public static final int TYPE_CALL = 0;
    public static final int TYPE_LISTEN = 1;
    public static final int TYPE_UNLISTEN = 2;
    public static final int TYPE_EVENT = 3;


    /**
     * SOURCE_ codes start at 1, so a source that was never set (0) matches neither of them.
     */
    public static final int SOURCE_UNITY = 1;
    public static final int SOURCE_NATIVE = 2;
    /**
     * 消息ID
     */
    public long msgId;
    /**
     * 消息类型
     */
    public int type;
    /**
     * 回调类型 上下文
     */
    public long callbackId;
    /**
     * 消息目标
     */
    public String target;
    /**
     * 消息来源
     */
    public int source;

    /**
     * 回调结果 通用
     */
    public JSONObject data;

    /**
     * 调用参数
     */
    public JSONObject param;

    /**
     * 错误码
     */
    public int code;

    /**
     * 错误信息
     */
    public String failMsg;

    /**
     * Version numbers as plain ints, with no ordering or check applied in this class.
     */
    public int unitySdkVer;
    public int nativeSdkVer;

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(long callbackId) {
        this.callbackId = callbackId;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public JSONObject getParam() {
        return param;
    }

    public void setParam(JSONObject param) {
        this.param = param;
    }


    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getFailMsg() {
        return failMsg;
    }

    public void setFailMsg(String failMsg) {
        this.failMsg = failMsg;
    }

    public int getUnitySdkVer() {
        return unitySdkVer;
    }

    public void setUnitySdkVer(int unitySdkVer) {
        this.unitySdkVer = unitySdkVer;
    }

    public int getNativeSdkVer() {
        return nativeSdkVer;
    }

    public void setNativeSdkVer(int nativeSdkVer) {
        this.nativeSdkVer = nativeSdkVer;
    }

    @Override
    public String toString() {
        // target and failMsg are quoted even when null (giving 'null'); data and param print their
        // JSONObject text.
        return "BridgeMsg{" +
                "msgId=" + msgId +
                ", type=" + type +
                ", callbackId=" + callbackId +
                ", target='" + target + '\'' +
                ", source=" + source +
                ", data=" + data +
                ", param=" + param +
                ", code=" + code +
                ", failMsg='" + failMsg + '\'' +
                ", unitySdkVer=" + unitySdkVer +
                ", nativeSdkVer=" + nativeSdkVer +
                '}';
    }
}
