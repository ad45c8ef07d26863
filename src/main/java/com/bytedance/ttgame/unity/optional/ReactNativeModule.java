/*
 * Makes the IRNService component callable from the game through UNBridge call names, and turns its
 * notifications into GMRNUnityNotification events. The constructor registers that event and
 * attaches one notification listener, so each new instance adds another listener to the service.
 * Most bridge methods pass GameApplication's current activity plus the call's parameters straight
 * to the service. Those that return data reply through bridgeContext.callBackResult, from an
 * asynchronous listener or, in getSceneData, directly. Reply paths substitute empty objects, empty
 * lists or default fields when the service reports failure or returns text that does not parse, so
 * the caller still receives a reply.
 */
package com.bytedance.ttgame.unity.optional;

import android.text.TextUtils;

import com.bytedance.ttgame.module.rn.api.IActivityListener;
import com.bytedance.ttgame.module.rn.api.IConfigLoadListener;
import com.bytedance.ttgame.module.rn.api.IMarketListener;
import com.bytedance.ttgame.module.rn.api.IRNPageListener;
import com.bytedance.ttgame.module.rn.api.IRNService;
import com.bytedance.ttgame.module.rn.api.IUnityNotificationListener;
import com.bytedance.ttgame.module.rn.api.model.GmUploadInfo;
import com.bytedance.ttgame.module.rn.api.model.UnityMessage;
import com.bytedance.ttgame.unity.module.BaseModule;
import com.bytedance.ttgame.unity.plugin.ComponentsHelper;
import com.bytedance.ttgame.unity.plugin.GameApplication;
import com.bytedance.ttgame.unity.plugin.SdkLog;
import com.bytedance.ttgame.unity.util.JsonMapper;
import com.bytedance.unbridge.UNBridge;
import com.bytedance.unbridge.UNBridgeContext;
import com.bytedance.unbridge.annotation.UNBridgeMethod;
import com.bytedance.unbridge.annotation.UNBridgeParam;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReactNativeModule implements BaseModule {
    private static final String TAG = "ReactNativeModule";
    private static final String GMRNUnityNotification = "GMRNUnityNotification";
    private GameApplication mGameApplication;

    public ReactNativeModule(GameApplication gameApplication) {
        mGameApplication = gameApplication;

        // The event is registered before the listener is attached, so a notification arriving
        // right after attachment can already be sent.
        UNBridge.registerEvent(GMRNUnityNotification);
        ComponentsHelper.getComponent(IRNService.class).registerRNUnityNotificationListener(new IUnityNotificationListener() {

            @Override
            public void OnUnityRegisterUpdateListener(UnityMessage msg) {
                // Null messages and messages with a null or empty action are dropped without
                // sending any event.
                if (msg == null) {
                    return;
                }

                String action = msg.getAction();
                if (TextUtils.isEmpty(action)) {
                    return;
                }

                // show_icon is forwarded only when params exist and contain a non-empty
                // activityUrl; otherwise nothing is sent. Every other action is always forwarded.
                if ("show_icon".equals(action)) {
                    // The cast requires getParams to return a HashMap for this action; any other
                    // Map type throws ClassCastException here.
                    HashMap<String, String> params = (HashMap<String, String>) msg.getParams();
                    if (params != null && !TextUtils.isEmpty(params.get("activityUrl"))) {
                        params.get("activityUrl");
                        SdkLog.v(TAG, params.get("activityUrl"));
                        JSONObject jsonObject = new JSONObject();
                        BaseModule.add(jsonObject, "action", msg.getAction());
                        BaseModule.add(jsonObject, "message", msg.getMessage());
                        BaseModule.add(jsonObject, "params",
                                JsonMapper.toJson(new HashMap<>(msg.getParams())));
                        UNBridge.sendEvent(GMRNUnityNotification, jsonObject);
                    }
                } else {
                    JSONObject jsonObject = new JSONObject();
                    BaseModule.add(jsonObject, "action", msg.getAction());
                    BaseModule.add(jsonObject, "message", msg.getMessage());
                    BaseModule.add(jsonObject, "params",
                            JsonMapper.toJson(msg.getParams() == null ? new HashMap<String, String>() : new HashMap<>(msg.getParams())));
                    UNBridge.sendEvent(GMRNUnityNotification, jsonObject);
                }

            }
        });
    }

    @UNBridgeMethod(
            callName = "fetchActivityUrlWithId"
    )
    public void fetchActivityUrlWithId(@UNBridgeParam(value = "activityId") String activityId
                                    , @UNBridgeParam UNBridgeContext bridgeContext) {
        SdkLog.v(TAG, "fetchActivityUrlWithId");
        // The reply puts the service's string under activityUrl. A reply is sent only when the
        // service calls onMarketListGet; nothing else answers the bridge call.
        ComponentsHelper.getComponent(IRNService.class).fetchActivityUrlById(activityId, new IMarketListener() {
            @Override
            public void onMarketListGet(String s) {
                JSONObject jsonObject = new JSONObject();
                BaseModule.add(jsonObject, "activityUrl", s);
                bridgeContext.callBackResult(jsonObject);
            }
        });
    }

    @UNBridgeMethod(
            callName = "openUrl"
    )
    public void openUrl(@UNBridgeParam(value = "url") String url
            , @UNBridgeParam UNBridgeContext bridgeContext) {
        SdkLog.v(TAG, "openUrl");
        // Fire-and-forget: bridgeContext is never used, so the game gets no reply from openUrl.
        ComponentsHelper.getComponent(IRNService.class).appOpenMarketUrl(mGameApplication.getCurrentActivity(), url);
    }

    @UNBridgeMethod(
            callName = "gameHomeDidLoadWithRoleId"
    )
    public void gameHomeDidLoadWithRoleId(@UNBridgeParam(value = "roleId") String roleId
            , @UNBridgeParam(value = "roleName") String roleName
            , @UNBridgeParam(value = "serverId") String serverId
            , @UNBridgeParam UNBridgeContext bridgeContext) {
        SdkLog.v(TAG, "gameHomeDidLoadWithRoleId");
        // Role and server values go to the builder exactly as received from the bridge, with no
        // checks or defaults here.
        GmUploadInfo gmUploadInfo = new GmUploadInfo.Builder().setRoleid(roleId).setServerId(serverId).setRolename(roleName).build();
        ComponentsHelper.getComponent(IRNService.class)
                .gameHomeDidLoadWithRoleId(mGameApplication.getCurrentActivity(), gmUploadInfo);

    }

    @UNBridgeMethod(
            callName = "warDidFinish"
    )
    public void warDidFinish(@UNBridgeParam UNBridgeContext bridgeContext) {
        SdkLog.v(TAG, "warDidFinish");
        ComponentsHelper.getComponent(IRNService.class).gameWarDidFinish(mGameApplication.getCurrentActivity());
    }

    @UNBridgeMethod(
            callName = "queryConfigValueByKey"
    )
    public void queryConfigValueByKey(@UNBridgeParam(value = "key") String key
            , @UNBridgeParam UNBridgeContext bridgeContext) {
        SdkLog.v(TAG, "queryConfigValueByKey");
        ComponentsHelper.getComponent(IRNService.class)
                .queryConfigValueByKey(mGameApplication.getCurrentActivity(), key, new IConfigLoadListener() {
                    @Override
                    public void onsuccess(String str) {
                        JSONObject jsonObject = new JSONObject();
                        BaseModule.add(jsonObject, "values", str);
                        SdkLog.v(TAG, "queryConfigValueByKey: "+ str);
                        bridgeContext.callBackResult(jsonObject);
                    }

                    @Override
                    public void onfailed() {
                        JSONObject jsonObject = new JSONObject();
                        BaseModule.add(jsonObject, "values", "");
                        SdkLog.v(TAG, "queryConfigValueByKey: null");
                        bridgeContext.callBackResult(jsonObject);
                    }
                });
    }

    @UNBridgeMethod(
            callName = "queryActivityNotify"
    )
    public void queryActivityNotify(@UNBridgeParam UNBridgeContext bridgeContext) {
        SdkLog.v(TAG, "queryActivityNotify");
        ComponentsHelper.getComponent(IRNService.class)
                .queryActivityNotify(mGameApplication.getCurrentActivity(), new IConfigLoadListener() {
                    @Override
                    public void onsuccess(String str) {
                        try {
                            // If str is not valid JSON the exception is printed and an empty
                            // object is sent, so the caller still gets a reply. The success log below
                            // runs either way and reuses the queryConfigValueByKey label.
                            JSONObject jsonObject = new JSONObject(str);
                            bridgeContext.callBackResult(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            bridgeContext.callBackResult(new JSONObject());
                        }
                        SdkLog.v(TAG, "queryConfigValueByKey: "+ str);
                    }

                    @Override
                    public void onfailed() {
                        JSONObject jsonObject = new JSONObject();
                        // The failure defaults are the string "0" rather than numbers, giving
                        // {"type":"0","count":"0"}.
                        BaseModule.add(jsonObject, "type", "0");
                        BaseModule.add(jsonObject, "count", "0");
                        SdkLog.v(TAG, "queryConfigValueByKey: null");
                        bridgeContext.callBackResult(jsonObject);
                    }
                });
    }

    @UNBridgeMethod(
            callName = "invitationPreBind"
    )
    public void invitationPreBind(@UNBridgeParam UNBridgeContext bridgeContext) {
        SdkLog.v(TAG, "invitationPreBind");
        // Fire-and-forget like openUrl: no reply is sent.
        ComponentsHelper.getComponent(IRNService.class).invitationPreBind(mGameApplication.getCurrentActivity());
    }

    @UNBridgeMethod(
            callName = "getSenceUrl"
    )
    public void getSenceUrl(@UNBridgeParam(value = "type") String type
            , @UNBridgeParam UNBridgeContext bridgeContext) {
        SdkLog.v(TAG, "getSenceUrl");
        ComponentsHelper.getComponent(IRNService.class)
                .openFaceCheck(mGameApplication.getCurrentActivity(), type, new IMarketListener() {
                    @Override
                    public void onMarketListGet(String url) {
                        JSONObject jsonObject = new JSONObject();
                        // Both a null and an empty url come back as "", so the reply always has a
                        // string url field.
                        BaseModule.add(jsonObject, "url", TextUtils.isEmpty(url) ? "" : url);
                        bridgeContext.callBackResult(jsonObject);
                    }
                });
    }

    @UNBridgeMethod(
            callName = "updateGameConfig"
    )
    public void updateGameConfig(@UNBridgeParam(value = "roleId") String roleId
            , @UNBridgeParam(value = "roleName") String roleName
            , @UNBridgeParam(value = "serverId") String serverId
            , @UNBridgeParam UNBridgeContext bridgeContext) {
        SdkLog.v(TAG, "updateGameConfig");
        GmUploadInfo gmUploadInfo = new GmUploadInfo.Builder().setRoleid(roleId).setServerId(serverId).setRolename(roleName).build();
        ComponentsHelper.getComponent(IRNService.class).updateGameConfig(mGameApplication.getCurrentActivity(), gmUploadInfo);

    }

    @UNBridgeMethod(
            callName = "notifyIconClickSceneDid"
    )
    public void notifyIconClickSceneDid(@UNBridgeParam UNBridgeContext bridgeContext) {
        SdkLog.v(TAG, "notifyIconClickSceneDid");
        ComponentsHelper.getComponent(IRNService.class)
                .notifyIconClickSceneDid(mGameApplication.getCurrentActivity());
    }

    @UNBridgeMethod(
            callName = "initBundlePackages"
    )
    public void initBundlePackages(@UNBridgeParam UNBridgeContext bridgeContext) {
        SdkLog.v(TAG, "initBundlePackages");
        // No reply is sent; the game learns nothing here about whether initialisation finished.
        ComponentsHelper.getComponent(IRNService.class).initBundlePackages(mGameApplication.getCurrentActivity());
    }

    @UNBridgeMethod(
            callName = "getSceneData"
    )
    public void getSceneData(@UNBridgeParam(value = "type") String type
            , @UNBridgeParam UNBridgeContext bridgeContext) {
        SdkLog.v(TAG, "getSceneData");
        // Unlike the listener-based calls, this one is synchronous: the service returns the list
        // directly, and the reply is sent before the method returns.
        List<Map<String, String>> dataList = ComponentsHelper.getComponent(IRNService.class)
                .getSceneData(mGameApplication.getCurrentActivity(), type);
        // A null list becomes empty, so the reply is {"list":[]} rather than a missing or null
        // field.
        dataList = dataList == null ? new ArrayList<>() : dataList;
        HashMap<String, Object> map = new HashMap<>();
        Gson gson = new Gson();
        map.put("list", dataList);
        // Gson turns the map into a JSON string, which is then parsed back into org.json form. For
        // example, one entry {"a":"1"} becomes {"list":[{"a":"1"}]}.
        String finalJson = gson.toJson(map);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(finalJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If the reparse failed, an empty object is sent instead, so callBackResult is never
        // handed null.
        jsonObject = jsonObject == null ? new JSONObject() : jsonObject;
        bridgeContext.callBackResult(jsonObject);

    }

    @UNBridgeMethod(
            callName = "queryActivityNotifyByType"
    )
    public void queryActivityNotifyByType(@UNBridgeParam(value = "type") String type
            , @UNBridgeParam UNBridgeContext bridgeContext) {
        SdkLog.v(TAG, "queryActivityNotifyByType");
        ComponentsHelper.getComponent(IRNService.class)
                .queryActivityNotifyByType(mGameApplication.getCurrentActivity(), type, new IConfigLoadListener() {
                    @Override
                    public void onsuccess(String str) {
                        try {
                            // A null or empty str is replaced by {} before parsing, and unparsable
                            // text also yields {}, so the game always gets an object.
                            JSONObject jsonObject = TextUtils.isEmpty(str) ? new JSONObject() : new JSONObject(str);
                            bridgeContext.callBackResult(jsonObject);
                        } catch (JSONException e) {
                            JSONObject jsonObject = new JSONObject();
                            bridgeContext.callBackResult(jsonObject);
                        }
                    }

                    @Override
                    public void onfailed() {
                        // Failure is indistinguishable from an empty success here, since both
                        // reply with {}.
                        JSONObject jsonObject = new JSONObject();
                        bridgeContext.callBackResult(jsonObject);
                    }
                });
    }

    @UNBridgeMethod(
            callName = "queryActivityNotifyById"
    )
    public void queryActivityNotifyById(@UNBridgeParam(value = "id") String id
            , @UNBridgeParam UNBridgeContext bridgeContext) {
        SdkLog.v(TAG, "queryActivityNotifyById");
        ComponentsHelper.getComponent(IRNService.class)
                .queryActivityNotifyById(mGameApplication.getCurrentActivity(), id, new IConfigLoadListener() {
                    @Override
                    public void onsuccess(String str) {
                        try {
                            // Same parsing rules as queryActivityNotifyByType: empty or unparsable
                            // text gives {}, and only the lookup key differs.
                            JSONObject jsonObject = TextUtils.isEmpty(str) ? new JSONObject() : new JSONObject(str);
                            bridgeContext.callBackResult(jsonObject);
                        } catch (JSONException e) {
                            JSONObject jsonObject = new JSONObject();
                            bridgeContext.callBackResult(jsonObject);
                        }
                    }

                    @Override
                    public void onfailed() {
                        JSONObject jsonObject = new JSONObject();
                        bridgeContext.callBackResult(jsonObject);
                    }
                });
    }

    @UNBridgeMethod(
            callName = "openPage"
    )
    public void openPage(@UNBridgeParam(value = "url") String url,
                         @UNBridgeParam(value = "inGameId") String inGameId
            , @UNBridgeParam UNBridgeContext bridgeContext) {
        SdkLog.v(TAG, "openPage");
        ComponentsHelper.getComponent(IRNService.class)
                .appOpenMarketUrl(mGameApplication.getCurrentActivity(), url, inGameId, new IRNPageListener() {
                    @Override
                    public void onWindowCreated(String s) {

                    }

                    @Override
                    public void onPageCreated() {

                    }

                    @Override
                    public void onFailed() {

                    }
                });
    }

    @UNBridgeMethod(
            callName = "openFaceVerify"
    )
    public void openFaceVerify(@UNBridgeParam(value = "type") String type
            , @UNBridgeParam UNBridgeContext bridgeContext) {
        SdkLog.v(TAG, "openFaceVerify");
        ComponentsHelper.getComponent(IRNService.class)
                .openFaceVerify(mGameApplication.getCurrentActivity(), type, new IActivityListener() {
                    @Override
                    public void onMarketListGet(List<Map<String, String>> dataList) {
                        HashMap<String, Object> map = new HashMap<>();
                        // Uses the same list-to-object conversion as getSceneData, but runs when
                        // the service calls back rather than inside the bridge call.
                        dataList = dataList == null ? new ArrayList<>() : dataList;
                        Gson gson = new Gson();
                        map.put("list", dataList);
                        String finalJson = gson.toJson(map);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(finalJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        jsonObject = jsonObject == null ? new JSONObject() : jsonObject;
                        bridgeContext.callBackResult(jsonObject);
                    }
                });
    }
}
