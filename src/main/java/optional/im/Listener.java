package optional.im;

/** What the IM client asks of its host app: the IM app id. */
public interface Listener {
    /**
     * The IM client reads its app id from the host through this.
     */
    int getAppId();
}
