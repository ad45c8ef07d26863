/*
 * Supplies LINE login as an AuthService: createService builds a new LineAuthorizer on demand,
 * while init registers one with ServiceLocator. Neither uses the Context.
 */
package pelnefen.toutiao;

import android.content.Context;

public class LineInitConfig implements ServiceFactory<AuthService>, ServiceInitializer<AuthService> {
    String channelId;

    public LineInitConfig(String channelId) {
        this.channelId = channelId;
    }

    @Override
    public AuthService createService(Context context) {
        return new LineAuthorizer(channelId);
    }

    @Override
    public void init(Context context) {
        ServiceLocator.registerService(AuthService.class, new LineAuthorizer(channelId));
    }
}
