/*
 * Holds whether the user agreed; the constructor unboxes its Boolean, so passing null throws
 * NullPointerException.
 */
package app.main;

public class PrivacyAgreement {
    public PrivacyAgreement(Boolean agreed) {
        this.agreed = agreed;
    }

    public boolean agreed;
}
