// Stand-in for Google's OAuth endpoints setup (the sign-in service is not rebuilt): the stand-in
// service of GoogleInitConfig asks no endpoint, so nothing is kept.
package pelnefen.toutiao;

import android.content.Context;

public class GoogleOAuthConfig implements ServiceInitializer<GoogleAuthService> {
    public GoogleOAuthConfig(String authorizeUrl, String tokenUrl, String webAppId) {
    }

    @Override
    public void init(Context context) {
    }
}
