package app.toutiao;

import pelnefen.toutiao.AccountConfig;
import pelnefen.toutiao.AppEnv;

/**
 * Starts the passport client with the app's account environment.
 */
public class AccountSdk {
    public static void init(AccountConfig config) {
        AppEnv.init(config);
    }
}
