/*
 * Native handlers for bridge requests to close or open a page. Each public method first checks the
 * caller with WebViewUrlChecker and answers noPrivilege on failure, then acts on the caller's
 * activity. The IPageController is held through a WeakReference, so this module does not keep it
 * alive. close falls back to finishing the activity itself when the controller is gone, while open
 * works only through the controller.
 */
package com.bytedance.ttgame.module.bridge.api.apppage;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ttgame.module.bridge.api.BridgeAllPlatformConstant;
import app.main.WebViewUrlChecker;
import app.main.BridgeMethod;
import app.main.BridgeParam;
import app.main.BridgeResult;
import app.main.BridgeHost;
import app.main.BridgeCaller;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class AppPageBridgeModule {

    private WeakReference<IPageController> mPageControllerRef;

    public AppPageBridgeModule(IPageController param) {
        mPageControllerRef = new WeakReference<>(param);
    }

    /**
     * close page.
     */
    @BridgeMethod(value = "close", mode = "SYNC", access = "public")
    @NotNull
    public BridgeResult close(@BridgeCaller BridgeHost context) {
        if (!WebViewUrlChecker.INSTANCE.isUrlWhitelisted(context)) {
            return BridgeResult.noPrivilege();
        }
        // closePage returns false both for a missing activity and for one that is already
        // finishing, so the "context is null" error is reported in both cases.
        boolean closeSuccess = closePage(context.getActivity());
        if (closeSuccess) {
            return BridgeResult.success(new JSONObject(), "success");
        } else {
            return BridgeResult.error("context is null", new JSONObject());
        }
    }

    /**
     * open page.
     */
    @BridgeMethod(value = "open", mode = "SYNC", access = "protected")
    @NotNull
    public BridgeResult open(
            @BridgeCaller BridgeHost context,
            @BridgeParam(BridgeAllPlatformConstant.ALL_PARAMS) JSONObject param
    ) {
        if (!WebViewUrlChecker.INSTANCE.isUrlWhitelisted(context)) {
            return BridgeResult.noPrivilege();
        }
        // The reply does not depend on what the helper did: success with {"code":1} is returned
        // even when nothing opened, because the helper swallows every exception.
        open(param, context.getActivity());
        JSONObject data = new JSONObject();
        try {
            data.put("code", 1);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return BridgeResult.success(data, "success");
    }

    private boolean closePage(Activity activity) {
        if (activity == null) {
            return false;
        } else {
            IPageController controller = mPageControllerRef.get();
            // Checked before acting, so a page that is already being torn down is neither closed
            // through the controller nor finished again.
            if (activity.isFinishing()) {
                return false;
            }
            if (controller != null) {
                controller.doClose();
            } else {
                activity.finish();
            }
            return true;
        }
    }

    /**
     * Only an Activity context goes on; optString gives empty strings for a missing "url" or
     * "title".
     */
    private void open(JSONObject params, Context context) {
        try {
            Activity activity = null;
            if (context instanceof Activity) {
                activity = (Activity) context;
            }
            if (activity == null) {
                return;
            }
            IPageController controller = mPageControllerRef.get();
            if (activity.isFinishing()) {
                return;
            }
            controller.openUrl(params.optString("url"), params.optString("title"));
        } catch (Exception e) {
        }
    }
}
