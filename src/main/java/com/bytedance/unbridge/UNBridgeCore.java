/*
 * Runs both directions of a JSON message bridge between native code and Unity. Native code sends
 * calls, listens and events through UnityBridgeSender, keeping callbacks in pendingCalls keyed by
 * call id or in callbacks keyed by target. Unity's messages arrive as strings in
 * handleMsgFromUnity or handleMsgFromUnitySync; they are either replies routed back to those
 * callbacks or calls dispatched by name to annotated module methods recorded by registerModule. A
 * self-rescheduling Handler tick expires pending calls that wait past their timeout. The
 * constructor must run on a thread with a Looper, because the timeout Handler binds to it.
 */
package com.bytedance.unbridge;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.unbridge.annotation.UNBridgeMethod;
import com.bytedance.unbridge.annotation.UNBridgeParam;
import com.bytedance.unbridge.exception.MethodExistException;
import com.bytedance.unbridge.model.BridgeMsg;
import com.bytedance.unbridge.model.CallEntity;
import com.bytedance.unbridge.model.MethodInfo;
import com.bytedance.unbridge.model.ParamInfo;
import com.bytedance.unbridge.utils.LogUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UNBridgeCore implements IUNBridge, Handler.Callback {

    /**
     * Calls awaiting a Unity reply, keyed by the callback_id sent with them; an entry leaves on
     * reply in handleUnityCallback or on expiry in handleMessage.
     */
    public Map<Long, CallEntity> pendingCalls;

    /**
     * One callback per listened target; TYPE_CALLBACK messages from Unity reach these by target
     * name.
     */
    public Map<String, UNBridgeCallback> callbacks;

    public List<IBridgeModule> modules;

    /**
     * Bridge methods by call name, filled by registerModule and read on each Unity call; a name
     * can appear only once across all modules.
     */
    public Map<String, MethodInfo> methodInfos;

    /**
     * Events this side may send; sendEvent drops any that were not added by registerEvent.
     */
    public List<String> registeredEvents;

    /**
     * Targets Unity asked to listen to; a plain list, so each listen adds an entry and each
     * unlisten removes one.
     */
    public List<String> unityListenTargets;

    /**
     * Fallback timeout in milliseconds for calls whose own timeout is not positive; it is read at
     * each tick, so a change also affects calls already pending.
     */
    public long callbackTimeout = 10000;

    public Handler timeoutHandler;

    public Handler mainHandler;

    /**
     * Simple type names, compared with ParamInfo types, that pick the default for a missing
     * optional parameter in buildInvokeArgs.
     */
    public static List<String> numericTypeNames = new ArrayList<>(10);
    public static List<String> stringTypeNames = new ArrayList<>(1);
    public static List<String> booleanTypeNames = new ArrayList<>(2);

    static {
        numericTypeNames.add(int.class.getSimpleName());
        numericTypeNames.add(Integer.class.getSimpleName());
        numericTypeNames.add(long.class.getSimpleName());
        numericTypeNames.add(Long.class.getSimpleName());
        numericTypeNames.add(float.class.getSimpleName());
        numericTypeNames.add(Float.class.getSimpleName());
        numericTypeNames.add(short.class.getSimpleName());
        numericTypeNames.add(Short.class.getSimpleName());
        numericTypeNames.add(double.class.getSimpleName());
        numericTypeNames.add(Double.class.getSimpleName());
        stringTypeNames.add(String.class.getSimpleName());
        booleanTypeNames.add(boolean.class.getSimpleName());
        booleanTypeNames.add(Boolean.class.getSimpleName());
    }

    public UNBridgeCore() {
        modules = new ArrayList<>();
        registeredEvents = new ArrayList<>();
        unityListenTargets = new ArrayList<>();
        methodInfos = new ConcurrentHashMap<>();
        pendingCalls = new ConcurrentHashMap<>();
        callbacks = new ConcurrentHashMap<>();
        // Handler(Callback) binds to the current thread's Looper, and this first empty message
        // starts the once-per-second timeout tick in handleMessage.
        timeoutHandler = new Handler(this);
        timeoutHandler.sendEmptyMessage(0);
        mainHandler = new Handler(Looper.getMainLooper());
    }


    @Override
    public void setUnityObjectName(String gameObject) {

    }

    @Override
    public void call(String target) {
        if (TextUtils.isEmpty(target)) {
            LogUtil.w("target can't be null or empty.");
            return;
        }
        // Nothing is recorded for this id, so a reply to it finds no pending entry and reaches no
        // callback.
        long callId = System.currentTimeMillis();
        UnityBridgeSender.postToUnity(BridgeMsgUtil.packetCallMsg(target, null, callId));
    }

    @Override
    public void call(String target, JSONObject param) {
        if (TextUtils.isEmpty(target)) {
            LogUtil.w("target can't be null or empty.");
            return;
        }
        long callId = System.currentTimeMillis();
        UnityBridgeSender.postToUnity(BridgeMsgUtil.packetCallMsg(target, param, callId));
    }

    @Override
    public void call(String target, JSONObject param, UNBridgeCallback callback) {
        if (TextUtils.isEmpty(target)) {
            LogUtil.w("target can't be null or empty.");
            return;
        }
        long callId = System.currentTimeMillis();
        // Ids start at the current millis and step up until unused, so two calls at the same
        // millisecond, say 5000, get 5000 and 5001; the lock stops concurrent callers from taking
        // the same id.
        synchronized (pendingCalls) {
            while (pendingCalls.containsKey(callId)) {
                callId++;
            }
            CallEntity callEntity = new CallEntity();
            // A timeout of 0 makes handleMessage use callbackTimeout, which is 10000 ms unless
            // changed.
            callEntity.setTimeout(0);
            callEntity.setAddTime(System.currentTimeMillis());
            callEntity.setCallback(callback);
            callEntity.setCallName(target);
            pendingCalls.put(callId, callEntity);
        }
        UnityBridgeSender.postToUnity(BridgeMsgUtil.packetCallMsg(target, param, callId));
    }

    @Override
    public void call(String target, JSONObject param, UNBridgeCallback callback, long timeout) {
        if (TextUtils.isEmpty(target)) {
            LogUtil.w("target can't be null or empty.");
            return;
        }
        long callId = System.currentTimeMillis();
        synchronized (pendingCalls) {
            while (pendingCalls.containsKey(callId)) {
                callId++;
            }
            CallEntity callEntity = new CallEntity();
            // A timeout of 0 or less also falls back to callbackTimeout; a timeout of 3000 set at
            // time 1000 expires at the first tick at or after 4000.
            callEntity.setTimeout(timeout);
            callEntity.setAddTime(System.currentTimeMillis());
            callEntity.setCallback(callback);
            callEntity.setCallName(target);
            pendingCalls.put(callId, callEntity);
        }
        UnityBridgeSender.postToUnity(BridgeMsgUtil.packetCallMsg(target, param, callId));
    }

    @Override
    public void callMock(String target, JSONObject param, JSONObject mockData, UNBridgeCallback callback) {
        if (TextUtils.isEmpty(target)) {
            LogUtil.w("target can't be null or empty.");
            return;
        }
        if (callback != null) {
            callback.onSuccess(mockData);
        }
    }

    @Override
    public void listen(String target, UNBridgeCallback callback) {
        if (TextUtils.isEmpty(target)) {
            LogUtil.w("target can't be null or empty.");
            return;
        }
        // Only the first callback for a target is kept; listening again still sends a listen
        // message, but the earlier callback stays in place.
        if (!callbacks.containsKey(target)) {
            callbacks.put(target, callback);
        }
        JSONObject sendMsg = new JSONObject();
        try {
            sendMsg.put("native_sdk_ver", 2);
            sendMsg.put("msg_id", System.currentTimeMillis());
            sendMsg.put("type", BridgeMsgUtil.TYPE_LISTEN);
            sendMsg.put("source", BridgeMsgUtil.SOURCE_SDK);
            sendMsg.put("target", target);
            // This id is not recorded; Unity's TYPE_CALLBACK messages for the target reach the
            // callback by name, not by this id.
            sendMsg.put("callback_id", System.currentTimeMillis());
            sendMsg.put("param", null);
            sendMsg.put("code", BridgeMsgUtil.CODE_SUCCESS);
            sendMsg.put("failMsg", null);
            sendMsg.put("data", null);
        } catch (Exception e) {
            LogUtil.e("packetListenMsg", e);
        }
        UnityBridgeSender.postToUnity(sendMsg);
    }

    @Override
    public void listenMock(String target, JSONObject mockData, UNBridgeCallback callback) {
        if (TextUtils.isEmpty(target)) {
            LogUtil.w("target can't be null or empty.");
            return;
        }
        if (callback != null) {
            callback.onSuccess(mockData);
        }
    }

    @Override
    public void unListen(String target) {
        if (TextUtils.isEmpty(target)) {
            LogUtil.w("target can't be null or empty.");
            return;
        }
        JSONObject sendMsg = new JSONObject();
        try {
            sendMsg.put("native_sdk_ver", 2);
            sendMsg.put("msg_id", System.currentTimeMillis());
            sendMsg.put("type", BridgeMsgUtil.TYPE_UNLISTEN);
            sendMsg.put("source", BridgeMsgUtil.SOURCE_SDK);
            sendMsg.put("target", target);
            sendMsg.put("callback_id", 0);
            sendMsg.put("param", null);
            sendMsg.put("code", BridgeMsgUtil.CODE_SUCCESS);
            sendMsg.put("failMsg", null);
            sendMsg.put("data", null);
        } catch (Exception e) {
            LogUtil.e("packUnListenMsg", e);
        }
        UnityBridgeSender.postToUnity(sendMsg);
        // The callback is dropped after the unlisten message is queued, so a TYPE_CALLBACK for
        // this target handled after this point is ignored.
        if (callbacks.containsKey(target)) {
            callbacks.remove(target);
        }
    }

    @Override
    public void registerEvent(String eventName) {
        if (TextUtils.isEmpty(eventName)) {
            LogUtil.w("event can't be null or empty.");
            return;
        }
        // Registering the same name twice keeps a single entry.
        if (!registeredEvents.contains(eventName)) {
            registeredEvents.add(eventName);
        }
    }

    @Override
    public void sendEvent(String eventName, JSONObject data) {
        if (TextUtils.isEmpty(eventName)) {
            LogUtil.w("event can't be null or empty.");
            return;
        }
        // Events that were not registered locally are dropped without a log.
        if (!registeredEvents.contains(eventName)) {
            return;
        }
        // Only events that Unity is listening to are forwarded
        if (!unityListenTargets.contains(eventName)) {
            return;
        }
        JSONObject sendMsg = new JSONObject();
        try {
            sendMsg.put("native_sdk_ver", 2);
            sendMsg.put("msg_id", System.currentTimeMillis());
            // Events reuse TYPE_CALLBACK with callback_id 0, the same type Unity uses to push
            // listened targets to this side.
            sendMsg.put("type", BridgeMsgUtil.TYPE_CALLBACK);
            sendMsg.put("target", eventName);
            sendMsg.put("source", BridgeMsgUtil.SOURCE_SDK);
            sendMsg.put("data", data);
            sendMsg.put("callback_id", 0);
            sendMsg.put("code", BridgeMsgUtil.CODE_SUCCESS);
            sendMsg.put("failMsg", null);
            sendMsg.put("param", null);
        } catch (Exception e) {
            LogUtil.e("packetEventMsg", e);
        }
        UnityBridgeSender.postToUnity(sendMsg);
    }

    @Override
    public void registerModule(IBridgeModule module) {
        if (module == null) {
            LogUtil.w("module can't be null.");
            return;
        }
        // A module already in the list is skipped, so its methods are not registered twice.
        if (modules.contains(module)) {
            LogUtil.d("already register:" + module.toString());
            return;
        }
        modules.add(module);
        // getMethods returns public methods, inherited ones included; only those carrying
        // UNBridgeMethod become bridge methods.
        for (Method method : module.getClass().getMethods()) {
            UNBridgeMethod annotation = method.getAnnotation(UNBridgeMethod.class);
            if (annotation != null) {
                MethodInfo methodInfo = new MethodInfo();
                methodInfo.setSync(annotation.sync());
                methodInfo.setThreading(annotation.threading());
                // An empty callName in the annotation falls back to the Java method name.
                if (!TextUtils.isEmpty(annotation.callName())) {
                    methodInfo.setCallName(annotation.callName());
                } else {
                    methodInfo.setCallName(method.getName());
                }
                List<ParamInfo> paramInfos = new ArrayList<>();
                Class<?>[] parameterTypes = method.getParameterTypes();
                Annotation[][] paramAnnotations = method.getParameterAnnotations();
                // Each parameter annotation yields a ParamInfo typed by the parameter's simple
                // class name, such as "int", "String", "List" or "UNBridgeContext", and j picks
                // that type. ParamInfos keep declaration order, which buildInvokeArgs relies on to
                // line up positional arguments.
                if (paramAnnotations != null && parameterTypes != null) {
                    int j = 0;
                    for (int i = 0; i < paramAnnotations.length; i++) {
                        Annotation[] paramAnnos = paramAnnotations[i];
                        if (paramAnnos != null) {
                            for (Annotation paramAnno : paramAnnos) {
                                ParamInfo paramInfo = new ParamInfo();
                                UNBridgeParam unBridgeParam = (UNBridgeParam) (paramAnno);
                                paramInfo.setName(unBridgeParam.value());
                                paramInfo.setOptional(unBridgeParam.optional());
                                paramInfo.setType(parameterTypes[j].getSimpleName());
                                paramInfos.add(paramInfo);
                            }
                            j++;
                        }
                    }
                }
                methodInfo.setMethod(method);
                methodInfo.setObj(module);
                methodInfo.setParams(paramInfos);
                // All modules share one namespace of call names, so a repeated name throws
                // MethodExistException instead of replacing the earlier method.
                if (methodInfos.get(methodInfo.getCallName()) != null) {
                    throw new MethodExistException("Method:[" + methodInfo.getCallName() + "] " + "exist,Make sure every method have different name.");
                }
                methodInfos.put(methodInfo.getCallName(), methodInfo);
                // Logs the signature in the form "[callName]javaName(param:type,param:type)".
                if (LogUtil.DEBUG) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("[").append(methodInfo.getCallName()).append("]").append(method.getName()).append("(");
                    for (int k = 0; k < paramInfos.size(); k++) {
                        ParamInfo paramInfo = paramInfos.get(k);
                        builder.append(paramInfo.getName()).append(":").append(paramInfo.getType());
                        if (k + 1 < paramInfos.size()) {
                            builder.append(",");
                        }
                    }
                    builder.append(")");
                    LogUtil.d(builder.toString());
                }
            }
        }
    }

    @Override
    public void handleMsgFromUnity(final String rawString) {
        LogUtil.d("handleMsgFromUnity:" + rawString);
        JSONObject msgObj;
        try {
            msgObj = new JSONObject(rawString);
        } catch (JSONException e) {
            LogUtil.e("handleMsgFromUnity", e);
            return;
        }

        // A missing source reads as 0, which matches neither branch, so such a message is ignored.
        BridgeMsg msg = BridgeMsgUtil.unpackMsg(msgObj);
        // Replies to native calls are handled on the main thread; calls started by Unity are handled here
        if (msg.getSource() == BridgeMsgUtil.SOURCE_SDK) {
            mainHandler.post(new MsgDispatchTask(this, msg));
        } else if (msg.getSource() == BridgeMsgUtil.SOURCE_UNITY) {
            LogUtil.d("handleUnityCall");
            // The first Unity-initiated message pins later postToUnity deliveries to this thread's
            // looper, if the thread has one.
            UnityBridgeSender.ensureUnityHandler();
            UNBridgeContext rpcContext = new UNBridgeContext(msg);
            switch (msg.getType()) {
                case BridgeMsgUtil.TYPE_CALL:
                    // Rejections are sent back to Unity through the context with a code and
                    // message instead of being thrown.
                    if (!methodInfos.containsKey(msg.getTarget())) {
                        rpcContext.callBackFailed(BridgeMsgUtil.CODE_METHOD_NO_SUPPORT,
                                "method:[" + msg.getTarget() + "] not support.");
                        break;
                    }
                    if (rpcContext.getBridgeMsg() == null) {
                        break;
                    }
                    MethodInfo methodInfo = methodInfos.get(rpcContext.getBridgeMsg().getTarget());
                    // Methods declared sync can only be reached through handleMsgFromUnitySync.
                    if (methodInfo.isSync()) {
                        rpcContext.callBackFailed(BridgeMsgUtil.CODE_METHOD_NOT_SUPPORT_ASYNC, "method:[" + rpcContext.getBridgeMsg().getTarget() + "] not " + "support " + "asynchronous call.");
                        break;
                    }
                    String msgCheck = checkParams(rpcContext, methodInfo);
                    if (!TextUtils.isEmpty(msgCheck)) {
                        rpcContext.callBackFailed(BridgeMsgUtil.CODE_LACK_PARAM, msgCheck);
                        break;
                    } else {
                        // Threading methods run on the shared cached pool; the others run right
                        // here on the caller's thread, and their return value is discarded on this
                        // path.
                        if (methodInfo.isThreading()) {
                            MethodInvokeTask task = new MethodInvokeTask(this, methodInfo, rpcContext);
                            ExecutorHolder.executor.submit(task);
                        } else {
                            BridgeMsgUtil.invokeMethod(methodInfo.getMethod(), methodInfo.getObj(), buildInvokeArgs(rpcContext, methodInfo));
                        }
                    }
                    break;
                case BridgeMsgUtil.TYPE_LISTEN:
                    // Acknowledged by echoing the request through packetCallbackMsg, which keeps
                    // its TYPE_LISTEN type and carries no data.
                    unityListenTargets.add(msg.getTarget());
                    UnityBridgeSender.postToUnity(BridgeMsgUtil.packetCallbackMsg(msg, null));
                    break;
                case BridgeMsgUtil.TYPE_UNLISTEN:
                    // List.remove(Object) removes only the first match, so a target listened to
                    // twice stays listened to until it is unlistened twice.
                    unityListenTargets.remove(msg.getTarget());
                    break;
                case BridgeMsgUtil.TYPE_CALLBACK:
                    // Pushes from Unity for a target native code listened to: a nonzero code goes
                    // to onFailed, and 0 goes to onSuccess with the data object.
                    UNBridgeCallback callback = callbacks.get(msg.getTarget());
                    if (callback != null) {
                        if (msg.getCode() != 0) {
                            callback.onFailed(msg.getCode(), msg.getFailMsg());
                        } else {
                            callback.onSuccess(msg.getData());
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Returns null when every required parameter is present, otherwise a message for
     * CODE_LACK_PARAM; UNBridgeContext parameters are never expected in the JSON. With no param
     * object, any other parameter, optional or not, gives "lack all params.". Otherwise each
     * missing non-optional one is listed, e.g. "lack params:[int:count][String:name]".
     */
    public final String checkParams(UNBridgeContext rpcContext, MethodInfo methodInfo) {
        StringBuilder builder = null;
        List<ParamInfo> paramInfos = methodInfo.getParams();
        JSONObject param = rpcContext.getBridgeMsg().getParam();
        for (ParamInfo paramInfo : paramInfos) {
            if (paramInfo.getType().equals(UNBridgeContext.class.getSimpleName())) {
                continue;
            }
            if (param == null) {
                if (builder == null) {
                    builder = new StringBuilder("lack all params.");
                }
                continue;
            }
            if (!param.has(paramInfo.getName()) && !paramInfo.isOptional()) {
                if (builder == null) {
                    builder = new StringBuilder("lack params:");
                }
                builder.append("[").append(paramInfo.getType()).append(":").append(paramInfo.getName()).append("]");
            }

        }
        if (builder != null) {
            return builder.toString();
        } else {
            return null;
        }
    }

    /**
     * Handles Unity's replies to native calls, which keep type TYPE_CALL; other types are ignored.
     * The entry is found by callback_id and removed after its callback runs, so an id that is
     * unknown or already expired is only logged.
     */
    public final void handleUnityCallback(BridgeMsg msg) {
        LogUtil.d("handleUnityCallback");
        if (msg.getType() == BridgeMsgUtil.TYPE_CALL) {
            Long callId = msg.getCallbackId();
            CallEntity callEntity = pendingCalls.get(callId);
            if (callEntity == null) {
                LogUtil.d("CallEntity empty.");
                return;
            }
            UNBridgeCallback callback = callEntity.getCallback();
            if (callback == null) {
                LogUtil.d("Callback empty.");
                return;
            }
            if (msg.getCode() != 0) {
                callback.onFailed(msg.getCode(), msg.getFailMsg());
            } else {
                callback.onSuccess(msg.getData());
            }
            pendingCalls.remove(callId);
        }
    }

    @Override
    public String handleMsgFromUnitySync(String rawString) {
        LogUtil.d("handleMsgFromUnitySync:" + rawString);
        JSONObject msgObj;
        try {
            msgObj = new JSONObject(rawString);
        } catch (JSONException e) {
            LogUtil.e("handleMsgFromUnity", e);
            return null;
        }
        BridgeMsg msg = BridgeMsgUtil.unpackMsg(msgObj);
        UNBridgeContext rpcContext = new UNBridgeContext(msg);
        JSONObject resultObj = new JSONObject();
        if (!methodInfos.containsKey(msg.getTarget())) {
            try {
                resultObj.put("native_sdk_ver", 2);
                resultObj.put("type", null);
                resultObj.put("value", null);
                resultObj.put("code", BridgeMsgUtil.CODE_METHOD_NO_SUPPORT);
                resultObj.put("failMsg", "method:[" + msg.getTarget() + "] not support.");
            } catch (JSONException e) {
                LogUtil.e("handleMsgFromUnitySync", e);
            }
            return resultObj.toString();
        }
        MethodInfo methodInfo = methodInfos.get(rpcContext.getBridgeMsg().getTarget());
        // Only methods annotated sync may be called here; async ones get
        // CODE_METHOD_NOT_SUPPORT_SYNC.
        if (methodInfo != null && !methodInfo.isSync()) {
            try {
                resultObj.put("native_sdk_ver", 2);
                resultObj.put("type", null);
                resultObj.put("value", null);
                resultObj.put("code", BridgeMsgUtil.CODE_METHOD_NOT_SUPPORT_SYNC);
                resultObj.put("failMsg", "method:[" + rpcContext.getBridgeMsg().getTarget() + "] not support " + "sync " + "call.");
            } catch (JSONException e) {
                LogUtil.e("handleMsgFromUnitySync", e);
            }
            return resultObj.toString();
        }
        Object ret = null;
        if (rpcContext.getBridgeMsg() != null) {
            methodInfo = methodInfos.get(rpcContext.getBridgeMsg().getTarget());
            String msgCheck = checkParams(rpcContext, methodInfo);
            if (TextUtils.isEmpty(msgCheck)) {
                ret = BridgeMsgUtil.invokeMethod(methodInfo.getMethod(), methodInfo.getObj(), buildInvokeArgs(rpcContext, methodInfo));
            } else {
                try {
                    resultObj.put("native_sdk_ver", 2);
                    resultObj.put("type", null);
                    resultObj.put("value", null);
                    resultObj.put("code", BridgeMsgUtil.CODE_LACK_PARAM);
                    resultObj.put("failMsg", msgCheck);
                } catch (JSONException e) {
                    LogUtil.e("handleMsgFromUnitySync", e);
                }
                return resultObj.toString();
            }
        }
        try {
            resultObj.put("native_sdk_ver", 2);
            // type holds the result's canonical class name, e.g. "java.lang.Integer" for an int
            // result. It is "" and value is omitted when the method returned null, was void, or
            // its invocation failed.
            if (ret != null) {
                resultObj.put("type", ret.getClass().getCanonicalName());
            } else {
                resultObj.put("type", "");
            }
            resultObj.put("value", ret);
            resultObj.put("code", BridgeMsgUtil.CODE_SUCCESS);
            resultObj.put("failMsg", null);
        } catch (JSONException e) {
            LogUtil.e("handleMsgFromUnitySync", e);
        }
        return resultObj.toString();
    }

    /**
     * Builds positional arguments in the order of methodInfo's params: UNBridgeContext parameters
     * receive the context, and the others are read from the param object by name. When the message
     * has no param object, non-context parameters add nothing to the list.
     */
    public final List<Object> buildInvokeArgs(UNBridgeContext rpcContext, MethodInfo methodInfo) {
        List<ParamInfo> paramInfos = methodInfo.getParams();
        List<Object> invokeArgs = new ArrayList<>();
        for (ParamInfo paramInfo : paramInfos) {
            if (paramInfo.getType().equals(UNBridgeContext.class.getSimpleName())) {
                invokeArgs.add(rpcContext);
                continue;
            }
            if (rpcContext.getBridgeMsg().getParam() == null) {
                continue;
            }
            // opt returns null for an absent key; a key present with JSON null yields
            // JSONObject.NULL, which gets no default below.
            Object value = rpcContext.getBridgeMsg().getParam().opt(paramInfo.getName());
            // Missing optional primitives and strings get a default value
            if (value == null && paramInfo.isOptional()) {
                String paramType = paramInfo.getType();
                if (numericTypeNames.contains(paramType)) {
                    // Every numeric type gets the same Integer 0; types outside the three lists,
                    // such as a missing optional List, stay null.
                    value = 0;
                } else if (booleanTypeNames.contains(paramType)) {
                    value = false;
                } else if (stringTypeNames.contains(paramType)) {
                    value = "";
                }
            }
            String paramType = paramInfo.getType();
            // For parameters declared as List or Map, a JSONArray or JSONObject is copied
            // shallowly into an ArrayList or HashMap. Nested arrays and objects stay JSON types,
            // and an element that fails to read is logged and left out.
            if ("List".equals(paramType)) {
                if (value instanceof JSONArray) {
                    JSONArray jArray = (JSONArray) value;
                    List<Object> objList = new ArrayList<>();
                    value = objList;
                    for (int i = 0; i < jArray.length(); i++) {
                        try {
                            objList.add(jArray.get(i));
                        } catch (JSONException e) {
                            LogUtil.e("convertToList", e);
                        }
                    }
                }
            } else if ("Map".equals(paramType)) {
                if (value instanceof JSONObject) {
                    JSONObject jObject = (JSONObject) value;
                    Map<String, Object> objMap = new HashMap<>();
                    value = objMap;
                    Iterator<String> iterator = jObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        try {
                            objMap.put(key, jObject.get(key));
                        } catch (JSONException e) {
                            LogUtil.e("convertToMap", e);
                        }
                    }
                }
            }
            invokeArgs.add(value);
        }
        return invokeArgs;
    }

    @Override
    public void setCallbackTimeout(long timeout) {
        // Zero or negative values are rejected and the previous timeout is kept.
        if (timeout <= 0) {
            LogUtil.w("timeout must >0");
            return;
        }
        this.callbackTimeout = timeout;
    }

    // Runs once per second and fires onTimeout for pending calls that waited too long
    @Override
    public boolean handleMessage(Message msg) {
        LogUtil.d("Timeout Tick.");
        if (pendingCalls.size() > 0) {
            // Iterating a ConcurrentHashMap key set allows removal during the loop; entries
            // without a callback are never expired here.
            for (Long key : pendingCalls.keySet()) {
                CallEntity callEntity = pendingCalls.get(key);
                if (callEntity == null) {
                    continue;
                }
                UNBridgeCallback callback = callEntity.getCallback();
                if (callback == null) {
                    continue;
                }
                // An entry with timeout 0 added at 20000 expires at the first tick where now minus
                // 20000 reaches 10000; ticks are a second apart, so expiry can lag by up to about
                // a second. Removing before onTimeout means a late reply finds no entry.
                if (System.currentTimeMillis() - callEntity.getAddTime() >= (callEntity.getTimeout() > 0 ? callEntity.getTimeout() : callbackTimeout)) {
                    pendingCalls.remove(key);
                    callback.onTimeout();
                    LogUtil.d("CallBack Timeout{name:" + callEntity.getCallName() + ",addTime:" + callEntity.getAddTime() + "}");
                }
            }
        }
        // Re-arms the tick for one second later; returning false lets the Handler's own
        // handleMessage run too, which does nothing for a plain Handler.
        timeoutHandler.sendEmptyMessageDelayed(0, 1000);
        return false;
    }
}
