package pelnefen.toutiao;

/**
 * The account module's login config for the process: set by the account service's init from the
 * channel's account config, read by the sign-in and login screens.
 */
public class GlobalLoginState {
    /**
     * Final, so the object is never swapped; only its public fields change.
     */
    public static final LoginConfig loginConfig = new LoginConfig();
}
