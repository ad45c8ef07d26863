/*
 * Bridges two redeem flows from the game to ICDKeyService: CD-key exchange and gift exchange. Each
 * method reads its fields from the incoming JSON, starts the asynchronous service call and returns
 * at once. The service callback later builds a JSON object with "code" and "message" and delivers
 * it through the UNBridgeContext captured by the anonymous callback. Success is always reported as
 * code 0.
 */
package com.bytedance.ttgame.unity.module;

import com.bytedance.ttgame.module.cdkey.api.CDKeyInfo;
import com.bytedance.ttgame.module.cdkey.api.CDkeyExchangeResult;
import com.bytedance.ttgame.module.cdkey.api.GMGiftExchangeResult;
import com.bytedance.ttgame.module.cdkey.api.GMUserInfo;
import com.bytedance.ttgame.module.cdkey.api.ICDKeyService;
import com.bytedance.ttgame.unity.plugin.ComponentsHelper;
import com.bytedance.ttgame.unity.plugin.SdkLog;
import com.bytedance.ttgame.unity.util.JsonMapper;
import com.bytedance.unbridge.UNBridgeContext;
import com.bytedance.unbridge.annotation.UNBridgeMethod;
import com.bytedance.unbridge.annotation.UNBridgeParam;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class CDKeyModule implements BaseModule {

    /**
     * No sync flag here, so the caller gets its answer only when bridgeContext.callBackResult runs
     * from one of the service callbacks.
     */
    @UNBridgeMethod(callName = "requestCDKey")
    public void cdkeyExchange(@UNBridgeParam("data") JSONObject data, @UNBridgeParam UNBridgeContext bridgeContext) {
        SdkLog.i(TAG, "cdkeyExchange");
        // Absent keys become empty strings through optString, so CDKeyInfo always receives
        // non-null values.
        String cdKey = data.optString("cdKey");
        String role_id = data.optString("role_id");
        String server_id = data.optString("server_id");
        CDKeyInfo info = new CDKeyInfo(cdKey, role_id, server_id);
        ComponentsHelper.getComponent(ICDKeyService.class).cdkeyExchange(info, new ICDKeyService.CDKeyExchangeCallback() {
            @Override
            public void onSuccess(@NotNull CDkeyExchangeResult cDkeyExchangeResult) {
                JSONObject result = new JSONObject();
                BaseModule.add(result, "code", 0);
                BaseModule.add(result, "message", "cdkeyExchange success");
                bridgeContext.callBackResult(result);
            }

            @Override
            public void onFail(@NotNull CDkeyExchangeResult cDkeyExchangeResult) {
                JSONObject result = new JSONObject();
                // The failure code is taken from the service result, so the game can tell failure
                // reasons apart from the success value 0. The service message is appended after a
                // fixed prefix.
                BaseModule.add(result, "code", cDkeyExchangeResult.getCode());
                BaseModule.add(result, "message", "cdkeyExchange failed, error:" + cDkeyExchangeResult.getMessage());
                bridgeContext.callBackResult(result);
            }
        });
    }

    @UNBridgeMethod(callName = "requestGiftExchange")
    public void giftExchange(@UNBridgeParam("data") JSONObject data, @UNBridgeParam UNBridgeContext bridgeContext) {
        SdkLog.i(TAG, "giftExchange");

        String activityId = data.optString("activity_id");
        String processId = data.optString("process_id");
        // optBoolean gives false when the key is absent or not a boolean.
        boolean fromH5 = data.optBoolean("from_H5");
        String serverId = data.optString("server_id");
        String roleId = data.optString("role_id");
        String fromSource = data.optString("from_source");

        ICDKeyService service = ComponentsHelper.getComponent(ICDKeyService.class);
        // Activity id, process id and the H5 flag are always passed. The optional server, role and
        // source values below are set only when non-empty, so absent JSON keys (empty strings from
        // optString) leave them unset.
        GMUserInfo gmUserInfo = new GMUserInfo(activityId, processId, fromH5);
        if(serverId != null && !serverId.isEmpty()) {
            gmUserInfo.setServerId(serverId);
        }

        if(roleId != null && !roleId.isEmpty()) {
            gmUserInfo.setRoleID(roleId);
        }

        if(fromSource != null && !fromSource.isEmpty()) {
            gmUserInfo.setFromSource(fromSource);
        }
        service.gmGiftExchange(gmUserInfo, new ICDKeyService.ExchangeCallback() {
            @Override
            public void onSuccess(@Nullable GMGiftExchangeResult.DataBean dataBean) {
                JSONObject result = new JSONObject();
                BaseModule.add(result, "code", 0);
                // The data bean may be null according to its annotation. It is passed to
                // JsonMapper as is, and whatever JsonMapper produces is stored under "data".
                BaseModule.add(result, "data", JsonMapper.toJson(dataBean));
                BaseModule.add(result, "message", "giftExchange success");
                bridgeContext.callBackResult(result);
            }

            @Override
            public void onFailed(int code, @NotNull String errString) {
                JSONObject result = new JSONObject();
                BaseModule.add(result, "code", code);
                BaseModule.add(result, "message", "giftExchange failed, error:" + errString);
                bridgeContext.callBackResult(result);
            }
        });
    }
}
