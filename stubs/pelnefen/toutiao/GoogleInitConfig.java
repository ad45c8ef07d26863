// Stand-in for the Google sign-in setup (the sign-in service is not rebuilt): registers a
// GoogleAuthService that signs in the user the runner names (SignInStandIn).
package pelnefen.toutiao;

import android.content.Context;

public class GoogleInitConfig implements ServiceInitializer<GoogleAuthService> {
    public GoogleInitConfig(String appId) {
    }

    @Override
    public void init(Context context) {
        ServiceLocator.registerService(GoogleAuthService.class,
                (activity, authType, callback) -> SignInStandIn.signIn(SocialPlatform.Google.getPlatformName(), callback));
    }
}
