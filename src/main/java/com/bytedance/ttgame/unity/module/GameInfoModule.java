/*
 * Connects game-info queries from the game to IGameInfoService. Three list requests (zones, roles,
 * and servers with roles) each answer once through UNBridgeContext with "code" and "message" plus
 * an optional JSON payload. Payloads are converted into this package's models by
 * GMGameInfoModelsKt and serialized by JsonMapper. Pinging works differently: it parses a JSON
 * server list, registers a bridge event and then streams one event per ping update rather than
 * replying once.
 */
package com.bytedance.ttgame.unity.module;

import com.bytedance.ttgame.module.gameinfo.api.GameInfoError;
import com.bytedance.ttgame.module.gameinfo.api.IGameInfoService;
import com.bytedance.ttgame.module.gameinfo.api.IPingServerCallback;
import com.bytedance.ttgame.module.gameinfo.api.RoleList;
import com.bytedance.ttgame.module.gameinfo.api.ServerInfo;
import com.bytedance.ttgame.module.gameinfo.api.ServerList;
import com.bytedance.ttgame.module.gameinfo.api.ServerRoleList;
import com.bytedance.ttgame.unity.data.model.GMGameInfoModelsKt;
import com.bytedance.ttgame.unity.data.model.GMServerAndRoleModel;
import com.bytedance.ttgame.unity.data.model.GMServerModel;
import com.bytedance.ttgame.unity.plugin.ComponentsHelper;
import com.bytedance.ttgame.unity.plugin.SdkLog;
import com.bytedance.ttgame.unity.util.JsonMapper;
import com.bytedance.unbridge.UNBridge;
import com.bytedance.unbridge.UNBridgeContext;
import com.bytedance.unbridge.annotation.UNBridgeMethod;
import com.bytedance.unbridge.annotation.UNBridgeParam;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class GameInfoModule implements BaseModule {
    /**
     * Event name used both to register and to send ping updates. The game must listen on this same
     * name to receive them.
     */
    private static final String PING_RESULT = "requestPingResult";

    /**
     * Turns the game's JSON array of servers into service ServerInfo objects. It returns an empty
     * list for null input or when Gson yields null or an empty list, and otherwise converts each
     * GMServerModel in order.
     */
    private List<ServerInfo> parse(String json) {
        if(json == null) {
            return Collections.emptyList();
        }

        // An anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // GMServerModel objects instead of untyped maps.
        Type type = new TypeToken<List<GMServerModel>>(){}.getType();
        List<GMServerModel> list = GSON.fromJson(json, type);
        if(list == null || list.isEmpty()) {
            return Collections.emptyList();
        } else {
            List<ServerInfo> serverInfos = new ArrayList<>(list.size());
            for(GMServerModel info : list) {
                serverInfos.add(GMGameInfoModelsKt.transform(info));
            }
            return serverInfos;
        }
    }

    @UNBridgeMethod(callName = "requestZoneList")
    public void fetchServerList(@UNBridgeParam("gameVersion") String ver, @UNBridgeParam UNBridgeContext bridgeContext) {
        SdkLog.i(TAG, "fetchServerList");
        ComponentsHelper.getComponent(IGameInfoService.class).getServerList(ver, new IGameInfoService.GetGameInfoCallback<ServerList>() {
            @Override
            public void onSuccess(@Nullable ServerList serverList) {
                JSONObject result = new JSONObject();
                BaseModule.add(result, "code", 0);
                BaseModule.add(result, "message", "fetch servers list success");
                // A null list on success still reports code 0, just without the "zoneList" key.
                if(serverList != null) {
                    BaseModule.add(result, "zoneList", JsonMapper.toJson(GMGameInfoModelsKt.transformServerZone(serverList.getZoneList())));
                }
                bridgeContext.callBackResult(result);
            }

            @Override
            public void onFail(@Nullable GameInfoError gameInfoError) {
                JSONObject result = new JSONObject();
                // A missing error object or missing code becomes -1, so failures never reuse the
                // success code 0.
                int code = gameInfoError != null && gameInfoError.getCode() != null ? gameInfoError.getCode() : -1;
                // A null error object is replaced with a fixed explanatory message, while a
                // non-null error's message is passed through as given.
                String message = gameInfoError != null ? gameInfoError.getMessage() : "GameInfoError = null";
                BaseModule.add(result, "code", code);
                BaseModule.add(result, "message", message);
                bridgeContext.callBackResult(result);
            }
        });
    }

    @UNBridgeMethod(callName = "requestRoleList")
    public void fetchRoleList(@UNBridgeParam UNBridgeContext bridgeContext) {
        SdkLog.i(TAG, "fetchRoleList");
        ComponentsHelper.getComponent(IGameInfoService.class).getRoleList(new IGameInfoService.GetGameInfoCallback<RoleList>() {
            @Override
            public void onSuccess(@Nullable RoleList serverList) {
                JSONObject result = new JSONObject();
                BaseModule.add(result, "code", 0);
                BaseModule.add(result, "message", "fetch roles list success");
                if(serverList != null) {
                    // Logs the raw role list at verbose level before it is transformed.
                    SdkLog.v(TAG, "roleList:" + serverList.getRoleList());
                    if(serverList.getRoleList() != null) {
                        // The "roleList" key is added only when both the wrapper and its inner
                        // list are non-null.
                        BaseModule.add(result, "roleList", JsonMapper.toJson(GMGameInfoModelsKt.transformRole(serverList.getRoleList())));
                    }
                }
                bridgeContext.callBackResult(result);
            }

            @Override
            public void onFail(@Nullable GameInfoError gameInfoError) {
                JSONObject result = new JSONObject();
                int code = gameInfoError != null && gameInfoError.getCode() != null ? gameInfoError.getCode() : -1;
                String message = gameInfoError != null ? gameInfoError.getMessage() : "GameInfoError = null";
                BaseModule.add(result, "code", code);
                BaseModule.add(result, "message", message);
                bridgeContext.callBackResult(result);
            }
        });
    }

    @UNBridgeMethod(callName = "requestServerAndRole")
    public void fetchServerAndRoleList(@UNBridgeParam("gameVersion") String ver, @UNBridgeParam UNBridgeContext bridgeContext) {
        SdkLog.i(TAG, "fetchServerAndRoleList");
        ComponentsHelper.getComponent(IGameInfoService.class).getServerAndRoleList(ver, new IGameInfoService.GetGameInfoCallback<ServerRoleList>() {
            @Override
            public void onSuccess(@Nullable ServerRoleList serverList) {
                JSONObject result = new JSONObject();
                BaseModule.add(result, "code", 0);
                BaseModule.add(result, "message", "fetch server and roles list success");
                if(serverList != null) {
                    // A null server or role list becomes an empty list, so the combined model
                    // always carries both lists whenever the wrapper itself is present.
                    List serverZones = serverList.getServerList() != null ? GMGameInfoModelsKt.transformServerZone(serverList.getServerList()) : Collections.emptyList();
                    List roles = serverList.getRoleList() != null ? GMGameInfoModelsKt.transformRole(serverList.getRoleList()) : Collections.emptyList();
                    GMServerAndRoleModel model = new GMServerAndRoleModel(serverZones, roles);
                    BaseModule.add(result, "serverAndRole", JsonMapper.toJson(model));
                }
                bridgeContext.callBackResult(result);
            }

            @Override
            public void onFail(@Nullable GameInfoError gameInfoError) {
                JSONObject result = new JSONObject();
                int code = gameInfoError != null && gameInfoError.getCode() != null ? gameInfoError.getCode() : -1;
                String message = gameInfoError != null ? gameInfoError.getMessage() : "GameInfoError = null";
                BaseModule.add(result, "code", code);
                BaseModule.add(result, "message", message);
                bridgeContext.callBackResult(result);
            }
        });
    }

    @UNBridgeMethod(callName = "requestPing")
    public void pingServerList(@UNBridgeParam("servers") String servers) {
        SdkLog.i(TAG, "pingServerList");
        List<ServerInfo> serverList = parse(servers);
        IGameInfoService gameInfoService = ComponentsHelper.getComponent(IGameInfoService.class);
        // The event is registered before pinging starts so that updates sent from the callback
        // have a registered name to go out on.
        UNBridge.registerEvent(PING_RESULT);
        gameInfoService.pingServerList(serverList, new IPingServerCallback() {
            @Override
            public void onUpdatePing(@NotNull ServerInfo serverInfo, @NotNull GameInfoError error, boolean b) {
                JSONObject ret = new JSONObject();
                // A null code becomes -1, so the event always carries a numeric code.
                BaseModule.add(ret, "code", error.getCode() != null ? error.getCode() : -1);
                BaseModule.add(ret, "message", error.getMessage());
                BaseModule.add(ret, "server", JsonMapper.toJson(GMGameInfoModelsKt.transform(serverInfo)));
                UNBridge.sendEvent(PING_RESULT, ret);
            }
        });
    }
}
