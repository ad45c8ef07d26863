package app.main;

/** A channel's handler: shares the content, true when the share was handed to the channel. */
public interface ShareTarget {
    /**
     * True makes shareTo log the share.
     */
    boolean share(ShareContent content);
}
