/*
 * Re-authenticates after a token timeout by choosing a login route from the stored user type, and
 * marks the login type as "history" before any route starts.
 */
package pelnefen.toutiao;

import gsdk.toutiao.GoogleSignService;
import app.toutiao.LoginEventReporter;
import android.app.Activity;

import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

public class TokenTimeoutHelper {

    public static void tokenTimeoutAuthLogin(Activity activity, int userType) {
        GameSdkConfig.setLoginType("history");
        // Type 1 goes to visitor login; types 5 through 10 go to third-party authorization without
        // a dialog and then report a login event. Any other type only gets the login type set.
        switch (userType) {
            case 1:
                LoginHelper.visitorLogin(activity);
                break;
            case 6:
            case 7:
            case 8:
            case 9:
            case 10: {
                LoginHelper.thirdAuthLogin(activity, userType, false);
                LoginEventReporter.sendLogin(LoginPlatformUtils.getPlatformNameByUserType(userType), 1, "", false, "", "history");
            }
            break;
            case 5: {
                if (SdkCoreData.getInstance().getConfig() != null) {
                    // For type 5, when the config's channel op equals "bsdkintl", the
                    // GoogleSignService found through ServiceLocator is signed out before
                    // authorizing again; a missing config or a missing service skips this step.
                    if (SdkCoreData.getInstance().getConfig().getChannelOp().equals("bsdkintl")) {
                        GoogleSignService googleSignService = ServiceLocator.getService(GoogleSignService.class);
                        if (googleSignService != null) {
                            googleSignService.googleSignOut();
                        }
                    }
                }
                LoginHelper.thirdAuthLogin(activity, userType, false);
                LoginEventReporter.sendLogin(LoginPlatformUtils.getPlatformNameByUserType(userType), 1, "", false, "", "history");
            }
            break;
        }
    }
}
