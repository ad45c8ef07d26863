/*
 * Initializes the Twitter SDK and then registers a TwitterAuthorizer under TwitterAuthService with
 * ServiceLocator.
 */
package pelnefen.toutiao;

import android.content.Context;
import android.text.TextUtils;

import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;

public class TwitterInitConfig implements ServiceInitializer<TwitterAuthService> {

    private String consumerKey;

    private String consumerSecret;

    /**
     * Leaves both fields null, which makes init take the Context-only path.
     */
    public TwitterInitConfig() {
    }

    public TwitterInitConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }

    @Override
    public void init(Context context) {
        // If either the key or the secret is null or empty, the SDK is set up from the Context
        // alone. Only a full pair builds an explicit TwitterAuthConfig.
        if (TextUtils.isEmpty(consumerKey) || TextUtils.isEmpty(consumerSecret)) {
            Twitter.initialize(context);
        } else {
            TwitterConfig config = new TwitterConfig.Builder(context)
                    .twitterAuthConfig(new TwitterAuthConfig(consumerKey, consumerSecret)).build();
            Twitter.initialize(config);
        }
        ServiceLocator.registerService(TwitterAuthService.class, new TwitterAuthorizer());
    }
}
