/*
 * Fetches bulletins for the game client. fetchNotices turns the caller's JSON into a flat map of
 * request fields and passes it to the notice service along with the stored Context. It reports the
 * outcome through the UNBridgeContext when the service calls back. Both outcomes answer with a
 * JSON object holding code and message: code 0 on success, or the service's error code on failure.
 */
package com.bytedance.ttgame.unity.module;

import android.content.Context;

import com.bytedance.ttgame.module.notice.api.INoticeService;
import com.bytedance.ttgame.module.notice.api.NoticeFetchError;
import com.bytedance.ttgame.module.notice.api.ResponseData;
import com.bytedance.ttgame.unity.data.mapper.GMBulletinMapper;
import com.bytedance.ttgame.unity.plugin.ComponentsHelper;
import com.bytedance.ttgame.unity.plugin.SdkLog;
import com.bytedance.ttgame.unity.util.JsonMapper;
import com.bytedance.unbridge.UNBridgeContext;
import com.bytedance.unbridge.annotation.UNBridgeMethod;
import com.bytedance.unbridge.annotation.UNBridgeParam;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NoticeModule implements BaseModule{
    /**
     * Context handed to the notice service on each fetch; supplied once in the constructor.
     */
    private Context mContext;

    public NoticeModule(Context context) {
        mContext = context;
    }

    @UNBridgeMethod(callName = "requestBulletins")
    public void fetchNotices(
            @UNBridgeParam("data") JSONObject data,
            @UNBridgeParam UNBridgeContext bridgeContext) {
        SdkLog.i("SdkInteraction", "fetchNotices");
        // The caller's camelCase keys are renamed to the snake_case field names the service
        // receives; optString turns a missing key into the empty string, so every field is put
        // into the map.
        Map<String, String> map = new HashMap<>();
        map.put("server_id", data.optString("serverId"));
        map.put("game_language", data.optString("language"));
        map.put("game_region", data.optString("region"));
        // optInt yields 0 for a missing or non-numeric scene, so the map then holds the string
        // "0".
        map.put("scene", String.valueOf(data.optInt("scene")));
        map.put("sdk_open_id", data.optString("openId"));
        map.put("zone_id", data.optString("zoneId"));
        map.put("role_id", data.optString("roleId"));

        ComponentsHelper.getComponent(INoticeService.class).fetchNotices(mContext, map,
                new INoticeService.FetchNoticesCallback() {
                    @Override
                    public void onSuccess(ResponseData data) {
                        JSONObject resultJson = new JSONObject();
                        BaseModule.add(resultJson, "code", 0);
                        BaseModule.add(resultJson, "message", "fetch bulletins success");
                        // The bulletin entry holds what JsonMapper.toJson returns for the mapped
                        // ResponseData, nested under its own key rather than merged into the
                        // result.
                        BaseModule.add(resultJson, "bulletin", JsonMapper.toJson(GMBulletinMapper.convert(data)));
                        bridgeContext.callBackResult(resultJson);
                    }

                    @Override
                    public void onFail(NoticeFetchError exception) {
                        JSONObject resultJson = new JSONObject();
                        BaseModule.add(resultJson, "code", exception.getCode());
                        // The service's message is appended after a fixed prefix, so a caller that
                        // wants the raw text has to strip that prefix.
                        BaseModule.add(resultJson, "message", "fetch bulletins failed, error:" + exception.getMessage());
                        bridgeContext.callBackResult(resultJson);
                    }
                });
    }
}
