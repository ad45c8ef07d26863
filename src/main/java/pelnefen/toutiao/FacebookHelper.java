/*
 * Applies the user's policy consent to the Facebook SDK's auto-initialization setting, and logs
 * which branch was taken.
 */
package pelnefen.toutiao;

import com.facebook.FacebookSdk;

import timber.log.Timber;

public class FacebookHelper {
    private static final String TAG = "FacebookSdkHelper";

    /**
     * 处理Facebook延时初始化设置
     *
     * @param isAcceptPolicy 是否已经接受策略
     */
    public static void handleFacebookDelaySettings(Boolean isAcceptPolicy) {
        Timber.tag(TAG).d("handleFacebookDelaySettings -> start handle facebook delay settings");

        // A null flag means consent is not known yet, so neither SDK setting is touched.
        if (isAcceptPolicy == null) {
            Timber.tag(TAG).d("handleFacebookDelaySettings -> isAcceptPolicy is null, return");
            return;
        }

        if (isAcceptPolicy) {// 接受了，开启自动初始化功能
            Timber.tag(TAG).d("handleFacebookDelaySettings -> isAcceptPolicy is true, open auto initialize function");
            // Automatic app-event logging stays off even after consent; only auto-initialization
            // is switched on.
            FacebookSdk.setAutoLogAppEventsEnabled(false);
            FacebookSdk.setAutoInitEnabled(true);
        } else {
            Timber.tag(TAG).d("handleFacebookDelaySettings -> isAcceptPolicy is false, close auto initialize function at next launch");
            FacebookSdk.setAutoInitEnabled(false);
        }

    }
}
