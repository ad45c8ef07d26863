package app.main;

/** Lets a direct share intercept the channel and the panel; returning true takes the step over. */
public interface ShareEventListener {
    /**
     * Called once the share info is at hand, or with null when none was fetched; true means
     * shareTo is never called.
     */
    boolean interceptChannel(ShareContent content, ShareChannelInfo channelInfo);

    boolean interceptPanelShow();

    boolean interceptPanelDismiss();
}
