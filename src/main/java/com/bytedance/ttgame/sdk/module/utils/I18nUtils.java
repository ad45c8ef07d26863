package com.bytedance.ttgame.sdk.module.utils;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

/**
 * Region checks read the SDK config held by SdkCoreData.
 */
public class I18nUtils {
    /** Server region 20 is America (as in ChannelConstants); false before the config is read. */
    public static boolean isAmerica() {
        SdkConfig config = SdkCoreData.getInstance().getConfig();
        return config != null && config.serverRegion == 20;
    }
}
