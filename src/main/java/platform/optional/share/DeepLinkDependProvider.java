/*
 * Static accessors that fetch the depend object, the clipboard-check callback, the app-link
 * callback and the fission callback from DeepLinkApi's depend-ability holder. Each one returns
 * null when DeepLinkApi returns no holder, so every caller must handle null, as
 * DeviceFingerprintManager.buildRequestUrl does.
 */
package platform.optional.share;

import com.bytedance.ug.sdk.deeplink.CallBackForAppLink;
import com.bytedance.ug.sdk.deeplink.CallBackForCheckClipboard;
import com.bytedance.ug.sdk.deeplink.DeepLinkApi;
import com.bytedance.ug.sdk.deeplink.DeepLinkDependAbility;
import com.bytedance.ug.sdk.deeplink.IDeepLinkDepend;
import com.bytedance.ug.sdk.deeplink.fission.CallbackForFission;

public class DeepLinkDependProvider {

    /**
     * A private constructor keeps the class limited to its static methods.
     */
    private DeepLinkDependProvider() {}

    public static IDeepLinkDepend getDeepLinkDepend() {

        // The holder is fetched on every call rather than cached, so the current holder is always
        // the one consulted.
        DeepLinkDependAbility deepLinkDependAbility = DeepLinkApi.getDeepLinkDependAbility ();
        if (deepLinkDependAbility == null) {
            return null;
        }
        return deepLinkDependAbility.getDeepLinkDepend ();
    }

    public static CallBackForCheckClipboard getClipboardCallback() {
        DeepLinkDependAbility deepLinkDependAbility = DeepLinkApi.getDeepLinkDependAbility ();
        if (deepLinkDependAbility == null) {
            return null;
        }
        return deepLinkDependAbility.getCallBackForCheckClipboard ();
    }

    public static CallBackForAppLink getAppLinkCallback() {
        DeepLinkDependAbility deepLinkDependAbility = DeepLinkApi.getDeepLinkDependAbility ();
        if (deepLinkDependAbility == null) {
            return null;
        }
        return deepLinkDependAbility.getCallBackForAppLink ();
    }

    public static CallbackForFission getFissionCallback() {
        DeepLinkDependAbility deepLinkDependAbility = DeepLinkApi.getDeepLinkDependAbility ();
        if (deepLinkDependAbility == null) {
            return null;
        }
        return deepLinkDependAbility.getCallbackForFission ();
    }
}
