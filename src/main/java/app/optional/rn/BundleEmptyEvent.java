/*
 * RnException subtype in which every instance carries the same fixed error code and message.
 */
package app.optional.rn;

public class BundleEmptyEvent extends RnException {
    public BundleEmptyEvent() {
        super("-1002", "bundle load failed");
    }
}
