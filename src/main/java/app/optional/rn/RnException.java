/*
 * Abstract checked exception that pairs a string error code with its message. The subtypes shown
 * each fix their own code.
 */
package app.optional.rn;

public abstract class RnException extends Exception {

    public String errorCode;

    public RnException(String errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return this.errorCode;
    }

}
