/*
 * Starts a file upload for the game through IFileUploadService and reports the outcome
 * asynchronously through the bridge context. Request fields are read from JSON, and the optional
 * "params" object is flattened into a string map before the service call.
 */
package com.bytedance.ttgame.unity.module;

import com.bytedance.ttgame.module.fileupload.api.Callback;
import com.bytedance.ttgame.module.fileupload.api.IFileUploadService;
import com.bytedance.ttgame.unity.plugin.ComponentsHelper;
import com.bytedance.ttgame.unity.plugin.SdkLog;
import com.bytedance.unbridge.UNBridgeContext;
import com.bytedance.unbridge.annotation.UNBridgeMethod;
import com.bytedance.unbridge.annotation.UNBridgeParam;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class FileUploadModule implements BaseModule {

    @UNBridgeMethod(callName = "requestGMUploadFile")
    public void uploadFile(@UNBridgeParam("data") JSONObject data, @UNBridgeParam UNBridgeContext bridgeContext) {
        SdkLog.i(TAG, "uploadFile");
        String type = data.optString("type");
        String path = data.optString("path");
        String scene = data.optString("scene");
        // optJSONObject returns null when "params" is absent or not an object. In that case an
        // empty map is passed rather than null.
        JSONObject paramsObj = data.optJSONObject("params");
        Map<String, String> params = new HashMap<>();
        if(paramsObj != null) {
            Iterator<String> iterator = paramsObj.keys();
            while (iterator.hasNext()){
                String key = iterator.next();
                // Nested values are stored as their text form via optString.
                params.put(key, paramsObj.optString(key));
            }
        }
        IFileUploadService fileUploadService = ComponentsHelper.getComponent(IFileUploadService.class);
        // The order of arguments here is type, scene, params, path, which differs from the order
        // the fields are read above.
        fileUploadService.uploadFileAtPath(type, scene, params, path, new Callback() {
            @Override
            public void onResult(boolean success) {
                JSONObject result = new JSONObject();
                // The service gives only a boolean, so the result maps it to code 0 or 1 with a
                // fixed message and no detail.
                if(success) {
                    BaseModule.add(result, "code", 0);
                    BaseModule.add(result, "message", "upload file success");
                } else {
                    BaseModule.add(result, "code", 1);
                    BaseModule.add(result, "message", "upload file failed");
                }

                bridgeContext.callBackResult(result);
            }
        });
    }
}
