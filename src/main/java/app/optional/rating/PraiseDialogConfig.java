package app.optional.rating;

import com.bytedance.praisedialoglib.depend.IPraiseDialogUIConfig;

/** What the host app hands the praise dialog library: its app, local, network and UI configs. */
public interface PraiseDialogConfig {
    PraiseDialogAppConfig getAppConfig();

    PraiseDialogLocalConfig getLocalConfig();

    /**
     * Carries both the state request and the result post.
     */
    PraiseDialogNetworkConfig getNetworkConfig();

    IPraiseDialogUIConfig getUiConfig();
}
