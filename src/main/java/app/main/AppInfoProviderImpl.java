/*
 * Supplies app and device facts to the logging config through AppInfoProvider. It reads them from
 * the Android Context, the package manager, Build and Locale, and from the SdkConfig given at
 * construction. Some answers fall back from one source to the next, such as the channel and the
 * update version code. The A/B, session and device id fields return fixed null, empty or zero
 * values.
 */
package app.main;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.sdk.module.utils.NumberUtils;

public class AppInfoProviderImpl implements AppInfoProvider {
    private final Context mContext;
    /**
     * Not final, but assigned only in the constructor. The channel, app name, app id and update
     * version code read it on every call.
     */
    private SdkConfig sdkConfig;

    public AppInfoProviderImpl(Context context, SdkConfig sdkConfig) {
        this.mContext = context;
        this.sdkConfig = sdkConfig;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public String getDisplayName() {
        return AppInfoUtils.getAppName(mContext);
    }

    @Override
    public String getAppName() {
        return sdkConfig.appName;
    }

    @Override
    public String getVersion() {
        return AppInfoUtils.getVersionName(mContext);
    }

    @Override
    public String getChannel() {
        // Lookup order is ChannelUtil, then sdkConfig.channel_data, then sdkConfig.channel. An
        // empty or null value at each step moves on to the next, and if all three are empty the
        // result is "GooglePlay".
        String channel = ChannelUtil.getChannel(mContext);
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        if(!TextUtils.isEmpty(sdkConfig.channel_data)){
            return sdkConfig.channel_data;
        }
        return StringUtils.isNullOrEmpty(sdkConfig.channel) ? "GooglePlay" : sdkConfig.channel;
    }

    @Override
    public String getChannelOrNull() {
        String channel = ChannelUtil.getChannel(mContext);
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        if(!TextUtils.isEmpty(sdkConfig.channel_data)){
            return sdkConfig.channel_data;
        }
        // Same order as getChannel, but when all three sources are empty this returns null instead
        // of a default.
        return StringUtils.isNullOrEmpty(sdkConfig.channel) ? null : sdkConfig.channel;

    }

    @Override
    public int getVersionCode() {
        return AppInfoUtils.getAppVersionCode(mContext);
    }

    @Override
    public int getUpdateVersionCode() {
        // Zero in the config means unset, so the installed package's version code is used. For
        // example, updateVersionCode 0 with a package version code of 42 gives 42, while a
        // configured 57 gives 57.
        return sdkConfig.updateVersionCode == 0 ?
                AppInfoUtils.getAppVersionCode(mContext) : sdkConfig.updateVersionCode;
    }

    @Override
    public int getManifestVersionCode() {
        return AppInfoUtils.getAppVersionCode(mContext);
    }

    @Override
    public String getVersionName() {
        return AppInfoUtils.getVersionName(mContext);
    }

    @Override
    public int getSdkAppId() {
        // appId is held as a string in the config and converted here, with 1807 passed as the
        // fallback value.
        return NumberUtils.getInteger(sdkConfig.appId, 1807);
    }

    @Override
    public String getAbTestId() {
        return null;
    }

    @Override
    public String getAbDescription() {
        return null;
    }

    @Override
    public long getSessionStartTime() {
        return 0;
    }

    @Override
    public String getAbClient() {
        return null;
    }

    @Override
    public String getAbFeature() {
        return null;
    }

    @Override
    public String getAbVersion() {
        return null;
    }

    @Override
    public String getDeviceId() {
        return "";
    }

    @Override
    public String getAbFlags() {
        return null;
    }

    @Override
    public int getDeviceType() {
        return 0;
    }

    @Override
    public String getRegion() {
        return java.util.Locale.getDefault().getCountry();
    }

    @Override
    public String getManufacturer() {
        return android.os.Build.MANUFACTURER;
    }

    @Override
    public String getModel() {
        return android.os.Build.MODEL;
    }

    @Override
    public String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    @Override
    public int getSessionCount() {
        return 0;
    }

    @Override
    public long getInstallTime() {
        try {
            // The package manager's firstInstallTime is in milliseconds since the epoch. Any
            // exception during the lookup yields 0 instead of propagating.
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            return 0;
        }
    }

    /** The SDK runs in the main process only. */
    @Override
    public int getProcessType() {
        return 1;
    }
}
