package platform.optional.share;

import com.bytedance.ug.sdk.deeplink.DeepLinkApi;

import org.json.JSONObject;

/**
 * Forwards events to the deep link dependency, if one is set.
 */
public class EventLogger {

    /**
     * The event is always logged, but it is forwarded only when a deep link dependency is set;
     * otherwise it is dropped.
     */
    public static void logEvent(String event, JSONObject jsonObject) {
        DeepLinkLogger.logDebug("DeepLinkApi", "onEvent event=" + event + ",jsonObject=" + jsonObject);
        if (DeepLinkApi.getDeepLinkDepend() != null) {
            DeepLinkApi.getDeepLinkDepend().onEvent(event, jsonObject);
        }
    }
}
