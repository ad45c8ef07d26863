package pelnefen.toutiao;

/** The argument under which the account management screen gets the current account. */
public class CurrentAccountKey {
    /**
     * The screen that sends the account and the screen that reads it must both use this key.
     */
    public static final String CURRENT_ACCOUNT = "current_account";
}
