package pelnefen.toutiao;

/**
 * The passport client's environment, set by AccountSdk.init.
 */
public class AppEnv {
    /**
     * volatile so that the config set by init is seen on other threads; null until init runs.
     */
    private static volatile AccountConfig config;

    public static void init(AccountConfig accountConfig) {
        config = accountConfig;
    }

    public static AccountConfig getConfig() {
        return config;
    }

    /** No project mode checker is set in this app: the passport's URLs stay https. */
    public static ProjectModeChecker getProjectMode() {
        return null;
    }
}
