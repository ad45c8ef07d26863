// Stand-in for the Facebook login SDK's setup (the sign-in service is not rebuilt): registers a
// FacebookLoginService that signs in the user the runner names (SignInStandIn).
package pelnefen.toutiao;

import android.content.Context;

public class FacebookInitConfig implements ServiceInitializer<FacebookLoginService> {
    @Override
    public void init(Context context) {
        ServiceLocator.registerService(FacebookLoginService.class,
                (activity, permissions, callback) -> SignInStandIn.signIn(SocialPlatform.Facebook.getPlatformName(), callback));
    }
}
