/*
 * RnException subtype with a fixed error code and a message supplied by the caller.
 */
package app.optional.rn;

public class OpenFailedEvent extends RnException {
    public OpenFailedEvent(String message) {
        super("-1004", message);
    }
}
