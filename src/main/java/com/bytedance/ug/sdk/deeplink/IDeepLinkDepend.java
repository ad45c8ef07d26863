/*
 * Declares twelve abstract methods with no default bodies, so an implementation handed in through
 * DeepLinkDependAbility.Builder.withDeepLinkDepend must supply every one; the interface fixes only
 * their signatures, and what each result means is decided by the code that calls it.
 */
package com.bytedance.ug.sdk.deeplink;

import org.json.JSONObject;

import java.util.List;

/** The app's side of the deep-link SDK: logs, events, schemes, ids and monitoring. */
public interface IDeepLinkDepend {
    void logD(String tag, String msg);

    void logE(String tag, String errorLog, Throwable error);

    void onEvent(String eventName, JSONObject jsonObject);

    List<String> getSchemeList();

    boolean dealWithClipboard(String text);

    boolean processCustomParameter(JSONObject zlinkData);

    long delayMillis();

    String getAppId();

    String getDeviceId();

    List<String> getMonitorConfigUrl();

    List<String> getMonitorReportUrl();

    void monitorStatusAndDuration(String monitorKey, int statusCode, JSONObject logInfo, JSONObject extraInfo);
}
