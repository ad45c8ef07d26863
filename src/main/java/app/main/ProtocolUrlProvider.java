/*
 * Builds the default user-agreement and privacy-policy URLs from string resources, choosing by
 * build flavor and channel. The international flavor uses the account resource unchanged. The
 * domestic flavor with channel op "bsdk" appends a query with app id, channel, app version and a
 * fixed SDK version. Every other case uses the channel resource.
 */
package app.main;

import android.content.Context;

import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import game_sdk.packers.rocket_sdk.R;

public class ProtocolUrlProvider {
    public static String getUserProtocolUrl(Context context) {
        if (FlavorUtilKt.isI18nFlavor()) {
            return context.getResources().getString(R.string.gsdk_account_default_user_pro);
        }
        // Example: appId 1234, channel op bsdk and version name 1.0 give the resource URL followed
        // by ?aid=1234&channel_id=bsdk&app_version=1.0&sdk_version=2.8.5.
        if (isBsdkChannel()) {
            StringBuffer stringBuffer = new StringBuffer(context.getResources().getString(R.string.gsdk_account_default_user_pro));
            stringBuffer.append("?aid=").append(SdkCoreData.getInstance().getConfig().appId).append("&").append("channel_id=").append(SdkCoreData.getInstance().getConfig().getChannelOp()).append("&").append("app_version=").append(AppInfoUtils.getVersionName(SdkCoreData.getInstance().getAppContext())).append("&").append("sdk_version=").append("2.8.5");
            return stringBuffer.toString();
        }
        return context.getResources().getString(R.string.gsdk_channel_default_user_pro);
    }

    public static String getPrivacyPolicyUrl(Context context) {
        if (FlavorUtilKt.isI18nFlavor()) {
            return context.getResources().getString(R.string.gsdk_account_default_private_pro);
        }
        if (isBsdkChannel()) {
            StringBuffer stringBuffer = new StringBuffer(context.getResources().getString(R.string.gsdk_account_default_private_pro));
            // Here channel_id comes from the config's channel field, while the user-agreement URL
            // uses getChannelOp.
            stringBuffer.append("?aid=").append(SdkCoreData.getInstance().getConfig().appId).append("&").append("channel_id=").append(SdkCoreData.getInstance().getConfig().channel).append("&").append("app_version=").append(AppInfoUtils.getVersionName(SdkCoreData.getInstance().getAppContext())).append("&").append("sdk_version=").append("2.8.5");
            return stringBuffer.toString();
        }
        return context.getResources().getString(R.string.gsdk_channel_default_private_pro);
    }

    /**
     * Only the domestic flavor can qualify, so any other flavor returns false even when the
     * channel op is bsdk.
     */
    private static boolean isBsdkChannel() {
        if (FlavorUtilKt.isCnFlavor()) {
            return "bsdk".equals(SdkCoreData.getInstance().getConfig().getChannelOp());
        }
        return false;
    }
}
