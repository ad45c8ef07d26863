/*
 * Starts the Facebook SDK once, and moves share parameters between TTSDK entities and a
 * TikTokShareParams object. fillShareParams builds that object from a state id, hashtags and
 * mini-app info and passes it to the ShareExtra. applyExtraParams copies the same fields back into
 * a TTShareModel builder.
 */
package platform.optional.share;

import android.app.Application;
import android.text.TextUtils;

import com.bytedance.ttgame.module.share.api.entity.TTDYAnchorAppInfo;
import com.bytedance.ttgame.module.share.api.entity.TTDYMicroAppInfo;
import com.facebook.FacebookSdk;

import app.main.ShareConfig;
import app.main.ShareExtra;

import java.util.ArrayList;

/**
 * Converts share-specific extras into TTSDK share params.
 */
public class ShareSdkInitializer {

    /** Starts the channels' SDKs: Facebook's, with the share config's app id. */
    public static void init(Application application, ShareConfig config) {
        // The guard avoids initializing twice. The app id and the disabled automatic event logging
        // are set before sdkInitialize so they apply at startup.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.setApplicationId(config.appConfig.getAppId());
            FacebookSdk.setAutoLogAppEventsEnabled(false);
            FacebookSdk.sdkInitialize(application);
        }
    }

    public static void initWithConfig(Application application, ShareConfig config) {
    }

    public static void fillShareParams(String cid, ArrayList<String> hashtags, TTDYMicroAppInfo minApp, TTDYAnchorAppInfo anchor, ShareExtra extra) {
        TikTokShareParams tiktokParams = new TikTokShareParams();

        // A null or empty cid leaves the state unset.
        if (!TextUtils.isEmpty(cid)) {
            tiktokParams.setState(cid);
        }

        if (minApp != null) {
            // The mini-app fields are copied one by one into the open SDK's MicroAppInfo type.
            com.bytedance.sdk.open.tiktok.base.MicroAppInfo microAppInfo = new com.bytedance.sdk.open.tiktok.base.MicroAppInfo();
            microAppInfo.setAppId(minApp.getAppId());
            microAppInfo.setAppTitle(minApp.getAppTitle());
            microAppInfo.setDescription(minApp.getDescription());
            microAppInfo.setAppUrl(minApp.getAppUrl());
            tiktokParams.setMicroAppInfo(microAppInfo);
        }

        // Hashtags are set even when the list is null.
        tiktokParams.setHashTags(hashtags);

        // 组装好的参数交给 extra 处理
        if (extra != null) {
            // When extra is null, the assembled params are discarded.
            extra.apply(tiktokParams);
        }
    }

    public static void applyExtraParams(com.bytedance.ttgame.module.share.api.entity.TTShareModel.Builder builder, Object extra) {
        if (extra == null) return;

        // An extra of any other type is ignored and the builder is left unchanged.
        if (extra instanceof TikTokShareParams) {
            TikTokShareParams tiktokParams = (TikTokShareParams) extra;
            // The state becomes the model's extra params. Null state or hashtags are passed to the
            // builder as they are.
            builder.setExtraParams(tiktokParams.getState());
            builder.setHashTag(tiktokParams.getHashTags());

            com.bytedance.sdk.open.tiktok.base.MicroAppInfo microAppInfo = tiktokParams.getMicroAppInfo();
            // The mini-app info is copied back field by field, and only when it is present.
            if (microAppInfo != null) {
                com.bytedance.ttgame.module.share.api.entity.TTDYMicroAppInfo ttMicroAppInfo = new com.bytedance.ttgame.module.share.api.entity.TTDYMicroAppInfo();
                ttMicroAppInfo.setAppId(microAppInfo.getAppId());
                ttMicroAppInfo.setAppTitle(microAppInfo.getAppTitle());
                ttMicroAppInfo.setDescription(microAppInfo.getDescription());
                ttMicroAppInfo.setAppUrl(microAppInfo.getAppUrl());
                builder.setTTDYMicroAppInfo(ttMicroAppInfo);
            }
        }
    }
}
