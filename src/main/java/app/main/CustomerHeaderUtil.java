/*
 * Builds the Bundle of custom headers that AppLog attaches to its reports and installs it with
 * AppLog.setCustomerHeader. Values come from global state in GameSdkConfig and SdkCoreData, plus
 * an ad id read by reflection from an optional IAdjustService module. setLocationHeaders adds
 * country, province and city to a freshly built set and keeps it as the last location bundle.
 */
package app.main;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.applog.AppLogContext;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.ss.android.common.applog.AppLog;

import java.lang.reflect.Method;

import timber.log.Timber;

public class CustomerHeaderUtil {
    public static final String ENV_ONLINE = "online";
    public static final String ENV_SANDBOX = "sandbox";
    public static final String ENV_BOE = "boe";

    /**
     * Starts as an empty Bundle, so getLastLocationBundle returns an empty Bundle rather than null
     * before any location is set.
     */
    private static Bundle lastLocationBundle = new Bundle();

    private static Class adjustServiceClass;
    private static Method adjustGetAdidMethod;

    static {
        try {
            // Looked up by name, so this class loads even when the module is absent. On failure
            // both fields stay null and getAdjustAdid returns null.
            adjustServiceClass = Class.forName("com.bytedance.ttgame.module.adjust.api.IAdjustService");
            adjustGetAdidMethod = adjustServiceClass.getDeclaredMethod("getAdid");
        } catch (Exception e) {
            Timber.tag("gsdk_adjust").e("IAdjustService do not found");
        }
    }

    public static String getAdjustAdid() {
        try {
            if (adjustGetAdidMethod != null) {
                Object iservice = ServiceManager.get()
                        .getService(adjustServiceClass);
                // getAdid is invoked on whatever ServiceManager returns for the interface. Any
                // exception is printed and null is returned.
                return (String) adjustGetAdidMethod.invoke(iservice);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void applyCustomerHeaders() {
        // The headers built here carry no location fields; only setLocationHeaders adds them.
        AppLog.setCustomerHeader(buildCustomerHeaders());
    }

    public static void setLocationHeaders(String country, String province, String city, String countryCode) {
        Bundle bundle = buildCustomerHeaders();
        // The CN flavor stores the country as given. Other flavors store the lowercased country
        // code, so "US" becomes "us", or an empty string when the code is null.
        if (FlavorUtilKt.isCnFlavor()) {
            bundle.putString("country", country);
        } else {
            bundle.putString("country", countryCode != null ? countryCode.toLowerCase() : "");
        }
        bundle.putString("province", province);
        bundle.putString("city", city);
        AppLog.setCustomerHeader(bundle);
        lastLocationBundle = bundle;
    }

    public static String resolveChannel(Context context, SdkConfig sdkConfig) {
        if (context == null || sdkConfig == null) {
            return "";
        }
        // Same fallback order as AppInfoProviderImpl.getChannel, except the first source is the
        // AppLogContext channel lookup. A null context or config gives an empty string.
        String channel = AppLogContext.getInstance().getPangoLinkChannel(context);
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        if (!TextUtils.isEmpty(sdkConfig.channel_data)) {
            return sdkConfig.channel_data;
        }
        return StringUtils.isNullOrEmpty(sdkConfig.channel) ? "GooglePlay" : sdkConfig.channel;
    }

    public static Bundle getLastLocationBundle() {
        return lastLocationBundle;
    }

    private static String getEnvironmentName() {
        // A missing config counts as online. Sandbox is checked before boe, so a config with both
        // flags reports sandbox.
        if (SdkCoreData.getInstance().getConfig() == null) {
            return ENV_ONLINE;
        } else if (SdkCoreData.getInstance().getConfig().mIsSandBox) {
            return ENV_SANDBOX;
        } else if (SdkCoreData.getInstance().getConfig().mIsBoe) {
            return ENV_BOE;
        } else {
            return ENV_ONLINE;
        }
    }

    private static Bundle buildCustomerHeaders() {
        // As a side effect, a non-zero user id from GameSdkConfig is pushed to AppLog each time
        // headers are built.
        if (GameSdkConfig.getsUserId() != 0) {
            AppLog.setUserId(GameSdkConfig.getsUserId());
        }
        Bundle bundle = new Bundle();
        String adid = getAdjustAdid();
        // The ad id from the service wins. When it is null or empty, the value held in
        // GameSdkConfig is used instead.
        String adjustId = StringUtils.isNullOrEmpty(adid) ? GameSdkConfig.getAdid() : adid;
        bundle.putString(GsdkKeys.ADJUST_ID, adjustId);
        if (SdkCoreData.getInstance().getAppContext() != null) {
            bundle.putString(GsdkKeys.REAL_PACKAGE_NAME, SdkCoreData.getInstance().getAppContext().getPackageName());
        }
        bundle.putInt("user_is_login", !TextUtils.isEmpty(GameSdkConfig.getUniqueId()) ? 1 : 0);
        bundle.putInt(GsdkKeys.BAN_ODIN, 1);
        bundle.putString(GsdkKeys.UNIQUE_ID, GameSdkConfig.getsUniqueIdLast());
        bundle.putString(GsdkKeys.PATCH_VERSION, GameSdkConfig.getGMPatchVersion());
        if (SdkCoreData.getInstance().getConfig() != null) {
            bundle.putString(GsdkKeys.CHANNEL_OP, SdkCoreData.getInstance().getConfig().getChannelOp());
        }
        bundle.putString(GsdkKeys.GSDK_VERSION, FlavorUtilKt.isCnFlavor() ? "2.8.5" : "2.8.5");
        bundle.putString(GsdkKeys.GSDK_ENVIRONMENT, getEnvironmentName());
        bundle.putString(GsdkKeys.APP_VERSION_MINOR, AppInfoUtils.getVersionName(SdkCoreData.getInstance().getAppContext()));
        return bundle;
    }
}
