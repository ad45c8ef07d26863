/*
 * Forwards debug and error messages to the depend object's logD and logE, and drops them when
 * DeepLinkApi has no depend object.
 */
package platform.optional.share;

import com.bytedance.ug.sdk.deeplink.DeepLinkApi;

public class DeepLinkLogger {

    public static void logDebug(String tag, String msg) {
        if (DeepLinkApi.getDeepLinkDepend() != null) {
            DeepLinkApi.getDeepLinkDepend().logD(tag, msg);
        }
    }

    public static void logError(String tag, String msg, Throwable e) {
        if (DeepLinkApi.getDeepLinkDepend() != null) {
            DeepLinkApi.getDeepLinkDepend().logE(tag, msg, e);
        }
    }
}
