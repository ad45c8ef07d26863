// Stand-in for the Kakao login SDK's setup (the sign-in service is not rebuilt): registers a
// KakaoAuthService that signs in the user the runner names (SignInStandIn).
package pelnefen.toutiao;

import android.content.Context;

public class KakaoInitConfig implements ServiceInitializer<KakaoAuthService> {
    @Override
    public void init(Context context) {
        ServiceLocator.registerService(KakaoAuthService.class,
                (activity, callback) -> SignInStandIn.signIn(SocialPlatform.Kakao.getPlatformName(), callback));
    }
}
