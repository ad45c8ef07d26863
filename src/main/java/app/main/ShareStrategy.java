package app.main;

/** How a channel shares: through its SDK, the system's components, a token, a video or an image. */
public enum ShareStrategy {
    NORMAL("sdk"),
    SHARE_WITH_COMPONENT("sys"),
    SHARE_WITH_COMPONET_OPTIMIZE("sys_opt"),
    SHARE_WITH_TOKEN("token"),
    SHARE_WITH_VIDEO("video"),
    SHARE_WITH_IMAGE_TOKEN("image");

    private final String api;

    ShareStrategy(String api) {
        this.api = api;
    }

    /** The strategy of an API name ("sdk", "sys" …); NORMAL for an unknown one. */
    public static ShareStrategy fromApi(String api) {
        for (ShareStrategy strategy : values()) {
            // A null api matches nothing and gives NORMAL.
            if (strategy.api.equals(api)) {
                return strategy;
            }
        }
        // An unknown name falls back to the SDK way instead of failing.
        return NORMAL;
    }
}
