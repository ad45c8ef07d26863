package app.main;

import pelnefen.toutiao.ErrorCodes;

/** The gsdk login codes that shut the account out (kicked, refused as a risk): they get the login-fail dialog. */
public final class LoginErrorCodes {
    private LoginErrorCodes() {
    }

    public static boolean isRestrictedCode(int code) {
        // Every other code, success included, returns false.
        return code == ErrorCodes.KICK || code == ErrorCodes.CANCEL_AUTH_RISK;
    }
}
