package pelnefen.toutiao;

/** A row of the account management list: a login platform and whether the account is linked to it. */
public class BindAuth {
    public LoginPlatform loginType;
    public boolean isBind;

    /**
     * The empty constructor leaves loginType null and isBind false.
     */
    public BindAuth() {
    }

    public BindAuth(LoginPlatform loginType, boolean isBind) {
        this.loginType = loginType;
        this.isBind = isBind;
    }
}
