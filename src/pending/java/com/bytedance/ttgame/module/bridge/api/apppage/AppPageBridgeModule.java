package com.bytedance.ttgame.module.bridge.api.apppage;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ttgame.module.bridge.api.BridgeAllPlatformConstant;
import com.bytedance.ttgame.module.bridge.api.utils.JSBridgePlatformHandler;
import com.ttgame.BridgeMethod;
import com.ttgame.BridgeParam;
import com.ttgame.BridgeResult;
import com.ttgame.BridgeContext;
import com.ttgame.ContextParam;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge methods that close or open pages. The controller is held weakly so this module does not
 * keep the page alive.
 */
public class AppPageBridgeModule {

    private WeakReference<IPageController> mPageControllerRef;

    public AppPageBridgeModule(IPageController param) {
        mPageControllerRef = new WeakReference<>(param);
    }

    /**
     * close page.
     */
    @BridgeMethod(value = "close", sync = "SYNC", privilege = "public")
    @NotNull
    public BridgeResult close(@ContextParam BridgeContext context) {
        // Callers that fail the identification check get a no-privilege result and the page is
        // left untouched.
        if (!JSBridgePlatformHandler.INSTANCE.isSafeIdentification(context)) {
            return BridgeResult.Companion.createNoPrivilegeResult();
        }
        boolean closeSuccess = closePage(context.getActivity());
        if (closeSuccess) {
            return BridgeResult.Companion.createSuccessResult(new JSONObject(), "success");
        } else {
            // Also returned when the activity is already finishing, not only when it is null.
            return BridgeResult.Companion.createErrorResult("context is null", new JSONObject());
        }
    }

    /**
     * open page.
     */
    @BridgeMethod(value = "open", sync = "SYNC", privilege = "protected")
    @NotNull
    public BridgeResult open(
            @ContextParam BridgeContext context,
            @BridgeParam(BridgeAllPlatformConstant.ALL_PARAMS) JSONObject param
    ) {
        if (!JSBridgePlatformHandler.INSTANCE.isSafeIdentification(context)) {
            return BridgeResult.Companion.createNoPrivilegeResult();
        }
        // The reply always reports success with code 1, even if nothing was opened.
        open(param, context.getActivity());
        JSONObject data = new JSONObject();
        try {
            data.put("code", 1);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return BridgeResult.Companion.createSuccessResult(data, "success");
    }

    private boolean closePage(Activity activity) {
        if (activity == null) {
            return false;
        } else {
            // Controller is read before the finishing check; if it has been collected, the
            // activity is finished directly instead.
            IPageController controller = mPageControllerRef.get();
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
     * Does nothing unless the context is an Activity that is not finishing. Missing url or title
     * arrive as empty strings, and any exception, including a null controller, is swallowed.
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
