package app.main;

/** Names a share platform as its channel's action shows it. */
public class SharePlatformUtils {

    public static String getPlatformName(SharePlatformType type) {
        // The label comes from the environment's platform setup.
        return AppEnvironment.getInstance().getPlatformLabel(type);
    }
}
