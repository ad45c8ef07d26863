/*
 * Bridges emoticon calls from the game engine to the emoticon service, which each method looks up
 * from ServiceManager on every call. The three synchronous calls return their answer directly:
 * config passes role and server ids, getBasePath returns the service path, and getEmoticon returns
 * one emoticon as JSON or null. loadAlbumList and downloadEmoticonList are asynchronous: the
 * service calls a ResultListener, whose result is packed into a map of code, message and payload.
 * That map is turned into a JSONObject by wrapAsJson and handed back through the UNBridgeContext
 * supplied with the call.
 */
package com.bytedance.ttgame.unity.optional;

import com.bytedance.ttgame.module.emoticon.api.EmoticonConfig;
import com.bytedance.ttgame.module.emoticon.api.IEmoticonService;
import com.bytedance.ttgame.module.emoticon.api.Result;
import com.bytedance.ttgame.module.emoticon.api.listener.ResultListener;
import com.bytedance.ttgame.module.emoticon.api.model.Album;
import com.bytedance.ttgame.module.emoticon.api.model.Emoticon;
import com.bytedance.ttgame.unity.module.BaseModule;
import com.bytedance.ttgame.unity.plugin.GameApplication;
import com.bytedance.ttgame.unity.plugin.SdkLog;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.unbridge.UNBridgeContext;
import com.bytedance.unbridge.annotation.UNBridgeMethod;
import com.bytedance.unbridge.annotation.UNBridgeParam;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmoticonModule implements BaseModule {
    public EmoticonModule(GameApplication gameApplication) {
        SdkLog.w("SdkInteraction", "EmoticonModule construct");
    }

    /**
     * Always returns 0, whether or not the ids were read.
     */
    @UNBridgeMethod(callName = "config", sync = true)
    public int config(@UNBridgeParam("config") JSONObject jsonObject) {
        SdkLog.w("SdkInteraction", "EmoticonModule config:" + jsonObject);
        IEmoticonService emoticonService = ServiceManager
                .get()
                .getService(IEmoticonService.class);
        EmoticonConfig emoticonConfig = new EmoticonConfig();
        // getString throws when a key is missing, so if roleId is absent, serverId is never read
        // and both fields keep their defaults; the config is still sent to the service afterwards.
        try {
            emoticonConfig.roleId = jsonObject.getString("roleId");
            emoticonConfig.serverId = jsonObject.getString("serverId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        emoticonService.config(emoticonConfig);
        return 0;
    }

    @UNBridgeMethod(callName = "getBasePath", sync = true)
    public String getBasePath() {
        SdkLog.w("SdkInteraction", "getBasePath");
        IEmoticonService emoticonService = ServiceManager
                .get()
                .getService(IEmoticonService.class);

        return emoticonService.getBasePath();
    }

    @UNBridgeMethod(callName = "getEmoticon", sync = true)
    public String getEmoticon(@UNBridgeParam("albumId") String albumId,
                            @UNBridgeParam("emoticonId") String emoticonId) {
        SdkLog.w("SdkInteraction", "getEmoticon albumId:" + albumId + ", emoticonId:" + emoticonId);
        IEmoticonService emoticonService = ServiceManager
                .get()
                .getService(IEmoticonService.class);
        // A null emoticon is returned to the caller as null rather than as an empty JSON object,
        // so callers must check for it.
        Emoticon emoticon = emoticonService.getEmoticon(albumId, emoticonId);
        return (emoticon == null) ? null : GSON.toJson(emoticon);
    }

    @UNBridgeMethod(callName = "loadAlbumList")
    public void loadAlbumList(@UNBridgeParam UNBridgeContext bridgeContext) {
        SdkLog.w("SdkInteraction", "loadAlbumList:");

        IEmoticonService emoticonService = ServiceManager
                .get()
                .getService(IEmoticonService.class);

        // The result arrives later through the listener, so the bridge call returns immediately
        // and the answer goes only through bridgeContext.
        emoticonService.loadAlbumList(new ResultListener<List<Album>>() {
            @Override
            public void onResult(Result<List<Album>> result) {
                // The caller receives an object with keys code, message and albums; albums holds
                // the album list serialized by GSON, which may be null when the service supplies
                // no data.
                Map<String, Object> data = new HashMap<>();
                data.put("code", result.code);
                data.put("message", result.message);
                data.put("albums", result.data);

                bridgeContext.callBackResult(wrapAsJson(data));
            }
        });

    }

    @UNBridgeMethod(callName = "downloadEmoticonList")
    public void downloadEmoticonList(
            @UNBridgeParam("emoticonIds") JSONArray emoticonIds,
            @UNBridgeParam UNBridgeContext bridgeContext) {
        SdkLog.w("SdkInteraction", "downloadEmoticonList:");

        // The TypeToken keeps the List<String> element type at runtime, so GSON can parse the
        // array's text form, for example ["a","b"], into a typed list for the service.
        Type type = new TypeToken<List<String>>(){}.getType();
        List<String> emoticonIdList = GSON.fromJson(emoticonIds.toString(), type);

        IEmoticonService emoticonService = ServiceManager
                .get()
                .getService(IEmoticonService.class);

        emoticonService.downloadEmoticonList(emoticonIdList,
                new ResultListener<List<Emoticon>>() {
            @Override
            public void onResult(Result<List<Emoticon>> result) {
                // Same shape as the album result, with the payload under emoticons instead of
                // albums.
                Map<String, Object> data = new HashMap<>();
                data.put("code", result.code);
                data.put("message", result.message);
                data.put("emoticons", result.data);

                bridgeContext.callBackResult(wrapAsJson(data));
            }
        });

    }

    /**
     * Serializes the map to a JSON string with GSON, then parses it back into an org.json object,
     * because callBackResult takes a JSONObject.
     */
    private static JSONObject wrapAsJson(Map data) {
        try {
            return new JSONObject(GSON.toJson(data));
        } catch (JSONException e) {
            e.printStackTrace();
            SdkLog.e("SdkInteraction", "json format failed, " + e);
        }

        // On a parse failure an empty object is returned instead of null, so the listener still
        // delivers a callback and the caller is not left waiting.
        return new JSONObject();
    }

}
