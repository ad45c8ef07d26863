/*
 * Seven-method contract: one maps a URL and an API flag to a string, one fills a caller's map, and
 * the rest return strings or take no arguments.
 */
package com.bytedance.ttgame.framework.module.applog;

import android.content.Context;

import java.util.Map;

public interface ITeaAgent {

    String addCommonParams(String url, boolean isApi);

    void addCustomHeaders();

    String getInstallId();

    String getPangoLinkChannel(Context context);

    void getSSIDs(Map<String, String> params);

    String getServerDeviceId();

    void tryWaitDeviceInit();
}
