/*
 * RnException subtype in which every instance carries the same fixed error code and message.
 */
package app.optional.rn;

public class BundleNotFoundEvent extends RnException {
    public BundleNotFoundEvent() {
        super("-1001", "bundle not exist");
    }
}
