package app.main;

/** The share SDK's constants: where a token dialog was clicked. */
public class ShareConstants {
    /**
     * Close is 0, which is also the value of an int never set.
     */
    public static final int CLICK_TYPE_CLOSE = 0;
    public static final int CLICK_TYPE_DETAIL = 1;
    public static final int CLICK_TYPE_USER_DETAIL = 2;
}
