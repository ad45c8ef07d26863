/*
 * Contract for third-party platform login: init prepares the platforms, authorize starts a login
 * that reports to a listener, and onActivityResult relays results from launched screens.
 */
package pelnefen.toutiao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface PlatformAuthApi {
    void init(Context context);

    void authorize(Activity activity, SocialPlatform socialPlatform, LoginPlatform.AuthorizeListener callback, String thirdPartyUserFragmentTitle);

    /**
     * The default body does nothing.
     */
    default void authorize(Activity activity, SocialPlatform socialPlatform, LoginPlatform.AuthorizeListener typeCallback, String thirdPartyUserFragmentTitle, boolean isAddActiveLogin) {
    }


    void onActivityResult(int requestCode, int resultCode, Intent data);

    default void authorizeForBind(Activity activity, SocialPlatform socialPlatform, LoginPlatform.PlatformCallback callback) {

    }

}
