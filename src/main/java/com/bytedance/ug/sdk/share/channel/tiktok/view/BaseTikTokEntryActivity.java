/*
 * Receives TikTok share results. onCreate hands its launching intent to the TikTok open API with
 * this activity as the handler, then finishes. If it was the root of its task, it also starts the
 * host app's launch activity. onResp turns a share response into a ShareError, passes it to the
 * callback held by ShareManager and then clears ShareManager's state; onReq and onErrorIntent do
 * nothing.
 */
package com.bytedance.ug.sdk.share.channel.tiktok.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory;
import com.bytedance.sdk.open.tiktok.api.TikTokOpenApi;
import com.bytedance.sdk.open.tiktok.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.tiktok.common.model.BaseReq;
import com.bytedance.sdk.open.tiktok.common.model.BaseResp;
import com.bytedance.sdk.open.tiktok.share.Share;

import app.main.ShareCallback;
import app.main.ShareError;
import app.main.SharePlatformType;
import app.main.ShareManager;

/**
 * Description: 用于接收TikTok分享回调的Activity
 */
public class BaseTikTokEntryActivity extends Activity implements IApiEventHandler {
    
    public TikTokOpenApi mTTOpenApi;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mTTOpenApi = TikTokOpenApiFactory.create(this);
        mTTOpenApi.handleIntent(getIntent(), this);
        Intent launchIntent = null;
        if (isTaskRoot()) {
            launchIntent = getLaunchIntentForPackage(this, getPackageName());
        }
        // The activity finishes before the relaunch is started, and any failure to start the
        // launch intent is swallowed.
        finish();
        if (launchIntent != null) {
            try {
                startActivity(launchIntent);
            } catch (Throwable ignored) {
            }
        }
    }
    
    @Override
    public void onReq(BaseReq req) {
    
    }
    
    @Override
    public void onResp(BaseResp resp) {
        // 4: 分享结果
        if (resp.getType() == 4) {
            Share.Response response = (Share.Response) resp;
            
            ShareCallback baseShareCallback = ShareManager.getInstance().getShareCallback();
            
            // Without a registered callback the result is dropped and ShareManager is not cleared.
            if (baseShareCallback == null) {
                finish();
                return;
            }
            
            SharePlatformType sharePlatformType =
                    ShareManager.getInstance().getSharePlatformType();
            
            // Result mapping: error 0 becomes ShareError.SUCCESS, -2 becomes 10001, and any other
            // value, such as -1, becomes 10002; the raw value is kept in detailErrorCode.
            ShareError wxShareError = new ShareError(ShareManager.ERROR_OTHER, sharePlatformType);
            int error = response.errorCode;
            if (error == 0) {
                wxShareError.errorCode = ShareError.SUCCESS;
            } else if (error == -2) {
                wxShareError.errorCode = 10001;
            } else {
                wxShareError.errorCode = 10002;
            }
            wxShareError.detailErrorCode = error;
            wxShareError.extraBundle = response.extras;
            wxShareError.errorMsg = response.errorMsg;
            baseShareCallback.onShareResult(wxShareError);
            
            // Cleared only after a result has been delivered; responses of other types leave
            // ShareManager untouched.
            ShareManager.getInstance().clear();
        }
    }
    
    /**
     * Builds an intent that opens the app's launch activity: adds the LAUNCHER category if absent,
     * clears the explicit package and adds FLAG_ACTIVITY_RESET_TASK_IF_NEEDED. Returns null when
     * the package has no launch intent.
     */
    private Intent getLaunchIntentForPackage(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return intent;
        }
        if (!intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        intent.setPackage(null);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        
        return intent;
    }
    
    @Override
    public void onErrorIntent(Intent intent) {
    
    }
    
}
